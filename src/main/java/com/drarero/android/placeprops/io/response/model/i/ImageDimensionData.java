/*
 * Holds one image's URLs for four screen densities. Gson fills it from JSON keys, TourPage uses it
 * as a map value, and it can be passed as a Parcelable or written out as Serializable. The Parcel
 * constructor and writeToParcel both use the order xdpi, hdpi, ldpi, mdpi, which is not the order
 * of the getters. The copy constructor and toString read the same four fields.
 */
package com.drarero.android.placeprops.io.response.model.i;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageDimensionData implements Parcelable, Serializable, IImageDimensionData {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 514013179514199421L;
	@SerializedName("xdpi_image_url")
	private String mXdpiImageUrl;
	@SerializedName("hdpi_image_url")
	private String mHdpiImageUrl;
	@SerializedName("ldpi_image_url")
	private String mLdpiImageUrl;
	@SerializedName("mdpi_image_url")
	private String mMdpiImageUrl;

	public ImageDimensionData() {
	}

	/**
	 * Reads ldpi before mdpi, matching writeToParcel; swapping either side would exchange those
	 * two URLs with no error.
	 */
	public ImageDimensionData(Parcel source) {
		mXdpiImageUrl = source.readString();
		mHdpiImageUrl = source.readString();
		mLdpiImageUrl = source.readString();
		mMdpiImageUrl = source.readString();
	}

	/**
	 * Copies the four URLs through the source's getters, so passing null throws a
	 * NullPointerException.
	 */
	public ImageDimensionData(ImageDimensionData imageData) {
		mXdpiImageUrl = imageData.getXdpiImageUrl();
		mHdpiImageUrl = imageData.getHdpiImageUrl();
		mLdpiImageUrl = imageData.getLdpiImageUrl();
		mMdpiImageUrl = imageData.getMdpiImageUrl();
	}

	@Override
	public String getXdpiImageUrl() {
		return mXdpiImageUrl;
	}

	@Override
	public String getHdpiImageUrl() {
		return mHdpiImageUrl;
	}

	@Override
	public String getMdpiImageUrl() {
		return mMdpiImageUrl;
	}

	@Override
	public String getLdpiImageUrl() {
		return mLdpiImageUrl;
	}

	public void setXdpiImageUrl(String xdpiImageUrl) {
		mXdpiImageUrl = xdpiImageUrl;
	}

	public void setHdpiImageUrl(String hdpiImageUrl) {
		mHdpiImageUrl = hdpiImageUrl;
	}

	public void setMdpiImageUrl(String mdpiImageUrl) {
		mMdpiImageUrl = mdpiImageUrl;
	}

	public void setLdpiImageUrl(String ldpiImageUrl) {
		mLdpiImageUrl = ldpiImageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// same order as read in ImageDimensionData(Parcel)
		dest.writeString(mXdpiImageUrl);
		dest.writeString(mHdpiImageUrl);
		// ldpi goes before mdpi, unlike the getter order, because the constructor reads them in
		// that order.
		dest.writeString(mLdpiImageUrl);
		dest.writeString(mMdpiImageUrl);
	}

	/**
	 * Android finds this field by the name CREATOR and rebuilds each instance through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ImageDimensionData> CREATOR = new Parcelable.Creator<ImageDimensionData>() {
		@Override
		public ImageDimensionData createFromParcel(Parcel source) {
			return new ImageDimensionData(source);
		}

		@Override
		public ImageDimensionData[] newArray(int size) {
			return new ImageDimensionData[size];
		}
	};

	@Override
	public String toString() {
		// Lists the fields in getter order, xdpi, hdpi, mdpi, ldpi, not in the Parcel order.
		return "ImageDimensionData [mXdpiImageUrl=" + mXdpiImageUrl + ", mHdpiImageUrl=" + mHdpiImageUrl + ", mMdpiImageUrl=" + mMdpiImageUrl + ", mLdpiImageUrl=" + mLdpiImageUrl + "]";
	}

}
