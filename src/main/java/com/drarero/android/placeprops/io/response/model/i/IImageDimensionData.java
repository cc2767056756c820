/*
 * Gives one image's URL for each of four screen-density variants.
 */
package com.drarero.android.placeprops.io.response.model.i;

public interface IImageDimensionData {

	String getXdpiImageUrl();

	String getHdpiImageUrl();

	String getMdpiImageUrl();

	String getLdpiImageUrl();

}
