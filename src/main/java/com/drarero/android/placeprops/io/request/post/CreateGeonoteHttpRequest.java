/*
 * Creates a geonote on the server with a form-encoded POST to the geonotes URL. Besides the
 * inherited session_id and id, setupParameters sends the geonote's name, coordinates, a fixed type
 * ID and its open text, then one group of repeated attr_people[][...] fields per person attribute.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.response.model.i.IGeonote;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.util.IOLog;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.util.List;

public class CreateGeonoteHttpRequest extends BaseUserSessionHttpPostRequest {

    /**
     * Sent as geonote_type_id on every create; callers cannot choose another type.
     */
    private static final String DEFAULT_GEONOTE_TYPE_ID = "1";
    
    private static final String TAG = CreateGeonoteHttpRequest.class.getSimpleName();

    private IGeonote mGeonote;

    public CreateGeonoteHttpRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder, IGeonote geonote) {
        super(handler, userDataHolder);
        mGeonote = geonote;

        IOLog.d(TAG, "init.data:" + mGeonote);
    }

    @Override
    public void execute() {
        IOLog.d(TAG, "execute");
        super.execute();
    }

    protected void setupParameters() {
        super.setupParameters();

        addParameter("name", mGeonote.getName());
        addParameter("lat", mGeonote.getLatitude());
        addParameter("lon", mGeonote.getLongitude());
        addParameter("geonote_type_id", DEFAULT_GEONOTE_TYPE_ID);
        addParameter("open_text", mGeonote.getTextAttribute());

        // Set up person attributes
        List<IGeonotePersonAttribute> personAttributes = mGeonote.getPersonAttributes();
        // A null attribute list, or null entries within it, send no person fields.
        if (personAttributes != null) {

            for (IGeonotePersonAttribute attribute: personAttributes) {

                if (attribute != null) {

                    // Each attribute adds its fields under the same array-style keys, so values
                    // for several people appear as repeated keys in list order.
                    addParameter("attr_people[][name]", attribute.getName());
                    addParameter("attr_people[][job]", attribute.getJob());
                    addParameter("attr_people[][hometown]", attribute.getHometown());
                    addParameter("attr_people[][birthday]", attribute.getBirthday());
                    addParameter("attr_people[][note]", attribute.getAdditionalNote());

                    int attributeId = attribute.getId();
                    // Example: attributes with IDs 5 and 0 both send name, job, hometown, birthday
                    // and note, but only the first adds attr_people[][id]=5.
                    if (attributeId > 0) {
                        // Only set attribute ID if the real ID has been set
                        addParameter("attr_people[][id]", attributeId);
                    }

                }

            }

        }
    }

    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.GEONOTES_URL;
    }

}
