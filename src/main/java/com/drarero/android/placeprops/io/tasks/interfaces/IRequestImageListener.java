/*
 * Reports an image request's outcome: a bitmap with its path, success without a bitmap, or
 * failure.
 */
package com.drarero.android.placeprops.io.tasks.interfaces;

import android.graphics.Bitmap;

public interface IRequestImageListener {

    void onRequestSuccess(Bitmap result, String imagePath);

    void onRequestSuccess();

    void onRequestFailed();
}
