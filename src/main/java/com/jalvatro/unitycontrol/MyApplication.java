/*
 * Restarts push handling whenever the process starts, before any activity, so messages reach Unity
 * after a restart with no new setUMengPush call.
 */
package com.jalvatro.unitycontrol;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Once setUMengPush has stored the Unity object and function, each start installs MyMessage for
 * them and registers again.
 */
public class MyApplication extends Application {
	//setUMengPush保存的配置文件名
	public static String localXmlName = "UnityControl_local";

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences sp = getSharedPreferences(localXmlName, MODE_PRIVATE);
		// Both keys fall back to the text "null", so a missing key and a value stored as "null"
		// both skip the restart.
		String SmsgName = sp.getString("STRING_MSG_GO_NAME", "null");
		String SfunctionName = sp.getString("STRING_FUNCTION_NAME", "null");
		if (!SmsgName.equals("null") && !SfunctionName.equals("null")) {
			Control.startUMengPush(this, SmsgName, SfunctionName);
		}
	}
}
