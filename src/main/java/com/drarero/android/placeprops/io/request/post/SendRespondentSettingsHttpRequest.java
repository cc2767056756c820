package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

/**
 * WSC POST request responsible for notifying server about current respondent settings, such as
 * payment method id and private zone location. User of this request should provide implementation
 * of {@link HttpResponseHandler} in order to process the server response.
 */
public class SendRespondentSettingsHttpRequest extends BaseUserSessionHttpPostRequest {

    /**
     * Boxed types let callers pass null for any of the three settings.
     */
    private Integer mPaymentMethodId;
    private Double mPrivateZoneLatitude;
    private Double mPrivateZoneLongitude;
    /**
     * Constructor.
     *
     * @param handler handler of request execution.
     * @param sessionId session id of logged in user.
     * @param userId user server id.
     * @param paymentMethodId id of payment method.
     * @param privateZoneLatitude user private zone latitude value, in degrees.
     * @param privateZoneLongitude user private zone longitude value, in degrees.
     */
    public SendRespondentSettingsHttpRequest(HttpResponseHandler handler, String sessionId, long userId,
            Integer paymentMethodId, Double privateZoneLatitude, Double privateZoneLongitude) {
        // This path builds the session from a raw session id and user id instead of from an
        // IUserDataHolder.
        super(handler, sessionId, userId);
        mPaymentMethodId = paymentMethodId;
        mPrivateZoneLatitude = privateZoneLatitude;
        mPrivateZoneLongitude = privateZoneLongitude;
    }
    /**
     * Constructor.
     *
     * @param handler handler of request execution.
     * @param userDataHolder user session data holder.
     * @param paymentMethodId id of payment method.
     * @param privateZoneLatitude user private zone latitude value, in degrees.
     * @param privateZoneLongitude user private zone longitude value, in degrees.
     */
    public SendRespondentSettingsHttpRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder,
            Integer paymentMethodId, Double privateZoneLatitude, Double privateZoneLongitude) {
        super(handler, userDataHolder);
        mPaymentMethodId = paymentMethodId;
        mPrivateZoneLatitude = privateZoneLatitude;
        mPrivateZoneLongitude = privateZoneLongitude;
    }
    /**
     * Constructor.
     *
     * @param handler handler of request execution.
     * @param userDataHolder user session data holder.
     */
    public SendRespondentSettingsHttpRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder) {
        // Payment method, latitude and longitude all stay null here, yet setupParameters still
        // passes all three to addParameter.
        this(handler, userDataHolder, null, null, null);
    }

    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.RESPONDENT_SETTINGS_URL;
    }
    @Override
    protected void setupParameters() {
        super.setupParameters();
        // Latitude and longitude go out as separate keys, and neither is range-checked here.
        addParameter("payment_option_id", mPaymentMethodId);
        addParameter("lat", mPrivateZoneLatitude);
        addParameter("lon", mPrivateZoneLongitude);
    }

}
