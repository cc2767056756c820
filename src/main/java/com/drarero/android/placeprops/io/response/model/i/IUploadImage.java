package com.drarero.android.placeprops.io.response.model.i;

/**
 * File path and size can be changed through this interface, but id and order can only be read.
 */
public interface IUploadImage {
	public int getId();

	public String getFilePath();

	public void setFilePath(String filePath);

	public int getWidth();

	public int getHeight();

	public int getOrder();

	public void setWidth(int width);

	public void setHeight(int height);
}
