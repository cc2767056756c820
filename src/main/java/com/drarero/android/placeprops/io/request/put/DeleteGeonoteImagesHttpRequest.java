/*
 * Sends a PUT to one geonote's URL asking the server to delete the listed images. The geonote id
 * fills the path. The image ids are added after the session and user parameters under an
 * array-style name.
 */
package com.drarero.android.placeprops.io.request.put;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.util.List;
import java.util.Locale;

public class DeleteGeonoteImagesHttpRequest extends
		BaseUserSessionHttpPutRequest {

	/**
	 * The %d takes the geonote id; for id 42 the URL is GEONOTES_URL followed by "/42".
	 */
	private static final String SERVER_URL = RequestUrlConstants.GEONOTES_URL + "/%d";

	private List<Integer> mImageIds;

	private long mGeoNoteId;

	public DeleteGeonoteImagesHttpRequest(HttpResponseHandler handler,
			IUserDataHolder dataHolder, long geoNoteId, List<Integer> imageIds) {
		super(handler, dataHolder);

		mGeoNoteId = geoNoteId;
		mImageIds = imageIds;
	}

	@Override
	protected String getRequestUrl() {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		return String.format(Locale.US, SERVER_URL, mGeoNoteId);
	}

	@Override
	protected void setupParameters() {
		super.setupParameters();

		addParameters("images_for_deletion[]", mImageIds);
	}

}
