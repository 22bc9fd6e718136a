/*
 * Shows a WebView that opens the URL passed in the launching intent's "url" extra. The layout and
 * view are found by name through MResource, and navigation callbacks go to UnityWebViewClient.
 */
package com.jalvatro.unitycontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

//浏览器窗口activity
public class MyWebviewActivity  extends Activity 
{
	private FrameLayout layout = null;
	private String url="";
		private WebView mWebView;
		/** Called when the activity is first created. */
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(MResource.getLayoutId(this, "mywebview"));
			//获取Intent
	        Intent intent =getIntent();
	        //取出Bundle中的数据
	        Bundle bundle = intent.getExtras();
			// The launching intent must carry extras, because the bundle is read without a check.
			url = bundle.getString("url");
			//现在当前页面打开url页面
			mWebView = (WebView) findViewById(MResource.getId(this,"webView1"));
			mWebView.setWebChromeClient(new WebChromeClient());
			
			UnityWebViewClient m_Client = new UnityWebViewClient();
			
			mWebView.setWebViewClient(m_Client);
			 WebSettings webSettings = mWebView.getSettings();
			//设置可以支持缩放 
			 webSettings.setSupportZoom(true);
			//设置出现缩放工具 
			 webSettings.setBuiltInZoomControls(true);
			  //隐藏缩放按钮
			 webSettings.setDisplayZoomControls(false);
			 // Together with the wide viewport below, this scales the page to fit the screen
			 // width.
			 webSettings.setLoadWithOverviewMode(true);
			 webSettings.setUseWideViewPort(true);
			 //开启JavaScript支持
			 webSettings.setJavaScriptEnabled(true);
			 //尝试使用flash插件
			 webSettings.setPluginState(WebSettings.PluginState.ON);
			LoadURL(url);
		}
		
		/**
		 * Public, so another URL can be loaded into the same view after onCreate.
		 */
		public void LoadURL(String url){
			mWebView.loadUrl(url);
		}
		
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			Log.i("unity", "onDestroy");
		}
}
