/*
 * Stand-in for the UMeng push SDK's PushAgent (a push service; its one served build lacks
 * setMessageChannel). register answers at once with a device token made for this install and
 * kept in the app's own preferences. getMessageHandler lets a caller that plays the push server
 * hand the installed handler a message.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
	private static final PushAgent instance = new PushAgent();
	private Context context;
	private UmengMessageHandler messageHandler;

	public static PushAgent getInstance(Context context) {
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void setMessageChannel(String channel) {
		Log.i("PushAgent", "channel " + channel);
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	/**
	 * Answers at once with a random local token; UMeng's register fetches the token from its
	 * servers later and may call onFailure.
	 */
	public void register(IUmengRegisterCallback callback) {
		SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String token = sp.getString("device_token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("device_token", token).commit();
		}
		callback.onSuccess(token);
	}
}
