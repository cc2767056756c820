package com.drarero.android.placeprops.utils.image;

/**
 * A width and a height in pixels, e.g. of the screen or of an image.
 */
public class WidthHeight {

	public final int width;
	public final int height;

	public WidthHeight(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return "WidthHeight [width=" + width + ", height=" + height + "]";
	}
}
