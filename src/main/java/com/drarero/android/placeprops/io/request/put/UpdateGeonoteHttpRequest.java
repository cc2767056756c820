/*
 * Sends a full geonote edit as a multipart PUT. The parent adds the session, user and image parts.
 * This class adds the geonote's name, position, edit flag, lock version, free text and person
 * attributes as text parameters. Both constructors keep the IGeonote itself, so its values are
 * read when setupParameters runs, not when the request is constructed.
 */
package com.drarero.android.placeprops.io.request.put;

import android.text.TextUtils;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.response.model.i.IGeonote;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.util.List;
import java.util.Locale;

public class UpdateGeonoteHttpRequest extends UpdateGeonoteImagesHttpRequest {

	private static final String SERVER_URL = RequestUrlConstants.GEONOTES_URL + "/%d";

	private IGeonote mGeonote;

	public UpdateGeonoteHttpRequest(HttpResponseHandler handler,
			final String sessionId, final long userId, IGeonote geonote,
			List<IUploadImage> imagePaths) {
		// The parent gets the geonote's id for its own URL, while getRequestUrl here reads the id
		// again from the stored geonote.
		super(handler, sessionId, userId, geonote.getId(), imagePaths);

		mGeonote = geonote;
	}

	public UpdateGeonoteHttpRequest(HttpResponseHandler handler,
			IUserDataHolder userDataHolder, List<IUploadImage> imagePaths,
			final IGeonote geonote) {
		super(handler, userDataHolder, geonote.getId(), imagePaths);

		mGeonote = geonote;
	}

	@Override
	protected void setupParameters() {
		super.setupParameters();

		addParameter("name", mGeonote.getName());
		addParameter("lat", mGeonote.getLatitude());
		addParameter("lon", mGeonote.getLongitude());
		addParameter("can_edit", mGeonote.isCanEdit());
		addParameter("lock_version", mGeonote.getLockVersion());

		// Null or empty text is sent as an empty open_text, so that key is always present.
		if (!TextUtils.isEmpty(mGeonote.getTextAttribute())) {
			addParameter("open_text", mGeonote.getTextAttribute());
		} else {
			addParameter("open_text", "");
		}

		List<IGeonotePersonAttribute> attributes = mGeonote
				.getPersonAttributes();
		// A null attribute list adds no person keys, and an empty list does the same.
		if (attributes != null) {

			// Each person adds the five keys in the same order under attr_people[]. For two
			// people, the list holds name, job, hometown, birthday and note twice over.
			for (IGeonotePersonAttribute person : attributes) {
				String name = person.getName();
				addParameter("attr_people[][name]", name);

				String job = person.getJob();
				addParameter("attr_people[][job]", job);

				String hometown = person.getHometown();
				addParameter("attr_people[][hometown]", hometown);

				String birthday = person.getBirthday();
				addParameter("attr_people[][birthday]", birthday);

				String note = person.getAdditionalNote();
				addParameter("attr_people[][note]", note);

				int id = person.getId();
				// A person whose id is zero or negative is sent without an id key, so only
				// positive ids go out.
				if (id > 0)
					addParameter("attr_people[][id]", id);
			}
		}

	}

	@Override
	protected String getRequestUrl() {
		return String.format(Locale.US, SERVER_URL, mGeonote.getId());
	}

}
