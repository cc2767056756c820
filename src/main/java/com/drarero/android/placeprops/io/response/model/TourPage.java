/*
 * Holds one tour page as read by Gson: a title, a layout id, a shadow flag, an update time, and
 * texts and images keyed by integer. The constructor starts both maps empty, so a page built
 * directly, or parsed from JSON that lacks those keys, returns empty maps rather than null.
 */
package com.drarero.android.placeprops.io.response.model;

import com.drarero.android.placeprops.io.response.model.i.ImageDimensionData;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class TourPage {

	@SerializedName("id")
	private int mId;
	@SerializedName("shadow_enabled")
	private boolean mIsShadowEnabled;
	@SerializedName("title")
	private String mTitle;
	/**
	 * Gson turns the JSON object's string keys into Integer keys; a key that is not a number fails
	 * the parse.
	 */
	@SerializedName("texts")
	private Map<Integer, String> mTexts;
	@SerializedName("layout")
	private int mLayoutId;
	@SerializedName("updated_at")
	private String mUpdatedAt;
	@SerializedName("images")
	private Map<Integer, ImageDimensionData> mImages;

	/**
	 * Gson calls this no-arg constructor, so the empty maps stay in place unless the JSON supplies
	 * them.
	 */
	public TourPage() {
		mTexts = new HashMap<Integer, String>();
		mImages = new HashMap<Integer, ImageDimensionData>();
	}

	public boolean isShadowEnabled() {
		return mIsShadowEnabled;
	}

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Returns the page's own map, not a copy, so any edits change this page.
	 */
	public Map<Integer, String> getTexts() {
		return mTexts;
	}

	public int getLayoutId() {
		return mLayoutId;
	}

	public String getUpdatedAt() {
		return mUpdatedAt;
	}

	public Map<Integer, ImageDimensionData> getImages() {
		return mImages;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setShadowEnabled(boolean isShadowEnabled) {
		mIsShadowEnabled = isShadowEnabled;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Replaces the map reference outright; passing null makes getTexts return null.
	 */
	public void setTexts(Map<Integer, String> texts) {
		mTexts = texts;
	}

	public void setLayoutId(int layoutId) {
		mLayoutId = layoutId;
	}

	public void setUpdatedAt(String updatedAt) {
		mUpdatedAt = updatedAt;
	}

	public void setImages(Map<Integer, ImageDimensionData> images) {
		mImages = images;
	}

	@Override
	public String toString() {
		return "TourPage [mId=" + mId + ", mIsShadowEnabled=" + mIsShadowEnabled + ", mTitle=" + mTitle + ", mTexts=" + mTexts + ", mLayoutId=" + mLayoutId + ", mUpdatedAt=" + mUpdatedAt
				+ ", mImages=" + mImages + "]";
	}

}
