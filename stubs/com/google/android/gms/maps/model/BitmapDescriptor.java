// Stand-in for Google Play services (maps.model): an image for a marker or ground overlay.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An image, given as a drawable resource or a bitmap. Made by {@link BitmapDescriptorFactory}.
 */
public final class BitmapDescriptor {

    private final int mResourceId;
    private final Bitmap mBitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        mResourceId = resourceId;
        mBitmap = bitmap;
    }

    /**
     * Height per width of the image; 1 when it is not known (a resource).
     */
    float getAspectRatio() {
        if (mBitmap == null || mBitmap.getWidth() == 0) {
            return 1f;
        }
        return (float) mBitmap.getHeight() / mBitmap.getWidth();
    }

    @Override
    public String toString() {
        return mBitmap != null ? "BitmapDescriptor{" + mBitmap + "}"
                : "BitmapDescriptor{resource=0x" + Integer.toHexString(mResourceId) + "}";
    }
}
