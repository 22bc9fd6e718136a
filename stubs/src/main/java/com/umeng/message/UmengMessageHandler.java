/*
 * Stand-in for the UMeng push SDK (a push service): the handler that PushAgent hands each custom
 * message to.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
