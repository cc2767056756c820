/*
 * Deletes one geonote, identified by its id in the URL path. session_id and id are added as
 * parameters by the parent classes.
 */
package com.drarero.android.placeprops.io.request.delete;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.util.Locale;

public class DeleteGeonoteHttpRequest extends BaseUserSessionHttpDeleteRequest {

	/**
	 * %d takes the note id, so note 17 gives GEONOTES_URL + "/17".
	 */
	private static final String SERVER_URL = RequestUrlConstants.GEONOTES_URL + "/%d";

	private int mGeoNoteId;

	
	public DeleteGeonoteHttpRequest(HttpResponseHandler handler, String sessionId, long userId, int noteId) {
		super(handler, sessionId, userId);
		
		mGeoNoteId = noteId;
	}
	
	public DeleteGeonoteHttpRequest(HttpResponseHandler handler, IUserDataHolder holder, int noteId) {
		super(handler, holder);
		
		mGeoNoteId = noteId;
	}

	@Override
	protected String getRequestUrl() {
		// Locale.US keeps the digits ASCII whatever the device locale is set to.
		return String.format(Locale.US, SERVER_URL, mGeoNoteId);
	}

}
