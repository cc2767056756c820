/*
 * Sends the same geonote fields as the form-encoded create request, but inside a multipart body
 * built by PostImagesHttpRequest. Through that parent, session_id and id are added first, then
 * this class's geonote and person fields; the multipart base adds all of them to the entity before
 * setupEntity appends the compressed images.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.response.model.i.IGeonote;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.io.util.IOLog;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.util.List;

/**
 *  Requests image upload and geonote creation in one go.
 */
public class CreateGeonoteWithImagesHttpRequest extends PostImagesHttpRequest {

    /**
     * Fixed value sent as geonote_type_id, matching the request without images.
     */
    private static final String DEFAULT_GEONOTE_TYPE_ID = "1";
    
    private static final String TAG = CreateGeonoteWithImagesHttpRequest.class.getSimpleName();

    private IGeonote mGeonote;

    public CreateGeonoteWithImagesHttpRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder,
            IGeonote geonote, List<IUploadImage> images) {
        super(handler, userDataHolder, images);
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
        // A null list or null entries contribute no person fields; each remaining attribute
        // repeats the attr_people[][...] keys in list order.
        if (personAttributes != null) {

            for (IGeonotePersonAttribute attribute: personAttributes) {

                if (attribute != null) {

                    addParameter("attr_people[][name]", attribute.getName());
                    addParameter("attr_people[][job]", attribute.getJob());
                    addParameter("attr_people[][hometown]", attribute.getHometown());
                    addParameter("attr_people[][birthday]", attribute.getBirthday());
                    addParameter("attr_people[][note]", attribute.getAdditionalNote());

                    int attributeId = attribute.getId();
                    // For example, an unsaved attribute with ID 0 sends its five text fields but
                    // no attr_people[][id].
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
        // Same endpoint as the create without images; only the body encoding and the image parts
        // differ.
        return RequestUrlConstants.GEONOTES_URL;
    }

}
