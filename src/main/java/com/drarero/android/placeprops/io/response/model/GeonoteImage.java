/*
 * Holds one image of a geonote. Its server fields are filled from JSON (ids, file name, original
 * and thumbnail URLs, preview flag, timestamps, lock version, gallery thumbnail sizes), and it
 * also carries a local file path with no JSON key. It can be built from a bare path, copied field
 * by field from another instance, or rebuilt from a Parcel. writeToParcel and the Parcel
 * constructor must list the same fields in the same order and types.
 */
package com.drarero.android.placeprops.io.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarero.android.placeprops.io.response.model.i.ImageDimensionData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeonoteImage implements Parcelable, Serializable {

    private static final long serialVersionUID = 5140131795141994261L;

    @SerializedName(value = "id")
    private int mId;
    @SerializedName(value = "geonote_id")
    private int mGeonoteId;
    @SerializedName(value = "image_file_name")
    private String mImageFileName;
    @SerializedName(value = "original_image_url")
    private String mOriginalImageUrl;
    @SerializedName(value = "thumb_image_url")
    private String mThumbImageUrl;
    @SerializedName(value = "preview_image")
    private boolean mIsPreviewImage;
    @SerializedName(value = "created_at")
    private long mCreatedAt;
    @SerializedName(value = "updated_at")
    private long mUpdatedAt;
    @SerializedName(value = "lock_version")
    private int mLockVersion;
    @SerializedName(value = "gallery_thumb_images")
    private ImageDimensionData mGalleryThumbnails;
    
    /**
     * Holds the local file path, which has no setter. Geonote.getImage checks this field to decide
     * whether an image is usable.
     */
    private String mImageFilePath;

    /**
     * Every server field keeps its default of 0, null or false, and only the path is set.
     */
    public GeonoteImage(String filepath) {
        mImageFilePath = filepath;
    }
    
    // Read order must match writeToParcel
    public GeonoteImage(Parcel source) {
        mId = source.readInt();
        mGeonoteId = source.readInt();
        mImageFileName = source.readString();
        mOriginalImageUrl = source.readString();
        mThumbImageUrl = source.readString();
        // The boolean travels as an int: writeToParcel writes 1 or 0, and any non-zero value reads
        // back as true.
        mIsPreviewImage = source.readInt() != 0;
        mCreatedAt = source.readLong();
        mUpdatedAt = source.readLong();
        mLockVersion = source.readInt();
        mImageFilePath = source.readString();
        // The class loader of ImageDimensionData lets the nested parcelable be recreated. A null
        // written by writeParcelable reads back as null.
        mGalleryThumbnails = source.readParcelable(ImageDimensionData.class.getClassLoader());
    }
    
    /**
     * Copies each field through the getters. Strings are immutable, but mGalleryThumbnails ends up
     * as the same object as in the source, so changes made through one instance show in the other.
     */
    public GeonoteImage(GeonoteImage geonoteImage) {
        mId = geonoteImage.getId();
        mGeonoteId = geonoteImage.getGeonoteId();
        mImageFileName = geonoteImage.getImageFileName();
        mOriginalImageUrl = geonoteImage.getOriginalImageUrl();
        mThumbImageUrl = geonoteImage.getThumbImageUrl();
        mIsPreviewImage = geonoteImage.isPreviewImage();
        mCreatedAt = geonoteImage.getCreatedAt();
        mUpdatedAt = geonoteImage.getUpdatedAt();
        mLockVersion = geonoteImage.getLockVersion();
        mGalleryThumbnails = geonoteImage.getGalleryThumbs();
        mImageFilePath = geonoteImage.getImageFilepath();
    }

    public int getId() {
        return mId;
    }

    public int getGeonoteId() {
        return mGeonoteId;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public String getOriginalImageUrl() {
        return mOriginalImageUrl;
    }

    public String getThumbImageUrl() {
        return mThumbImageUrl;
    }

    public boolean isPreviewImage() {
        return mIsPreviewImage;
    }

    public long getCreatedAt() {
        return mCreatedAt;
    }
    
    public long getUpdatedAt() {
        return mUpdatedAt;
    }
    
    public int getLockVersion() {
        return mLockVersion;
    }
    
    public ImageDimensionData getGalleryThumbs() {
        return mGalleryThumbnails;
    }

    public String getImageFilepath() {
        return mImageFilePath;
    }
    
    public static final Parcelable.Creator<GeonoteImage> CREATOR = new Parcelable.Creator<GeonoteImage>() {

        @Override
        public GeonoteImage createFromParcel(Parcel in) {
            return new GeonoteImage(in);
        }

        @Override
        public GeonoteImage[] newArray(int size) {
            return new GeonoteImage[size];
        }
    };

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means adding a write here and a matching read at the same position in the
     * Parcel constructor. Otherwise every later field is read from the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mGeonoteId);
        dest.writeString(mImageFileName);
        dest.writeString(mOriginalImageUrl);
        dest.writeString(mThumbImageUrl);
        dest.writeInt(mIsPreviewImage ? 1 : 0);
        dest.writeLong(mCreatedAt);
        dest.writeLong(mUpdatedAt);
        dest.writeInt(mLockVersion);
        dest.writeString(mImageFilePath);
        dest.writeParcelable(mGalleryThumbnails, flags);
    }

    @Override
    public String toString() {
        return "GeonoteImage [mId=" + mId + ", mGeonoteId=" + mGeonoteId + ", mImageFileName="
                + mImageFileName + ", mOriginalImageUrl=" + mOriginalImageUrl + ", mThumbImageUrl="
                + mThumbImageUrl + ", mIsPreviewImage=" + mIsPreviewImage + ", mCreatedAt="
                + mCreatedAt + ", mUpdatedAt=" + mUpdatedAt + ", mLockVersion=" + mLockVersion
                + ", mGalleryThumbnails=" + mGalleryThumbnails + ", mImageFilePath=" + mImageFilePath
                + "]";
    }

}
