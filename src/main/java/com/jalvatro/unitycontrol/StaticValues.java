/*
 * Shared static values, including the preferences file name MyMessage stores messages under.
 */
package com.jalvatro.unitycontrol;

public class StaticValues {
	/**
	 * 本地配置 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	 */
	//register token
	public static	String UMengDeviceToken	="none";
	//配置文件历史记录
	public static String UMengMSG = "UMessage_save";
}
