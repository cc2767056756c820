/*
 * Holds a local image file path, its width and height, an order and an id for upload, behind
 * IUploadImage. Each longer constructor calls the next shorter one and then sets one more field,
 * so any field not given stays 0 or null.
 */
package com.drarero.android.placeprops.io.response.model;

import com.drarero.android.placeprops.io.response.model.i.IUploadImage;

public class UploadImage implements IUploadImage {

	private int mId;
	private String mFilePath;
	private int mWidth;
	private int mHeight;
	private int mOrder;

	public UploadImage() {
	}

	/**
	 * Order and id stay 0.
	 */
	public UploadImage(String filePath, int width, int height) {
		mWidth = width;
		mHeight = height;
		mFilePath = filePath;
	}

	public UploadImage(String filePath, int width, int height, int order) {
		this(filePath, width, height);
		mOrder = order;
	}

	public UploadImage(String filePath, int width, int height, int order, int id) {
		this(filePath, width, height, order);
		mId = id;
	}

	@Override
	public int getId() {
		return mId;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public int getOrder() {
		return mOrder;
	}

	@Override
	public String getFilePath() {
		return mFilePath;
	}

	/**
	 * Not part of IUploadImage, so code that holds only the interface cannot change the id.
	 */
	public void setId(int id) {
		mId = id;
	}

	@Override
	public void setWidth(int width) {
		mWidth = width;
	}

	@Override
	public void setHeight(int height) {
		mHeight = height;
	}

	/**
	 * Like setId, it is not on the interface; through IUploadImage, order is read-only.
	 */
	public void setOrder(int order) {
		mOrder = order;
	}

	@Override
	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}
}
