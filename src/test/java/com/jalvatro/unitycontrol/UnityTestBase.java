/*
 * Shared set-up for the Robolectric tests. Before each test the launcher activity is built through
 * its full lifecycle and a fresh Control is made. Helpers read back what reached Unity, the last
 * line of any log tag, and the last started intent.
 */
package com.jalvatro.unitycontrol;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does, then plays Unity: a Control on the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
	MyUMShareActivity activity;
	Control control;

	@Before
	public void startApp() {
		// setup runs onCreate, so the activity is currentActivity before any Control call.
		activity = Robolectric.buildActivity(MyUMShareActivity.class).setup().get();
		control = new Control();
	}

	/** The last reply that reached Unity, as "object.function: text". */
	static String unity() {
		return lastLog("UnityPlayer");
	}

	static String lastLog(String tag) {
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
		// Gives null while the tag has no lines, which lets PushTest poll until Unity is answered.
		return items.isEmpty() ? null : items.get(items.size() - 1).msg;
	}

	Intent started() {
		// Reads from currentActivity rather than activity, since Control starts intents there and
		// a test may swap it.
		return shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
	}
}
