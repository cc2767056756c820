/*
 * Fetches the attributes of one geonote. The geonote id, session id and user id are all formatted
 * straight into the URL instead of being added as parameters.
 */
package com.drarero.android.placeprops.io.request.get;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.util.Locale;

public class GetGeonoteAttributesHttpRequest extends BaseHttpGetRequest {

	/**
	 * Geonote 12, session "abc" and user 3 give GEONOTES_URL + "/12?session_id=abc&id=3". %s
	 * inserts the session id exactly as given.
	 */
	private static final String SERVER_URL = RequestUrlConstants.GEONOTES_URL + "/%d?session_id=%s&id=%d";
	
	private long mGeonoteId;
	private IUserDataHolder mUserDataHolder;
	
	
	public GetGeonoteAttributesHttpRequest (HttpResponseHandler handler, final String sessionId, final long userId, long geonoteId) {
		super(handler);
		
		mGeonoteId = geonoteId;
		// Both captured values are fixed for the life of the request.
		mUserDataHolder = new IUserDataHolder() {
			
				@Override
				public String getSessionId() {
					return sessionId;
				}
				
			@Override
			public long getUserId() {
				return userId;
			}
		};
	}
	
	public GetGeonoteAttributesHttpRequest (HttpResponseHandler handler, IUserDataHolder holder, long geonoteId) {
		super(handler);
		
		mGeonoteId = geonoteId;
		mUserDataHolder = holder;
	}

	@Override
	protected String getRequestUrl() {
		// The holder is read each time the URL is built, so a passed-in holder supplies its
		// current session id and user id.
		return String.format(Locale.US, SERVER_URL, mGeonoteId, mUserDataHolder.getSessionId(), mUserDataHolder.getUserId());
	}

}
