/*
 * Stand-in for the UMeng share SDK (not served; it hands off to other apps): keeps each
 * platform's credentials, Weixin's for WEIXIN and WEIXIN_CIRCLE, QQ's for QQ and QZONE.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
	static final Map<SHARE_MEDIA, String> configs = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);

	public static void setWeixin(String appId, String appSecret) {
		// The secret and QQ's key are dropped here, while UMeng keeps both.
		configs.put(SHARE_MEDIA.WEIXIN, appId);
		configs.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
	}

	public static void setQQZone(String appId, String appKey) {
		configs.put(SHARE_MEDIA.QQ, appId);
		configs.put(SHARE_MEDIA.QZONE, appId);
	}
}
