/*
 * Handles custom push messages from Umeng and passes them on to the user and to Unity. For each
 * message a new thread saves the raw payload in shared preferences under the message id and posts
 * a system notification built from the message's extras. When a Unity activity exists, it also
 * calls UnitySendMessage on the object and method recorded by init. Until init has run, that call
 * targets empty names. The remaining helpers inspect running processes and pull text out of an XML
 * string.
 */
package com.jalvatro.unitycontrol;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MyMessage extends UmengMessageHandler{

	//接收消息的Unity对象名
	private String unityMsgName="";
	//处理函数名
	private String functionName="";
	private Context appContext;
	//消息集合
	public static ArrayList<UMessage> list = new ArrayList<UMessage>();
	@Override
	public void dealWithCustomMessage(final Context context,final UMessage msg)
	{
		Log.i("unity", "dealWithCustomMessage");
		
		// A fresh thread per message keeps the synchronous preference commit and the notification
		// off the handler's calling thread.
		new Thread(new Runnable(){  
            @Override  
            public void run() {
        		Activity unityPlayerActivity = UnityPlayer.currentActivity;
        		// Stored in the preferences file named by StaticValues.UMengMSG; a repeated msg_id
        		// overwrites the earlier entry.
        		SharedPreferences settings = context.getSharedPreferences(StaticValues.UMengMSG, Context.MODE_PRIVATE);
                //得到settings的编辑器对象  
                SharedPreferences.Editor editor = settings.edit();
                //先删除 后插入
                editor.remove(msg.msg_id);
                editor.putString(msg.msg_id,msg.getRaw().toString());
                editor.commit();
                // Both texts fall back to this default when the extras lack "title" or "ticker".
                String sendString = "您有新的消息";
                String title = sendString;
                String content = sendString;
                if(msg.extra!=null)
        		{
                	for(Map.Entry<String, String> entry : msg.extra.entrySet()){  
                		if(entry.getKey().equals("title"))
                		{
                			title = entry.getValue();
                		}
                		if(entry.getKey().equals("ticker"))
                		{
                			content = entry.getValue();
                		}
        		    }  
        		}
                // MyNotification takes (content, title, ticker): msg.custom becomes the body text,
                // the "title" extra the title, and the "ticker" extra (held in content) the
                // ticker.
                new MyNotification(msg.custom, title, content, context);
        		if (unityPlayerActivity == null) {
        			Log.i("unity", "UnityPlayer:null");
				} else {
					Log.i("unity", "UnityPlayer:notnull");
					// Sends an empty payload; the message itself is only in the preferences and
					// the notification.
					UnityPlayer.UnitySendMessage(unityMsgName, functionName, "");
				} 
            }
		}).start();
	}
	
	/**
	 * Records the Unity object and method that dealWithCustomMessage calls.
	 */
	public void init(String name,String function,final Context context)
	{
		unityMsgName = name;
		functionName = function;
		appContext = context;
	}
	
	public boolean appIsRunning(Context ctx, String packageName)
	{
	    ActivityManager am = (ActivityManager)ctx. getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
	    if(runningAppProcesses == null){
	        return false;
	    }
	    for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses)
	    {
	        // Prefix match: "com.a" matches "com.a:remote" and also "com.ab".
	        if(runningAppProcessInfo.processName.startsWith(packageName))
	        {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Matches this package's exact process name. It returns true only at IMPORTANCE_BACKGROUND,
	 * and false at every other importance or when the process is not listed.
	 */
	private boolean isBackground(Context context) 
	{  
	    ActivityManager activityManager = (ActivityManager) context  
	            .getSystemService(Context.ACTIVITY_SERVICE);  
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager  
	            .getRunningAppProcesses();  
	    if (appProcesses == null) {
	        return false;
	    }
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
	        if (appProcess.processName.equals(context.getPackageName())) {  
	            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {  
	            	Log.i("unity", "\ufffd\ufffd\u0328");
	                return true;  
	            } else {  
	                Log.i("unity", "\u01f0\u0328");
	                return false;  
	            }  
	        }  
	    }  
	    return false;  
	} 
	
	private String parseXML(String xmlContent)
	{

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		//禁止DOCTYPE，防止外部实体注入
		try{
			// Refuses DOCTYPE declarations. If the feature cannot be set, the stack trace is
			// printed and parsing goes on without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}catch(ParserConfigurationException e){
			e.printStackTrace();
		}
		InputStream in;
		try{
			in = new ByteArrayInputStream(xmlContent.getBytes("UTF-8"));
		}catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return "error";
		}
		DocumentBuilder builder;
		try{
			builder = factory.newDocumentBuilder();
		}catch(ParserConfigurationException e){
			e.printStackTrace();
			return "error";
		}

		Document document;
		try{
			document = builder.parse(in);
			} catch (SAXException e) {
			e.printStackTrace();
			return "error";
			} catch (IOException e) {
			e.printStackTrace();
			return "error";
		}
		Element rootElement = document.getDocumentElement();
		NodeList list = rootElement.getChildNodes();
		// For "<a>hi</a>" this yields "hi"; for "<a><b>x</b></a>" the first child is an element,
		// whose node value is null.
		Node node0 = list.item(0);
		// Returns the text of the root's first child node, null when the root has none. "error"
		// reports any failure to encode, build or parse.
		return node0 == null ? null : node0.getNodeValue();
	}
}
