/*
 * Builds the form parameters for a heartbeat POST sent to the heartbeat upload URL within a user
 * session. The constructor only stores the heartbeat record and device strings. setupParameters
 * first lets the superclass add its parameters, then adds the heartbeat fields, the device fields
 * and, when present, activity-recognition observations, and finally logs the whole set.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.ar.core.model.IARWrapper;
import com.drarero.android.placeprops.ar.util.ARTextUtils;
import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.RequestParameter;
import com.drarero.android.placeprops.io.response.model.i.IHeartBeat;
import com.drarero.android.placeprops.io.util.IOLog;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

/**
 * WSC POST request responsible for heartbeat sending.
 * User of this request should provide implementation of {@link HttpResponseHandler} in order to
 * process the server response.
 */
public class SendHeartBeatHttpRequest extends BaseUserSessionHttpPostRequest {

    /**
     * The simple class name is used as the log tag, so debug lines are prefixed with
     * "SendHeartBeatHttpRequest".
     */
    private static final String TAG = SendHeartBeatHttpRequest.class.getSimpleName();

    /**
     * Supplies most of the parameters; it must be non-null, because setupParameters dereferences
     * it with no check.
     */
    private IHeartBeat mHeartBeat;
    private String mPhoneModel;
    private String mSimpleNetworkName;
    private String mOSVersion;
    /**
     * Already a string from the caller and sent unchanged as memory_used, separate from the
     * heartbeat's own memory_available value.
     */
    private String mUsedMemory;
    /**Constructor.
     * @param handler handler of request execution.
     * @param userDataHolder user session data holder.
     * @param heartBeat user heart beat data.
     * @param phoneModel user phone model.
     * @param simpleNetworkName simple network carrier name, e.g. AT&amp;T, Verizon, etc.
     * @param osVersion version of user OS at his phone.
     * @param usedMemory amount of used phone memory.
     */
    public SendHeartBeatHttpRequest(HttpResponseHandler handler,
            IUserDataHolder userDataHolder, IHeartBeat heartBeat, String phoneModel,
            String simpleNetworkName, String osVersion, String usedMemory) {
        super(handler, userDataHolder);
        mHeartBeat = heartBeat;
        mOSVersion = osVersion;
        mUsedMemory = usedMemory;
        mPhoneModel = phoneModel;
        mSimpleNetworkName = simpleNetworkName;
    }

    @Override
    protected void setupParameters() {
        // The parent's parameters are added first; the heartbeat fields follow them.
        super.setupParameters();
        addParameter("email_address", mHeartBeat.getRespondentEmailAddress());
        addParameter("application_version", mHeartBeat.getApplicationVersion());
        addParameter("battery_condition", mHeartBeat.getBatteryCondition());
        addParameter("memory_available", mHeartBeat.getMemoryAvailable());
        addParameter("cell_strength", mHeartBeat.getCellStrength());
        addParameter("gps_successful_count", mHeartBeat.getGpsSuccessfulCount());
        addParameter("gps_failed_count", mHeartBeat.getGpsFailedCount());
        addParameter("message", mHeartBeat.getReason());
        addParameter("timestamp", mHeartBeat.getTimestamp());
        addParameter("profile_no", mHeartBeat.getProfileNo());
        addParameter("phone_model", mPhoneModel);
        addParameter("carrier_id", mSimpleNetworkName);
        addParameter("os_version", mOSVersion);
        addParameter("wifi_ssid", mHeartBeat.getWirelessNetworkName());
        addParameter("wifi_mac_address", mHeartBeat.getWirelessNetworkMac());
        addParameter("cell_tower_id", mHeartBeat.getCellId());
        addParameter("memory_used", mUsedMemory);

        // Activity data is optional: when it is null no AR_ parameters are added at all, and the
        // request carries only the plain heartbeat and device fields.
        IARWrapper arData = mHeartBeat.getARData();
        if(arData != null) { // set observations
            addParameter(RequestParameter.AR_IN_VEHICLE, arData.getInVehicle());
            addParameter(RequestParameter.AR_STILL, arData.getStill());
            addParameter(RequestParameter.AR_TILTING, arData.getTilting());
            addParameter(RequestParameter.AR_ON_FOOT, arData.getOnFoot());
            addParameter(RequestParameter.AR_WALKING, arData.getWalking());
            addParameter(RequestParameter.AR_UNKNOWN, arData.getUnknown());
            addParameter(RequestParameter.AR_RUNNING, arData.getRunning());
            addParameter(RequestParameter.AR_ON_BICYCLE, arData.getOnBicycle());
            // The selected activity's type is turned into server-readable text, while its level is
            // sent as returned. getSelected() is called twice without a check, so it must be
            // non-null whenever activity data exists.
            addParameter(RequestParameter.AR_SELECTED_ACTIVITY,
                    ARTextUtils.getAsServerReadable(arData.getSelected().getType()));
            addParameter(RequestParameter.AR_SELECTED_LEVEL, arData.getSelected().getLevel());
            addParameter(RequestParameter.AR_OBSERVATION_TIME, arData.getTimestamp());
        }

        // Writes every parameter, including the respondent email address, to the debug log.
        IOLog.d(TAG, "Added parameters: " + getParameters());
    }
    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.HEARTBEAT_UPLOAD_URL;
    }

}
