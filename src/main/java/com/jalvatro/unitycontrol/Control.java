/*
 * A bridge called from Unity scripts that exposes Android features: toasts, dialogs, dialing,
 * browsing, clipboard, permissions, app info, and the Umeng analytics, push and share SDKs. Every
 * method looks up UnityPlayer.currentActivity when it is called. Methods that touch views or
 * dialogs post their work with runOnUiThread; the rest run on the calling thread. Results go back
 * to Unity either as return values or through UnitySendMessage, using a game object name and a
 * method name that the caller supplies. State shared across calls is kept in StaticValues (the
 * push device token), in SharedPreferences, and in a SQLite database reached through
 * MySQLiteHelper and MyDBControl.
 */
package com.jalvatro.unitycontrol;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.gloft.gm.ts.Ts;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no instance fields, so each call depends only on its arguments and on whatever
 * activity Unity has current at that moment.
 */
public class Control {

	/**
	 * Work is posted to the UI thread because Unity invokes Java on its own thread, and a toast
	 * needs a thread with a looper.
	 */
	public void toast(final String s) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * ACTION_CALL places the call at once instead of opening the dialer, so it needs the
	 * CALL_PHONE permission, which GetPermissions("call") requests.
	 */
	public void tellPhone(final String s) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + s));
				activity.startActivity(intent);
			}
		});
	}

	public void openBrowser(final String url) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);

			}
		});
	}

	/**
	 * Replies to Unity with "<imei>|<deviceToken>", or "null|<deviceToken>" when no usable IMEI is
	 * available. The token is whatever the push registration callback in startUMengPush has stored
	 * so far. This method runs on the caller's thread.
	 */
	public void getPhoneCode(final String msgName, final String functionName) {
		final Activity activity = UnityPlayer.currentActivity;
		String  device_token = StaticValues.UMengDeviceToken;
		if (device_token == null || device_token.equals("none") || device_token.equals("")) {
			device_token =  StaticValues.UMengDeviceToken;
		}
		try {
			TelephonyManager mTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = mTelephony.getDeviceId();
			if (imei != null && !imei.equals("")) {
				char[] array = imei.toCharArray();
				if (array != null && array.length != 0) {
					int num = 0;
					// Counts the '0' characters so that an IMEI made only of zeros counts as no
					// IMEI. For example, "0000" gives num 4, which equals its length, so Unity
					// gets "null|token". "1200" gives num 2, not 4, so Unity gets "1200|token".
					for (int i = 0; i <= array.length - 1; i++) {
						if (array[i] == '0') {
							num++;
						}
					}
					if (num == array.length) {
						UnityPlayer.UnitySendMessage(msgName, functionName, "null|"+device_token);
						return;
					}
					UnityPlayer.UnitySendMessage(msgName, functionName, imei+"|"+device_token);
				} else {
					UnityPlayer.UnitySendMessage(msgName, functionName, "null|"+device_token);
				}
			} else {
				UnityPlayer.UnitySendMessage(msgName, functionName, "null|"+device_token);
			}
		} catch (Exception e) {
			// getDeviceId throws a SecurityException when READ_PHONE_STATE is not granted, and
			// that case also ends up here as "null|token". GetPermissions("imei") asks for that
			// permission.
			UnityPlayer.UnitySendMessage(msgName, functionName, "null|"+device_token);
		}
	}

	/**
	 * The dialog cannot be cancelled, so Unity always receives exactly one reply, either "sure" or
	 * "no", through the same receiver method.
	 */
	public void showAlert(final String msgName, final String functionName) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("确定删除消息？");
				builder.setTitle("");
				builder.setCancelable(false);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UnityPlayer.UnitySendMessage(msgName, functionName, "sure");
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UnityPlayer.UnitySendMessage(msgName, functionName, "no");
					}
				});
				builder.show();

			}
		});
	}

	/**
	 * This runs on the caller's thread. FLAG_ACTIVITY_NEW_TASK starts the package installer in its
	 * own task, so it keeps running after this app's process is killed on the next line.
	 */
	public void installApp(String apkFilePath) {
		Activity activity = UnityPlayer.currentActivity;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
		activity.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns the app-specific directory on external storage. This directory needs no storage
	 * permission and is deleted when the app is uninstalled.
	 */
	public String GetExternalFilesDir() {
		return UnityPlayer.currentActivity.getExternalFilesDir(null).getAbsolutePath();
	}

	/**
	 * 获得权限
	 */
	public String GetPermissions(String sType, String sName) {
		String sR = "0";
		// Before Android 6.0, permissions are granted at install time, so the answer is "1"
		// without any request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String sPermission = "";
			final Activity activity = UnityPlayer.currentActivity;
			if (sType.equals("read")) {
				sPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
			} else if (sType.equals("write")) {
				sPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			} else if (sType.equals("call")) {
				sPermission = Manifest.permission.CALL_PHONE;
			} else if (sType.equals("imei")) {
				sPermission = Manifest.permission.READ_PHONE_STATE;
			}
			// The grant result comes from Permissions.requestMultiPermissions, and the string
			// returned to Unity depends only on that boolean.
			boolean granted = Permissions.requestMultiPermissions(activity, new String[] {sPermission });
			if (granted) {
				sR = "1";
			} else {
				sR = "0";
			}
		} else {
			sR = "1";
		}
		return sR;
	}

	/**
	 * 获取版本名称
	 */
	public String getAppVersion() {
		// 上下文获取包管理者对象
		String versionName = "1.0";
		Activity activity = UnityPlayer.currentActivity;
		PackageManager pm = activity.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
			// versionName comes from the manifest. The "1.0" default remains only if the package
			// lookup throws.
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;

	}

	/**
	 * Reads the UMENG_CHANNEL meta-data entry from the application manifest. "johong" is returned
	 * only when the package lookup fails.
	 */
	public String getUMengChannel() {
		String channel = "johong";
		Activity activity = UnityPlayer.currentActivity;
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
			Log.i("unity", channel);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}

	public String getUMengAPPKey() {
		String UMENG_APPKEY = "";
		Activity activity = UnityPlayer.currentActivity;
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			UMENG_APPKEY = appInfo.metaData.getString("UMENG_APPKEY");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return UMENG_APPKEY;
	}

	public void setUMengChannel(String channel) {
		Activity activity = UnityPlayer.currentActivity;
		// The analytics session starts with the app key read from the manifest and the channel
		// given by the caller. The same channel is then set on the push agent, so both SDKs report
		// the same channel.
		MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(activity, getUMengAPPKey(), channel);
		MobclickAgent.startWithConfigure(config);
		PushAgent mPushAgent = PushAgent.getInstance(activity);
		mPushAgent.setMessageChannel(channel);
	}

	public void showDeviceToken() {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String token =  StaticValues.UMengDeviceToken;
				ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// The token is trimmed before copying, so a stray newline or space is not pasted
				// along with it.
				cmb.setText(token.trim());
				Toast.makeText(activity.getApplicationContext(), "DeviceToken已复制到剪贴板", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Replays the push messages saved under the StaticValues.UMengMSG preferences. Each stored
	 * value is parsed as JSON into a UMessage and reported to Umeng as a click, and then the store
	 * is cleared so no message is reported twice.
	 */
	public void setUMengMessage() {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = activity.getSharedPreferences( StaticValues.UMengMSG, activity.MODE_PRIVATE);
				try {
					Map<String,?> allContent = sp.getAll();
					for(Map.Entry<String, ?> entry:allContent.entrySet()){
						JSONObject jo=new JSONObject(entry.getValue().toString());
						UMessage msg=new UMessage(jo);
						UTrack.getInstance(activity).trackMsgClick(msg);
					}
					SharedPreferences.Editor editor = sp.edit();
					editor.clear();
					editor.commit();
				} catch (JSONException e) {
					SharedPreferences.Editor editor = sp.edit();
					editor.clear();
					editor.commit();
					e.printStackTrace();
				}
			}
		});


	}

	/**
	 * Saves the push receiver names and the ID and DB values only if at least one of the four keys
	 * is missing. A missing key reads as the literal "null", so a stored value of "null" also
	 * counts as missing. In that case push is started with the new names. Once all four are
	 * stored, later calls change nothing, and the first stored set stays in effect.
	 */
	public void setUMengPush(String msgName, String functionName, String ID, String DBName) {
		Activity activity = UnityPlayer.currentActivity;
		SharedPreferences sp = activity.getSharedPreferences(MyApplication.localXmlName, activity.MODE_PRIVATE);
		String Sid= sp.getString("STRING_ID","null");
		String Sdb= sp.getString("STRING_DB","null");
		String SmsgName= sp.getString("STRING_MSG_GO_NAME","null");
		String SfunctionName= sp.getString("STRING_FUNCTION_NAME","null");
		if(Sid.equals("null") || Sdb.equals("null") || SmsgName.equals("null") || SfunctionName.equals("null")){
			Log.i("unity", "SharedPreferences:null");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("STRING_ID",ID);
			editor.putString("STRING_DB",DBName);
			editor.putString("STRING_MSG_GO_NAME",msgName);
			editor.putString("STRING_FUNCTION_NAME",functionName);
			editor.commit();
			startUMengPush(activity, msgName, functionName);
		}else{
			Log.i("unity", "SharedPreferences:have");
		}		
	}

	/**
	 * Installs a MyMessage told msgName and functionName as the push handler, then registers.
	 * MyApplication calls it again on each start with the stored names.
	 */
	static void startUMengPush(Context context, String msgName, String functionName) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		//加载我们自定义的消息了。
		MyMessage mm=new MyMessage();
		mm.init(msgName, functionName, context);
		mPushAgent.setMessageHandler(mm);
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onFailure(String s, String s1) {
			}
			@Override
			public void onSuccess(String deviceToken) {
				// 注册成功会返回device token
				StaticValues.UMengDeviceToken =deviceToken;
				Log.i("unity", "device_token : "+ StaticValues.UMengDeviceToken);

			}
		});
	}

	/**
	 * "on" constructs a MyNotification with empty strings. Any other value cancels the
	 * notification whose id is MyNotification.nNum.
	 */
	public void switchNotification(String onOff) {
		Activity activity = UnityPlayer.currentActivity;
		if (onOff.equals("on")) {
			new MyNotification("", "", "", activity);
		} else {
			NotificationManager nm = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
			nm.cancel(MyNotification.nNum);
		}

	}

	public void backToHome(String arg) {
		Activity activity = UnityPlayer.currentActivity;
		// Launching the home screen sends the app to the background without finishing the
		// activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		activity.startActivity(intent);
	}

	public void getStatusBarHeight(String gameObject, String methodName) {
		Activity activity = UnityPlayer.currentActivity;
		Rect frame = new Rect();
		// The top of the visible display frame is the status bar height in pixels. For example, if
		// frame.top is 72, Unity receives the string "72".
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		UnityPlayer.UnitySendMessage(gameObject, methodName, statusBarHeight + "");
	}

	/**
	 * Unity should call this with true when the game pauses and false when it resumes, so that
	 * Umeng session timing matches the activity lifecycle.
	 */
	public void sendUMengMobclick(boolean pause) {
		Activity activity = UnityPlayer.currentActivity;
		if (pause) {
			MobclickAgent.onPause(activity);
		} else {
			MobclickAgent.onResume(activity);
		}
	}

	public void setSoftInputMode(String arg) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard
				// appears, which leaves Unity's layout where it is.
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			}
		});
	}

	public void copyToClipboard(final String text) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(text.trim());
				Toast.makeText(activity.getApplicationContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The share keys are chosen by substring of the package name, and the first match wins in the
	 * order manager, coach, master. If no substring matches, no WeChat or QQ configuration is set.
	 * Ts.i is called in every case.
	 */
	public void setUMengShare() {
		Activity activity = UnityPlayer.currentActivity;
		String packageName = activity.getPackageName();
		if (packageName.contains("managerdrvschool")) {
			PlatformConfig.setWeixin("YOUR_MANAGER_WEIXIN_APP_ID", "YOUR_MANAGER_WEIXIN_APP_SECRET");
			PlatformConfig.setQQZone("YOUR_MANAGER_QQ_APP_ID", "YOUR_MANAGER_QQ_APP_KEY");
		} else if (packageName.contains("coachdrvschool")) {
			PlatformConfig.setWeixin("YOUR_COACH_WEIXIN_APP_ID", "YOUR_COACH_WEIXIN_APP_SECRET");
			PlatformConfig.setQQZone("YOUR_COACH_QQ_APP_ID", "YOUR_COACH_QQ_APP_KEY");
		} else if (packageName.contains("masterdrvschool")) {
			PlatformConfig.setWeixin("YOUR_MASTER_WEIXIN_APP_ID", "YOUR_MASTER_WEIXIN_APP_SECRET");
			PlatformConfig.setQQZone("YOUR_MASTER_QQ_APP_ID", "YOUR_MASTER_QQ_APP_KEY");
		}
		Ts.i(activity, "YOUR_TS_APP_ID", "zhly_channel001");
	}

	public void sendShare(String platform, final String content, final String title, final String url, String imgPath) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SHARE_MEDIA sm = null;

				UMShareListener umShareListener = new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {
						Log.i("unity", "success");
					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
						Log.i("unity", "error");
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Log.i("unity", "cancel");
					}
				};

				// The share image is decoded from the local file at imgPath. If the file cannot be
				// decoded, getApkIcon2 returns null.
				UMImage image = new UMImage(activity, getApkIcon2(imgPath));

				// "All" opens the SDK panel listing WeChat, WeChat Moments, QQ and Qzone. Any
				// other name shares directly to one platform: "Friend" maps to WeChat Moments and
				// "Space" maps to Qzone.
				if (platform.equals("All")) {
					SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };
					new ShareAction(activity).setDisplayList(displaylist).withText(content).withTitle(title).withTargetUrl(url)
							.setListenerList(umShareListener).withMedia(image).open();
				} else {
					if (platform.equals("QQ")) {
						sm = SHARE_MEDIA.QQ;
					} else if (platform.equals("Friend")) {
						sm = SHARE_MEDIA.WEIXIN_CIRCLE;
					} else if (platform.equals("Space")) {
						sm = SHARE_MEDIA.QZONE;
					} else if (platform.equals("Wechat")) {
						sm = SHARE_MEDIA.WEIXIN;
					}
					ShareAction myShare = new ShareAction(activity);
					myShare.setPlatform(sm);
					myShare.setCallback(umShareListener);
					myShare.withText(content);
					myShare.withTargetUrl(url);
					myShare.withMedia(image);
					myShare.withTitle(title);
					myShare.share();
				}

			}
		});
	}

	public String getDBPath(String fileName) {
		Activity activity = UnityPlayer.currentActivity;
		// The path always points to drvSchool.db in this app's database directory.
		String path = activity.getDatabasePath("drvSchool.db").getAbsolutePath();
		return path;
	}

	/**
	 * Each database method below creates a new MySQLiteHelper, opens a writable database and hands
	 * it to MyDBControl for a single operation.
	 */
	public void updateMsgDBNameAndID(String arg1, String arg2) {
		Activity activity = UnityPlayer.currentActivity;
		MySQLiteHelper helper = new MySQLiteHelper(activity);
		MyDBControl myDB = new MyDBControl(helper.getWritableDatabase());
		myDB.updateMsgDBNameAndID(arg1, arg2);
	}

	public void setMsgDBName(String dbName) {
		Activity activity = UnityPlayer.currentActivity;
		MySQLiteHelper helper = new MySQLiteHelper(activity);
		MyDBControl myDB = new MyDBControl(helper.getWritableDatabase());
		myDB.updateDBName(dbName);
	}

	public void setMsgArray(String str) {
		Activity activity = UnityPlayer.currentActivity;
		MySQLiteHelper helper = new MySQLiteHelper(activity);
		MyDBControl myDB = new MyDBControl(helper.getWritableDatabase());
		myDB.insertArray(str);
	}

	public String getMsgArray(String arg) {
		Activity activity = UnityPlayer.currentActivity;
		MySQLiteHelper helper = new MySQLiteHelper(activity);
		MyDBControl myDB = new MyDBControl(helper.getWritableDatabase());
		String allMsg = myDB.getArray();
		return allMsg;
	}

	public void setMsgArrayV2(String str) {
		Activity activity = UnityPlayer.currentActivity;
		MySQLiteHelper helper = new MySQLiteHelper(activity);
		MyDBControl myDB = new MyDBControl(helper.getWritableDatabase());
		myDB.insertArrayV2(str);
	}

	public String getMsgArrayV2(String key) {
		Activity activity = UnityPlayer.currentActivity;
		MySQLiteHelper helper = new MySQLiteHelper(activity);
		MyDBControl myDB = new MyDBControl(helper.getWritableDatabase());
		String allMsg = myDB.getArrayV2(key);
		return allMsg;
	}

	public void deleteMsgPK() {
		Activity activity = UnityPlayer.currentActivity;
		MySQLiteHelper helper = new MySQLiteHelper(activity);
		MyDBControl myDB = new MyDBControl(helper.getWritableDatabase());
		myDB.deletePK();
	}

	public void deleteMsg(String picCode) {
		Activity activity = UnityPlayer.currentActivity;
		MySQLiteHelper helper = new MySQLiteHelper(activity);
		MyDBControl myDB = new MyDBControl(helper.getWritableDatabase());
		myDB.delete(picCode);
	}

	public String getMsgCount(String dbName) {
		Activity activity = UnityPlayer.currentActivity;
		MySQLiteHelper helper = new MySQLiteHelper(activity);
		MyDBControl myDB = new MyDBControl(helper.getWritableDatabase());
		// The count is turned into a decimal string, so Unity gets, for example, "3" rather than
		// an int.
		String num = myDB.getCount(dbName) + "";
		return num;
	}

	/**
	 * url is a local file path passed to BitmapFactory.decodeFile. The bitmap is decoded as
	 * ARGB_8888 and marked as having alpha; null when the file cannot be decoded.
	 */
	public Bitmap getApkIcon2(String url) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// These two flags let older Android versions purge the decoded pixels under memory
		// pressure. Newer versions ignore them.
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		Bitmap bm = BitmapFactory.decodeFile(url, opts);
		if (bm != null) bm.setHasAlpha(true);
		return bm;
	}

}
