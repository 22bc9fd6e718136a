/* Stand-in for the UMeng push SDK's UTrack (a push service): a click is logged by message id. */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static final UTrack instance = new UTrack();

	public static UTrack getInstance(Context context) {
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
		// Only logs; UMeng's UTrack reports the click to its servers.
		Log.i("UTrack", "click " + msg.msg_id);
	}
}
