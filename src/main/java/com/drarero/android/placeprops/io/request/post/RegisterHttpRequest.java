package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.response.model.i.IUserDemographics;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

/**
 * WSC POST request responsible for registering new respondent at server side.
 * User of this request should provide implementation of {@link HttpResponseHandler} in order to
 * process the server response.
 */
public class RegisterHttpRequest extends BaseHttpPostRequest {

    private static final String SERVICE_NAME = RequestUrlConstants.SIGN_UP_URL;
    private static final boolean SEND_USER_UPDATES_STATUS = true;
    public static final boolean UPLOAD_WHEN_CHARGING_ONLY = false;
    public static final int UPLOAD_CELLULAR_THRESHOLD = 0;
    private static final int DISABLE_PERMITTED_USERS_CHECK_VALUE = 1;

    private IUserDemographics mUser;
    private String mWsuInviteCode;
    private String mPhoneModel;
    private String mOSVersion;
    private String mSimpleNetworkName;

    private int mPaymentMethodId;
    private String mRespondentId;
    private String mPassword;

    /**
     *  Constructor.
     * @param handler handler of request execution.
     * @param id user id.
     * @param password user password.
     * @param paymentMethodId id of user payment method.
     * @param user user demographics.
     * @param wsuInviteCode wsu invite code; when null, default values are sent instead of device and demographic data.
     * @param phoneModel user phone model.
     * @param osVersion user OS version.
     * @param simpleNetworkName user network carrier name, e.g. AT&amp;T, Verizon, etc.
     */
    public RegisterHttpRequest(HttpResponseHandler handler, String id, String password, int paymentMethodId,
        IUserDemographics user, String wsuInviteCode, String phoneModel, String osVersion, String simpleNetworkName) {
        super(handler);
        mUser = user;
        mWsuInviteCode = wsuInviteCode;
        mPaymentMethodId = paymentMethodId;
        mPhoneModel = phoneModel;
        mOSVersion = osVersion;
        mSimpleNetworkName = simpleNetworkName;
        mRespondentId = id;
        mPassword = password;
    }

    @Override
    protected String getRequestUrl() {
        return SERVICE_NAME;
    }

    @Override
    protected void setupParameters() {
        super.setupParameters();
        // default values, to pass server check
        String phone = "\"\"";
        String platformVersion = phone;
        String osVersion = phone;
        String carrier = phone;

        // Every device field keeps the quoted default unless an invite code is given.
        // setupDemographis uses the same test, so both groups always switch together.
        if(mWsuInviteCode != null) { // invite code given, send real values
            phone = mPhoneModel;
            platformVersion = mOSVersion;
            osVersion = mOSVersion;
            carrier = mSimpleNetworkName;
        }
        // Password, demographic, update and payment parameters are added before the device fields.
        setupDemographis();
        addParameter("email_address", mRespondentId);
        // WSC expects enclosed in quotes values
        addParameter("phone_model", phone);
        addParameter("platform_version", platformVersion);
        addParameter("os_version", osVersion);

        addParameter("carrier_id", carrier);
        // android device
        addParameter("device_type", "1");
        addParameter("disable_permitted_users", DISABLE_PERMITTED_USERS_CHECK_VALUE);
        // The invite code is passed even when it is null, which is exactly the case where all the
        // defaults above were sent.
        addParameter("invite_code", mWsuInviteCode);

    }
    /**
     * Transforms user demographical data into request parameters.
     */
    private final void setupDemographis() {
        // default values, to pass server check
        String gender = "\"\"";
        String age = gender;
        String race = gender;
        String ethnicity = gender;
        String education = gender;
        String household = gender;
        String zipCode = gender;

        String sendUserUpdates = gender;
        String uploadWhenChargingOnly = gender;
        String uploadCellularThreshold = gender;
        // When the invite code is non-null, mUser must be non-null too, or the getters below throw
        // NullPointerException.
        if(mWsuInviteCode != null) { // invite code given, send real values
            gender = mUser.getGender();
            age = mUser.getAge();
            ethnicity = mUser.getEthnicity();
            education = mUser.getEducation();
            household = mUser.getHouseholdIncome();
            zipCode = mUser.getZipCode();
            race = mUser.getRace();

            // The constants go out as text: "true" for send_updates, "false" for upload_if_plugged
            // and "0" for upload_if_no_wifi.
            sendUserUpdates = String.valueOf(SEND_USER_UPDATES_STATUS);
            uploadWhenChargingOnly = String.valueOf(UPLOAD_WHEN_CHARGING_ONLY);
            uploadCellularThreshold = String.valueOf(UPLOAD_CELLULAR_THRESHOLD);
        }
        // Password and payment_option_id are sent whether or not an invite code is given; only the
        // fields above fall back to quoted defaults.
        addParameter("password", mPassword);
        addParameter("gender", gender);
        addParameter("age", age);
        addParameter("ethnicity", ethnicity);
        addParameter("education", education);
        addParameter("race", race);
        addParameter("zip_code", zipCode);

        addParameter("send_updates", sendUserUpdates);
        addParameter("upload_if_plugged", uploadWhenChargingOnly);
        addParameter("upload_if_no_wifi", uploadCellularThreshold);
        addParameter("household_income", household);

        addParameter("payment_option_id", mPaymentMethodId);
    }
}
