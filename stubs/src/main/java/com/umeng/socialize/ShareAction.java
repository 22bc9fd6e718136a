/*
 * Stand-in for the UMeng share SDK's ShareAction (not served; it hands off to other apps).
 * open logs the picker's platforms and the content; share logs the platform and the content,
 * then answers the listener: onError when no platform is set or no credentials are kept for it,
 * else onResult.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Arrays;

public class ShareAction {
	private SHARE_MEDIA platform;
	private SHARE_MEDIA[] displayList;
	private UMShareListener listener;
	private String text;

	/**
	 * The activity, title, url and image are ignored and nothing is shown or sent; UMeng's
	 * ShareAction opens a panel or the target app.
	 */
	public ShareAction(Activity activity) {
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		listener = listeners[0];
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public void open() {
		Log.i("ShareAction", "open " + Arrays.toString(displayList) + ": " + text);
	}

	public void share() {
		Log.i("ShareAction", "share " + platform + ": " + text);
		if (platform == null || !PlatformConfig.configs.containsKey(platform)) {
			listener.onError(platform, new IllegalStateException("no credentials for " + platform));
		} else {
			listener.onResult(platform);
		}
	}
}
