/*
 * Gson-mapped heatmap reply with a date, a main URL and square image URLs at four screen
 * densities. The density URLs are exposed through IImageDimensionData, so code can pick one
 * without knowing this reply type.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.i.IImageDimensionData;
import com.google.gson.annotations.SerializedName;

public class GetHeatmapImageUrlsResponse extends DefaultResponse implements IImageDimensionData {

	@SerializedName("date")
	private String mDate;

	@SerializedName("url")
	private String mUrl;

	@SerializedName("ldpi_square_image_url")
	private String ldpiImageUrl;

	@SerializedName("mdpi_square_image_url")
	private String mdpiImageUrl;

	@SerializedName("xdpi_square_image_url")
	private String xdpiImageUrl;

	@SerializedName("hdpi_square_image_url")
	private String hdpiImageUrl;


	/**
	 * Gson uses this no-argument constructor when it creates the instance.
	 */
	public GetHeatmapImageUrlsResponse() {
	}

	public String getDate() {
		return mDate;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * Each density URL is filled on its own from its key, so any one of them can be null while the
	 * others are set.
	 */
	@Override
	public String getLdpiImageUrl() {
		return ldpiImageUrl;
	}

	@Override
	public String getMdpiImageUrl() {
		return mdpiImageUrl;
	}

	@Override
	public String getXdpiImageUrl() {
		return xdpiImageUrl;
	}

	@Override
	public String getHdpiImageUrl() {
		return hdpiImageUrl;
	}
}
