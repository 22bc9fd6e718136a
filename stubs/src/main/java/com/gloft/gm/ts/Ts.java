/* Stand-in for the Ts SDK (not served): it logs what it is started with. */
package com.gloft.gm.ts;

import android.content.Context;
import android.util.Log;

public class Ts {
	public static void i(Context context, String appId, String channel) {
		Log.i("Ts", "start " + appId + " " + channel);
	}
}
