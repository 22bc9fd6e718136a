/*
 * Builds and posts a system notification that opens MyUMShareActivity when tapped. Every
 * notification uses the same id nNum, so each new one replaces the previous one.
 */
package com.jalvatro.unitycontrol;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class MyNotification {
	
	public MyNotification(String content,String title,String ticker,Context context)
	{
		init(content, title, ticker, context);
	}
	
	/**
	 * Notification id; nothing here changes it.
	 */
	static int nNum=777;
	public  void init(String content,String title,String ticker,Context context) {

		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
		Class<?> unityClass = null;
		try {
			unityClass = Class.forName("com.jalvatro.unitycontrol.MyUMShareActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context,unityClass), 0);
		// The small icon is looked up by resource name. DEFAULT_ALL applies the default sound,
		// vibration and lights, and auto-cancel removes the notification once it is tapped.
		Notification msgNotif = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationContext().getResources().getIdentifier("notify_icon_small", "drawable", context.getPackageName())) // 这里的图标要自己资源包内的图标
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .getNotification();
		
		nManager.notify(nNum, msgNotif);
	}
}
