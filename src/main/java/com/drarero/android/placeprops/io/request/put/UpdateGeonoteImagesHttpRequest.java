/*
 * Builds a multipart PUT for a geonote. It carries the session id, the user id and any other
 * parameters as UTF-8 text parts, followed by image parts. Each IUploadImage with id 0 is new: its
 * file is compressed to the image's width and height and sent as images[][image], with an optional
 * images[][position]. Any other id marks an image already on the server, sent as
 * images_order[][id] with an optional images_order[][position]. An order of 0 never produces a
 * position part.
 */
package com.drarero.android.placeprops.io.request.put;

import android.text.TextUtils;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.io.util.IOLog;
import com.drarero.android.placeprops.utils.image.ImageUtil;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class UpdateGeonoteImagesHttpRequest extends BaseMultipartHttpPutRequest {

	/**
	 * An order equal to this value adds no position part, for either new or existing images.
	 */
	private static final int DEFAULT_IMAGE_ORDER = 0;

	private static final String SERVER_URL = RequestUrlConstants.GEONOTES_URL + "/%d";

	/**
	 * An image with this id is treated as new and uploaded from its file path; any other id is
	 * treated as already stored.
	 */
	private static final int NEW_IMAGE_ID = 0;

	private IUserDataHolder mUserDataHolder;

	private int mGeonoteId;

	private List<IUploadImage> mImages;

	public UpdateGeonoteImagesHttpRequest(HttpResponseHandler handler,
			final String sessionId, final long userId, int geonoteId,
			List<IUploadImage> images) {

		super(handler);

		mUserDataHolder = new IUserDataHolder() {

			public String getSessionId() {
				return sessionId;
			}

			public long getUserId() {
				return userId;
			}
		};
		mGeonoteId = geonoteId;
		mImages = images;
	}
	
	public UpdateGeonoteImagesHttpRequest(HttpResponseHandler handler,
			final String sessionId, final long userId, int geonoteId) {
		// Passes null images, so setupEntity adds only the text parts.
		this (handler, sessionId, userId, geonoteId, null);
	}

	public UpdateGeonoteImagesHttpRequest(HttpResponseHandler handler,
			IUserDataHolder userDataHolder, int geonoteId,
			List<IUploadImage> images) {
		super(handler);

		mUserDataHolder = userDataHolder;
		mGeonoteId = geonoteId;
		mImages = images;
	}

	@Override
	protected void setupParameters() {
		// This class extends the multipart base directly rather than the session base classes, so
		// it adds session_id and id itself.
		super.setupParameters();

		addParameter("session_id", mUserDataHolder.getSessionId());
		addParameter("id", mUserDataHolder.getUserId());
	}

	@Override
	protected String getRequestUrl() {
		return String.format(Locale.US, SERVER_URL, mGeonoteId);
	}

	@Override
	protected void setupEntity(MultipartEntity entity) {
		super.setupEntity(entity);

		List<NameValuePair> allPameters = getParameters();

		// Every parameter is written here as a text part, including those added by subclasses such
		// as the geonote fields.
		for (NameValuePair nameValuePair : allPameters) {

			String value = nameValuePair.getValue();

			// A null value is sent as an empty text part rather than dropped.
			if (value == null) {
				value = "";
			}

			try {
				String name = nameValuePair.getName();
				entity.addPart(name, new StringBody(value, Charset.forName("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				// A part that fails to encode is logged and skipped, and the loop goes on with the
				// next parameter.
				IOLog.e(this, e);
			}
		}

		// Images are added after all text parts; a null or empty list adds none.
		if (mImages != null && !mImages.isEmpty()) {

			for (IUploadImage uploadImage : mImages) {

				int imageId = uploadImage.getId();
				int order = uploadImage.getOrder();

				if (imageId == NEW_IMAGE_ID) {
					String path = uploadImage.getFilePath();

					// A new image with no path is skipped and adds no part.
					if (!TextUtils.isEmpty(path)) {
						addFilePath(entity, uploadImage, order, path);

					}
				} else { // existing image

					// The id part is always written before its optional position part, so the two
					// stay next to each other for each existing image.
					putImageId(entity, imageId);
					putImageOrder(entity, order);
				}
			}
		}
	}

	private void putImageId(MultipartEntity entity, int imageId) {
		try {
			entity.addPart("images_order[][id]",
					new StringBody(String.valueOf(imageId)));
		} catch (UnsupportedEncodingException e) {
			IOLog.e(this, e);
		}
	}

	private void putImageOrder(MultipartEntity entity, int order) {

		// For order 3, a part images_order[][position] with value "3" is added; for order 0
		// nothing is added.
		if (order != DEFAULT_IMAGE_ORDER) {

			try {
				entity.addPart("images_order[][position]",
						new StringBody(String.valueOf(order)));
			} catch (UnsupportedEncodingException e) {
				IOLog.e(this, e);
			}
		}
	}

	private void addFilePath(MultipartEntity entity, IUploadImage uploadImage, int order,
			String path) {
		final File sourceFile = new File(path);

		// A path that is not a regular file is logged, and no image or position part is added.
		if (!sourceFile.isFile()) {
			IOLog.e("Image", "Source File Does not exist , exists: "
					+ sourceFile.exists() + " path "
					+ sourceFile.getAbsolutePath());
			return;
		} else {
			putImage(entity, uploadImage, sourceFile);
		}

		// The position part is reached only after the image part was added, so a skipped file also
		// skips its position.
		if (order != DEFAULT_IMAGE_ORDER) {
			try {
				entity.addPart("images[][position]",
						new StringBody(String.valueOf(order)));
			} catch (UnsupportedEncodingException e) {
				IOLog.e(this, e);
			}
		}
	}

	private void putImage(MultipartEntity entity, IUploadImage uploadImage,
			File sourceFile) {
		ByteArrayOutputStream bos = null;
		// The image's width and height are the maximum size passed to ImageUtil.
		final int maxWidth = uploadImage.getWidth();
		final int maxHeight = uploadImage.getHeight();

		if (sourceFile != null && sourceFile.exists()) {

			bos = new ImageUtil().compressImage(sourceFile, maxWidth,
					maxHeight);

			// The compressed bytes are sent, not the original file, and the file's own name
			// becomes the part's file name.
			ByteArrayBody bin = new ByteArrayBody(bos.toByteArray(),
					sourceFile.getName());

			entity.addPart("images[][image]", bin);
			try {
				// toByteArray has already copied the bytes, so closing the stream does not affect
				// the part; a failing close is only logged.
				bos.close();
			} catch (IOException e) {
				IOLog.e(this, e);
			}
		}
	}
}
