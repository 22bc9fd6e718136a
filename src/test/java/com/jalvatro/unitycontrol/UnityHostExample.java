/*
 * Prints what a Unity host would see in a short session: the version, the push set-up and IMEI
 * replies, and a tagged message read back. It is run on its own to watch the plug-in's output, and
 * it asserts nothing.
 */
package com.jalvatro.unitycontrol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part and no more: Android starts the launcher activity, then a Unity script creates
 * Control and calls it. Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() {
		// The activity must exist first, because creating it sets UnityPlayer.currentActivity,
		// which Control's calls work on.
		Robolectric.buildActivity(MyUMShareActivity.class).setup();
		Control control = new Control();
		System.out.println("getAppVersion: " + control.getAppVersion());
		control.setUMengPush("MsgObject", "OnMessage", "42", "drvSchool");
		control.getPhoneCode("PhoneObject", "OnPhoneCode");
		// The DBName tag is what getMsgArrayV2 reads the row back by below.
		control.setMsgArrayV2("{\"data\":[{\"MsgID\":\"1\",\"FromPersonName\":\"coach\",\"MsgInfo\":\"lesson at 9\",\"SendTime\":\"2026-12-16\",\"DBName\":\"drvSchool\"}]}");
		System.out.println("getMsgArrayV2: " + control.getMsgArrayV2("drvSchool"));
		// Each message to Unity appears as a log line under this tag, so this prints every reply
		// in order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			System.out.println("to Unity: " + item.msg);
		}
	}
}
