/* Stand-in for the UMeng share SDK (not served; it hands off to other apps): its platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * UMeng's enum has many more platforms.
	 */
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
