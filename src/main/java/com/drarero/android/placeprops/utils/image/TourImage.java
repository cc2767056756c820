package com.drarero.android.placeprops.utils.image;

/**
 * One image of a tour page: its URL and whether the page shows it with a shadow. Instances are
 * map keys by identity, so two images with the same URL stay apart.
 */
public class TourImage {

	private String mImageUrl;
	private boolean mShadowEnabled;

	public TourImage(String imageUrl, boolean shadowEnabled) {
		mImageUrl = imageUrl;
		mShadowEnabled = shadowEnabled;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public boolean isShadowEnabled() {
		return mShadowEnabled;
	}

	@Override
	public String toString() {
		return "TourImage [mImageUrl=" + mImageUrl + ", mShadowEnabled=" + mShadowEnabled + "]";
	}
}
