/*
 * Gson-mapped heatmap reply with one main URL and square image URLs at four screen densities,
 * exposed through IImageDimensionData. It has the same fields as GetHeatmapImageUrlsResponse minus
 * the date.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.i.IImageDimensionData;
import com.google.gson.annotations.SerializedName;

public class HeatMapResponse extends DefaultResponse implements IImageDimensionData {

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
	 * Gson uses this no-argument constructor to create instances before it fills the fields.
	 */
	public HeatMapResponse() {
	}

	public String getUrl() {
		return mUrl;
	}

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
