/* Stand-in for the UMeng share SDK (not served; it hands off to other apps): a shared image. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	/**
	 * The bitmap is dropped, while UMeng's UMImage keeps it.
	 */
	public UMImage(Context context, Bitmap bitmap) {
	}
}
