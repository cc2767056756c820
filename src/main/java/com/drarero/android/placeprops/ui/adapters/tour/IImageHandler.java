package com.drarero.android.placeprops.ui.adapters.tour;

import com.drarero.android.placeprops.io.response.model.TourPage;
import com.drarero.android.placeprops.ui.widgets.ImageViewLoader;

/**
 * This interface must be implemented in order to set up the image on the image view holder object
 */
public interface IImageHandler {
	/**
	 * Called from setupLayout once per image slot, with imageName as the URL from
	 * ImageResponseUtil.
	 */
	public void setupImage(ImageViewLoader imageViewHolder, TourPage tourPage, String imageName);
}
