/*
 * Mutable holder that lets a callback hand a bitmap back to its caller.
 */
package com.drarero.android.placeprops.io.result;

import android.graphics.Bitmap;

public class BitmapResult {

	private Bitmap mResult;

	public void setResult(Bitmap result) {
		mResult = result;
	}

	public Bitmap getResult() {
		return mResult;
	}
}
