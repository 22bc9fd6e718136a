/*
 * Turns a resource name into its layout or view id at run time through Resources.getIdentifier in
 * the app's own package; an unknown name gives 0.
 */
package com.jalvatro.unitycontrol;

import android.content.Context;

/**
 * Looks the app's resource ids up by name, so the plug-in needs no R class.
 */
public class MResource {

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
