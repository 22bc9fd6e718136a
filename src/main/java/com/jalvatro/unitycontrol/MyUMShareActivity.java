package com.jalvatro.unitycontrol;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity, a Unity activity, and the target of the notifications.
 */
public class MyUMShareActivity extends UnityPlayerActivity {
	//权限请求的requestCode
	public static final int PermissionsResult = 1;
}
