package com.drarero.android.placeprops.io.request.get;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.util.Locale;

public class GetGeonotesHttpRequest extends BaseHttpGetRequest {

	private static final String SERVER_URL = RequestUrlConstants.GEONOTES_URL + "?session_id=%s&id=%d";
	
	private boolean mIsEmptyGeonoteDB;
	private long mGeonoteTimeStamp;
	private IUserDataHolder mUserDataHolder;

	public GetGeonotesHttpRequest(HttpResponseHandler handler, IUserDataHolder holder, boolean isEmptyGeonoteDB, long geonoteTimeStamp) {
		super(handler);

		mIsEmptyGeonoteDB = isEmptyGeonoteDB;
		mGeonoteTimeStamp = geonoteTimeStamp;
		mUserDataHolder = holder;
	}
	
	public GetGeonotesHttpRequest(HttpResponseHandler handler, IUserDataHolder holder) {
		// Treated as a non-empty DB with timestamp 0, so the URL ends in "&timestamp=0".
		this(handler, holder, false, 0);
	}

	@Override
	protected String getRequestUrl() {
		String url = SERVER_URL;
		// The timestamp is sent only when the local note DB is not empty.
		if (!mIsEmptyGeonoteDB) {
			// Appended before formatting; it holds no %, so the format arguments stay aligned,
			// e.g. "...?session_id=s1&id=3&timestamp=1000".
			url += ("&timestamp=" + mGeonoteTimeStamp);
		}
		return String.format(Locale.US, url, mUserDataHolder.getSessionId(), mUserDataHolder.getUserId());
	}

}
