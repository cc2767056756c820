/*
 * Updates a geonote's name, position and lock version by PUT, and asks the server to delete its
 * image with a fixed delete_image value of "1". Two constructors take these values from an
 * IGeonote, and one of them builds a user data holder from a fixed session id and user id. Both
 * end in the field constructor. The geonote id forms the URL path, and the parameters follow
 * session_id and the user id.
 */
package com.drarero.android.placeprops.io.request.put;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.response.model.i.IGeonote;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.util.Locale;

public class UpdateGeonoteAndDeleteImageHttpRequest extends
		BaseUserSessionHttpPutRequest {

	private static final String SERVER_URL = RequestUrlConstants.GEONOTES_URL
			+ "/%d";

	private static final String DELETE_IMAGE_VALUE = "1";

	private long mGeonoteId;

	private String mGeonoteName;

	private double mLatitude;

	private double mLongitude;

	private int mLockVersion;

	public UpdateGeonoteAndDeleteImageHttpRequest(HttpResponseHandler handler,
			final String sessionId, final long userId, IGeonote geonote) {
		// The geonote's fields are read once here, so later changes to that object are not sent.
		this(handler, new IUserDataHolder() {

			public String getSessionId() {
				return sessionId;
			}

			public long getUserId() {
				return userId;
			}
		}, geonote.getId(), geonote.getName(), geonote.getLatitude(),
				geonote.getLongitude(), geonote.getLockVersion());
	}

	public UpdateGeonoteAndDeleteImageHttpRequest(HttpResponseHandler handler,
			IUserDataHolder userDataHolder, IGeonote geonote) {
		this(handler, userDataHolder, geonote.getId(), geonote.getName(),
				geonote.getLatitude(), geonote.getLongitude(),
				geonote.getLockVersion());
	}

	/**
	 * The int id is widened into the long field used in the URL.
	 */
	public UpdateGeonoteAndDeleteImageHttpRequest(HttpResponseHandler handler,
			IUserDataHolder userDataHolder, int geonoteId, String geonoteName,
			double lat, double lon, int lockVersion) {
		super(handler, userDataHolder);

		mGeonoteId = geonoteId;
		mGeonoteName = geonoteName;
		mLatitude = lat;
		mLongitude = lon;
		mLockVersion = lockVersion;
	}

	@Override
	protected void setupParameters() {
		super.setupParameters();

		// The parameters go out in this order: name, lat, lon, lock_version, then delete_image,
		// all after session_id and id.
		addParameter("name", mGeonoteName);
		addParameter("lat", mLatitude);
		addParameter("lon", mLongitude);
		addParameter("lock_version", mLockVersion);
		addParameter("delete_image", DELETE_IMAGE_VALUE);
	}

	@Override
	protected String getRequestUrl() {
		// Locale.US keeps the digits ASCII; geonote 5 maps to GEONOTES_URL followed by "/5".
		return String.format(Locale.US, SERVER_URL, mGeonoteId);
	}

}
