/*
 * Tests push set-up and delivery. setUMengPush stores its arguments, registers for a device token
 * and installs MyMessage as the handler, and push() then hands that handler a message as the push
 * server would. A delivered message is kept in the StaticValues.UMengMSG preferences, shown as
 * notification 777 and signalled to Unity. setUMengMessage later reports the kept messages as
 * clicked and empties the store.
 */
package com.jalvatro.unitycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends UnityTestBase {

	@Test
	public void setUMengChannelTagsPushAndMobclickFollowsSessions() {
		// The channel is handed to PushAgent.setMessageChannel.
		control.setUMengChannel("store1");
		assertEquals("channel store1", lastLog("PushAgent"));
		// No result is checked here; both calls only have to run without throwing.
		control.sendUMengMobclick(false);
		control.sendUMengMobclick(true);
	}

	@Test
	public void setUMengPushStoresOnceAndRegisters() {
		// A known value, so the check below proves that registering replaced the token.
		StaticValues.UMengDeviceToken = "none";
		control.setUMengPush("Obj", "Fn", "7", "db7");
		SharedPreferences sp = activity.getSharedPreferences(MyApplication.localXmlName, Context.MODE_PRIVATE);
		// The id, database name, Unity object and function go into the UnityControl_local
		// preferences that MyApplication reads on start.
		assertEquals("7|db7|Obj|Fn", sp.getString("STRING_ID", "") + "|" + sp.getString("STRING_DB", "") + "|"
				+ sp.getString("STRING_MSG_GO_NAME", "") + "|" + sp.getString("STRING_FUNCTION_NAME", ""));
		assertNotEquals("none", StaticValues.UMengDeviceToken);
		assertTrue(handler() instanceof MyMessage);
		// Once the preferences exist, a second call changes nothing and logs
		// "SharedPreferences:have" under the unity tag.
		control.setUMengPush("Other", "Fn2", "8", "db8");
		assertEquals("7", sp.getString("STRING_ID", ""));
		assertEquals("SharedPreferences:have", lastLog("unity"));
	}

	@Test
	public void customMessageIsStoredNotifiedAndSentToUnity() throws Exception {
		control.setUMengPush("Obj", "OnMsg", "7", "db7");
		push("{\"msg_id\":\"m1\",\"custom\":\"body\"}");
		// Unity only gets a call with empty text; the message itself is not in it.
		assertEquals("Obj.OnMsg: ", unity());
		SharedPreferences store = activity.getSharedPreferences(StaticValues.UMengMSG, Context.MODE_PRIVATE);
		// The raw message JSON is kept under its msg_id.
		assertEquals("body", new JSONObject(store.getString("m1", "{}")).getString("custom"));
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without extras, the title is the default and the text is the message's custom body.
		assertEquals("您有新的消息", shadowOf(nm).getNotification(777).extras.getString("android.title"));
		assertEquals("body", shadowOf(nm).getNotification(777).extras.getString("android.text"));
	}

	@Test
	public void titleAndTickerExtrasOverrideTheDefaults() throws Exception {
		control.setUMengPush("Obj", "OnMsg", "7", "db7");
		// The extra map's title and ticker replace the defaults.
		push("{\"msg_id\":\"m2\",\"custom\":\"body\",\"extra\":{\"title\":\"Lesson\",\"ticker\":\"New lesson\",\"other\":\"x\"}}");
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Lesson", shadowOf(nm).getNotification(777).extras.getString("android.title"));
		assertEquals("New lesson", shadowOf(nm).getNotification(777).tickerText.toString());
	}

	@Test
	public void restartInstallsHandlerForTheStoredUnityObject() throws Exception {
		control.setUMengPush("Obj", "OnMsg", "7", "db7");
		// Dropping the handler imitates a new process, and calling onCreate again must reinstall
		// it from the stored preferences.
		PushAgent.getInstance(activity).setMessageHandler(null);
		((Application) RuntimeEnvironment.getApplication()).onCreate();
		push("{\"msg_id\":\"m3\",\"custom\":\"after restart\"}");
		assertEquals("Obj.OnMsg: ", unity());
	}

	@Test
	public void setUMengMessageReportsClicksThenEmptiesStore() {
		SharedPreferences store = activity.getSharedPreferences(StaticValues.UMengMSG, Context.MODE_PRIVATE);
		store.edit().putString("m4", "{\"msg_id\":\"m4\",\"custom\":\"c\"}").commit();
		// Each kept message is reported as clicked by its id, then the store is emptied.
		control.setUMengMessage();
		assertEquals("click m4", lastLog("UTrack"));
		assertTrue(store.getAll().isEmpty());
		// A value that is not JSON is dropped as well rather than kept.
		store.edit().putString("bad", "not json").commit();
		control.setUMengMessage();
		assertTrue(store.getAll().isEmpty());
	}

	@Test
	public void appIsRunningMatchesProcessNamePrefix() {
		MyMessage message = new MyMessage();
		// The check matches the start of a running process name, and the test app's process begins
		// with com.jalvatro.
		assertTrue(message.appIsRunning(activity, "com.jalvatro"));
		assertFalse(message.appIsRunning(activity, "com.other.app"));
	}

	private static MyMessage handler() {
		return (MyMessage) PushAgent.getInstance(RuntimeEnvironment.getApplication()).getMessageHandler();
	}

	/** Hands a message to the installed handler as the push server does, and waits for Unity's reply. */
	private static void push(String json) throws Exception {
		handler().dealWithCustomMessage(RuntimeEnvironment.getApplication(), new UMessage(new JSONObject(json)));
		// Waits at most 250 times 20 ms, about 5 seconds, and stops as soon as any UnityPlayer log
		// line exists.
		for (int i = 0; i < 250 && unity() == null; i++) {
			Thread.sleep(20);
		}
	}
}
