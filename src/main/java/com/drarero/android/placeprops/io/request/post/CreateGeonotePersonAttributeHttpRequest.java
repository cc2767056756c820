/*
 * Adds a single person attribute to an existing geonote through a form-encoded POST. The
 * attribute's geonote ID, name, job, hometown, birthday and note go out as flat parameters after
 * the inherited session_id and id; unlike geonote creation, no attr_people[] keys are used.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.util.IOLog;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

public class CreateGeonotePersonAttributeHttpRequest extends BaseUserSessionHttpPostRequest {

    private static final String TAG = CreateGeonotePersonAttributeHttpRequest.class.getSimpleName();

    private IGeonotePersonAttribute mPersonAttribute;

    public CreateGeonotePersonAttributeHttpRequest(HttpResponseHandler handler, String sessionId, long userId, IGeonotePersonAttribute geonotePersonAttribute) {
        // Wraps the raw session ID and user ID in an anonymous holder and delegates, so both
        // constructors end in the holder-based one.
        this(handler, new IUserDataHolder() {
            @Override
            public long getUserId() {
                return userId;
            }
            @Override
            public String getSessionId() {
                return sessionId;
            }
        }, geonotePersonAttribute);
    }

    public CreateGeonotePersonAttributeHttpRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder, IGeonotePersonAttribute geonotePersonAttribute) {
        super(handler, userDataHolder);
        mPersonAttribute = geonotePersonAttribute;

        // The attribute must not be null, since setupParameters reads from it without a check.
        IOLog.d(TAG, "init.data" + mPersonAttribute);
    }

    @Override
    public void execute() {
        // Logs, then runs the inherited execute unchanged.
        IOLog.d(TAG, "execute");
        super.execute();
    }

    protected void setupParameters() {
        super.setupParameters();

        addParameter("geonote_id", mPersonAttribute.getGeonoteId());
        addParameter("name", mPersonAttribute.getName());
        addParameter("job", mPersonAttribute.getJob());
        addParameter("hometown", mPersonAttribute.getHometown());
        addParameter("birthday", mPersonAttribute.getBirthday());
        addParameter("note", mPersonAttribute.getAdditionalNote());
    }

    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.GEONOTE_PEOPLE_ATTRIBUTE_URL;
    }

}
