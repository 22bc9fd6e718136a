/*
 * Drives each Control call the way a Unity script would, on the launcher activity from
 * UnityTestBase, and checks the effect through Robolectric shadows and log lines. Replies to Unity
 * are read from the UnityPlayer log, and shares from the ShareAction and unity logs. Started
 * intents are read from UnityPlayer.currentActivity, so a test that swaps currentActivity changes
 * what Control acts on.
 */
package com.jalvatro.unitycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class ControlTest extends UnityTestBase {

	@Test
	public void toastShowsText() {
		control.toast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tellPhoneStartsACall() {
		// The number becomes a tel: URI on an ACTION_CALL intent.
		control.tellPhone("10086");
		Intent intent = started();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:10086", intent.getDataString());
	}

	@Test
	public void openBrowserViewsTheUrl() {
		control.openBrowser("https://example.org/");
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.org/", intent.getDataString());
	}

	@Test
	public void getPhoneCodeSendsImeiAndToken() {
		// Robolectric's telephony shadow hands this IMEI to Control.
		telephony().setDeviceId("861234567890123");
		control.getPhoneCode("Obj", "Fn");
		// The reply joins the IMEI and the stored push device token with "|".
		assertEquals("Obj.Fn: 861234567890123|" + StaticValues.UMengDeviceToken, unity());
	}

	@Test
	public void getPhoneCodeSendsNullForZerosMissingOrUnreadableImei() {
		// An all-zero IMEI, an empty one, and one that can't be read for lack of READ_PHONE_STATE
		// all come back as the text null.
		telephony().setDeviceId("000000000000000");
		control.getPhoneCode("Obj", "Zeros");
		assertEquals("Obj.Zeros: null|" + StaticValues.UMengDeviceToken, unity());
		telephony().setDeviceId("");
		control.getPhoneCode("Obj", "Empty");
		assertEquals("Obj.Empty: null|" + StaticValues.UMengDeviceToken, unity());
		telephony().setDeviceId("861234567890123");
		telephony().setReadPhoneStatePermission(false);
		control.getPhoneCode("Obj", "Denied");
		assertEquals("Obj.Denied: null|" + StaticValues.UMengDeviceToken, unity());
	}

	@Test
	public void showAlertCannotBeCancelledAndEachButtonAnswers() {
		control.showAlert("Obj", "Fn");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// It is not cancelable, so only the two buttons close it.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper's pending work lets the click's handler send its reply before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button answers "sure" and the negative one "no".
		assertEquals("Obj.Fn: sure", unity());
		control.showAlert("Obj", "Fn");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Obj.Fn: no", unity());
	}

	@Test
	public void installAppStartsInstallerThenEndsProcess() {
		// The path becomes a file: URI with the package-archive type, and after the install starts
		// the process must have been killed.
		control.installApp("/sdcard/update.apk");
		Intent intent = started();
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals("file:///sdcard/update.apk", intent.getDataString());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void getExternalFilesDirIsTheAppsFolder() {
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), control.GetExternalFilesDir());
	}

	@Test
	public void getPermissionsRequestsWhenMissingAndAnswersOneWhenGranted() {
		// "call" maps to CALL_PHONE; while that permission is missing the answer is "0" and a
		// request goes out with PermissionsResult as its code.
		assertEquals("0", control.GetPermissions("call", ""));
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(MyUMShareActivity.PermissionsResult, shadowOf(activity).getLastRequestedPermission().requestCode);
		// "imei" maps to READ_PHONE_STATE, so granting that permission turns the answer into "1".
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("1", control.GetPermissions("imei", ""));
	}

	@Test
	public void versionChannelAndKeyComeFromManifest() {
		// These values are the test manifest's version name and its UMeng meta-data placeholders.
		assertEquals("1.0.0", control.getAppVersion());
		assertEquals("YOUR_UMENG_CHANNEL", control.getUMengChannel());
		assertEquals("YOUR_UMENG_APPKEY", control.getUMengAPPKey());
	}

	@Test
	public void deviceTokenAndTextGoTrimmedToClipboard() {
		// Padding on both sides shows that the token is trimmed before it reaches the clipboard.
		StaticValues.UMengDeviceToken = " token1 ";
		control.showDeviceToken();
		assertEquals("token1", clipboard());
		assertEquals("DeviceToken已复制到剪贴板", ShadowToast.getTextOfLatestToast());
		// Leading spaces and the trailing newline are trimmed as well, and each copy shows its own
		// toast.
		control.copyToClipboard("  some text \n");
		assertEquals("some text", clipboard());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchNotificationPostsAndCancels() {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		control.switchNotification("on");
		// The notification uses id 777, and tapping it opens the launcher activity.
		Notification notification = shadowOf(nm).getNotification(777);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MyUMShareActivity.class.getName(), tap.getComponent().getClassName());
		// "off" cancels the same id, so nothing is left under 777.
		control.switchNotification("off");
		assertNull(shadowOf(nm).getNotification(777));
	}

	@Test
	public void homeSoftInputAndStatusBar() {
		control.backToHome("");
		// backToHome starts an intent in the HOME category.
		assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
		control.setSoftInputMode("");
		// The mask keeps only the adjust bits of softInputMode, which must be ADJUST_NOTHING.
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING,
				activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
		control.getStatusBarHeight("Obj", "Fn");
		// The status bar height reaches Unity as digits only.
		assertTrue(unity().matches("Obj\\.Fn: \\d+"));
	}

	@Test
	public void setUMengShareSetsCredentialsOnlyForAKnownPackage() throws Exception {
		String image = imageFile();
		control.setUMengShare();
		// Ts is started with the same app id and channel whatever the package.
		assertEquals("start YOUR_TS_APP_ID zhly_channel001", lastLog("Ts"));
		control.sendShare("QQ", "c", "t", "u", image);
		// The test app's package is not one of the coach packages, so no platform credentials are
		// kept and the share reports an error to the unity log.
		assertEquals("error", lastLog("unity"));
		// Control reads the package from currentActivity, so with a CoachActivity here
		// setUMengShare keeps QQ credentials and the share succeeds.
		UnityPlayer.currentActivity = Robolectric.buildActivity(CoachActivity.class).setup().get();
		control.setUMengShare();
		control.sendShare("QQ", "c", "t", "u", image);
		assertEquals("success", lastLog("unity"));
	}

	@Test
	public void sendShareAllOpensPickerOfFourPlatforms() throws Exception {
		control.sendShare("All", "content", "title", "https://example.org/", imageFile());
		// "All" opens the picker with Weixin, Weixin circle, QQ and QZONE, in that order.
		assertEquals("open [WEIXIN, WEIXIN_CIRCLE, QQ, QZONE]: content", lastLog("ShareAction"));
	}

	@Test
	public void sendShareMapsEachPlatformName() throws Exception {
		String image = imageFile();
		// Each pair is the name Unity passes and the platform it must map to.
		String[][] names = {{"QQ", "QQ"}, {"Friend", "WEIXIN_CIRCLE"}, {"Space", "QZONE"}, {"Wechat", "WEIXIN"}};
		for (String[] name : names) {
			control.sendShare(name[0], "content", "title", "https://example.org/", image);
			assertEquals("share " + name[1] + ": content", lastLog("ShareAction"));
		}
		// With invalid data disallowed, Robolectric's decoder gives no bitmap for a missing file,
		// so this checks that the share still goes out without an image.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		control.sendShare("QQ", "no image", "title", "https://example.org/", image + ".missing");
		assertEquals("share QQ: no image", lastLog("ShareAction"));
	}

	@Test
	public void getDBPathIsTheMessagesDatabase() {
		// Storing messages first makes Control open the helper, which creates the database file.
		control.setMsgArray("{\"data\":[]}");
		// The path points at drvSchool.db whatever the argument is.
		File db = new File(control.getDBPath("ignored"));
		assertEquals("drvSchool.db", db.getName());
		assertTrue(db.exists());
	}

	private static ShadowTelephonyManager telephony() {
		// Robolectric's shadow of the telephony service, used to set the IMEI and the permission
		// that Control sees.
		return shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
	}

	private String clipboard() {
		// Reads what Control last put on the clipboard.
		return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	private String imageFile() throws Exception {
		File file = new File(activity.getCacheDir(), "share.png");
		FileOutputStream out = new FileOutputStream(file);
		// A real 4 by 4 PNG, so that decoding the shared image succeeds.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	/** An activity of an app whose package name is one of the coach apps'. */
	public static class CoachActivity extends Activity {
		@Override
		public String getPackageName() {
			// Returning this package makes setUMengShare keep share credentials while this
			// activity is currentActivity.
			return "com.example.coachdrvschool";
		}
	}
}
