/*
 * Loading each followed link itself and returning true keeps the navigation in this WebView rather
 * than another app.
 */
package com.jalvatro.unitycontrol;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links that a page opens in the same WebView.
 */
public class UnityWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
