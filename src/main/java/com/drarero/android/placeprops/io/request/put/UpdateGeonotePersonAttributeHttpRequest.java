/*
 * Sends a PUT that updates one person attribute of a geonote, posting name, job, hometown,
 * birthday and note as parameters after whatever the base class sets up. The attribute passed to
 * either constructor supplies both these values and the id in the URL path. It must therefore be
 * non-null by the time setupParameters or getRequestUrl runs.
 */
package com.drarero.android.placeprops.io.request.put;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.util.Locale;

public class UpdateGeonotePersonAttributeHttpRequest extends BaseUserSessionHttpPutRequest {

	private static final String SERVER_URL = RequestUrlConstants.GEONOTE_PEOPLE_ATTRIBUTE_URL + "/%d";

	private IGeonotePersonAttribute mPersonAttribute;

	public UpdateGeonotePersonAttributeHttpRequest(HttpResponseHandler handler, String sessionID, long userId, IGeonotePersonAttribute personAttribute) {
		super(handler, sessionID, userId);

		mPersonAttribute = personAttribute;
	}

	public UpdateGeonotePersonAttributeHttpRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder, IGeonotePersonAttribute personAttribute) {
		super(handler, userDataHolder);

		mPersonAttribute = personAttribute;
	}

	@Override
	protected void setupParameters() {
		super.setupParameters();

		addParameter("name", mPersonAttribute.getName());
		addParameter("job", mPersonAttribute.getJob());
		addParameter("hometown", mPersonAttribute.getHometown());
		addParameter("birthday", mPersonAttribute.getBirthday());
		addParameter("note", mPersonAttribute.getAdditionalNote());
	}

	@Override
	protected String getRequestUrl() {
		// Locale.US keeps the id in ASCII digits whatever the device locale, so id 42 yields the
		// attribute URL followed by /42.
		return String.format(Locale.US, SERVER_URL, mPersonAttribute.getId());
	}
}
