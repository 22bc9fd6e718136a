/*
 * Stand-in for Unity's UnityPlayer (the host engine, not served). Only what the plug-in calls:
 * currentActivity, and UnitySendMessage, which writes the reply to Unity as one log line.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String function, String text) {
		// Only logs; Unity calls the named function on that object.
		Log.i("UnityPlayer", gameObject + "." + function + ": " + text);
	}
}
