package com.drarero.android.placeprops.utils.image;

import android.util.DisplayMetrics;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.response.model.i.IImageDimensionData;

/**
 * Picks what fits the screen density from the server's per-density image data. The density is the
 * one DisplayUtil stores in SessionManager: low, medium, high, or extra high for all others.
 */
public class ImageResponseUtil {

	/**
	 * Gallery thumbnail edge in pixels at medium density; the other densities scale it by 0.75,
	 * 1.5 and 2, as Android scales dp.
	 */
	private static final int THUMBNAIL_SIZE_MDPI = 100;

	/**
	 * Returns the URL for the screen density: ldpi, mdpi, hdpi or xdpi.
	 *
	 * @param imageData - URLs per density
	 * @return The URL for this screen; it may be null if the server sent none
	 */
	public static String getImageURL(IImageDimensionData imageData) {
		String imageUrl;
		switch (SessionManager.getInstance().getScreenDensity()) {
			case DisplayMetrics.DENSITY_LOW:
				imageUrl = imageData.getLdpiImageUrl();
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				imageUrl = imageData.getMdpiImageUrl();
				break;
			case DisplayMetrics.DENSITY_HIGH:
				imageUrl = imageData.getHdpiImageUrl();
				break;
			default:
				imageUrl = imageData.getXdpiImageUrl();
				break;
		}
		return imageUrl;
	}

	/**
	 * Returns the size of a gallery thumbnail for the screen density, e.g. 150 x 150 on a high
	 * density screen.
	 */
	public static WidthHeight getThumbnailSizes() {
		int size;
		switch (SessionManager.getInstance().getScreenDensity()) {
			case DisplayMetrics.DENSITY_LOW:
				size = THUMBNAIL_SIZE_MDPI * 3 / 4;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				size = THUMBNAIL_SIZE_MDPI;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				size = THUMBNAIL_SIZE_MDPI * 3 / 2;
				break;
			default:
				size = THUMBNAIL_SIZE_MDPI * 2;
				break;
		}
		return new WidthHeight(size, size);
	}
}
