/*
 * Uploads collected location samples for a signed-in user. setupParameters turns the
 * ICollectedData list into a JSON array, one object per sample via getJsonData and
 * getJsonLocationData, encodes the array's text with EncodeUtil and sends it as gps_data_encoded
 * with respondent_id, after the inherited session_id and id.
 */
package com.drarero.android.placeprops.io.request.post;

import android.text.TextUtils;

import com.drarero.android.placeprops.ar.core.sent.ISActivity;
import com.drarero.android.placeprops.ar.core.sent.SActivity;
import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.response.model.i.ICollectedData;
import com.drarero.android.placeprops.io.response.model.i.ISLocation;
import com.drarero.android.placeprops.io.response.model.i.ISSatellite;
import com.drarero.android.placeprops.io.util.EncodeUtil;
import com.drarero.android.placeprops.io.util.IOLog;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;
import com.drarero.android.placeprops.io.util.StringUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostLocationsHttpRequest extends BaseUserSessionHttpPostRequest {

    private static final String TAG = PostLocationsHttpRequest.class.getSimpleName();

    private List<ICollectedData> mData;
    private String mRespondentId;

    public PostLocationsHttpRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder, String respondent, List<ICollectedData> data) {
        super(handler, userDataHolder);
        mData = data;
        mRespondentId = respondent;
    }

    @Override
    protected void setupParameters() {
        super.setupParameters();

        // Starts empty; after a JSONException it stays empty and is still sent with respondent_id,
        // because only the IOException branch returns.
        String encData = "";
        try {
            JSONArray jsonData = getJsonData(mData);
            IOLog.d(TAG, "send locations:" + jsonData);
            encData = EncodeUtil.encode(jsonData.toString());
        } catch (JSONException e) {
            IOLog.e(TAG, "Building JSON array from location objects failed, aborting POST");
        } catch (IOException e) {
            IOLog.e(TAG, "Failed compressiong locations JSON array, aborting POST");
            // Returning here skips both parameters below, so the request carries only session_id
            // and id.
            return;
        }

        addParameter("respondent_id", mRespondentId);
        addParameter("gps_data_encoded", encData);

    }

    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.LOCATION_UPLOAD_URL;
    }

    /**
     * Builds one JSON object per item, in list order: location fields from getJsonLocationData,
     * plus an activity_recognition object only when the item has activity data. The list and each
     * item's location must be non-null, as both are used without checks.
     */
    private static final JSONArray getJsonData(List<ICollectedData> data) throws JSONException {
        JSONArray locationsArray = new JSONArray();

        for (ICollectedData dataItem : data) {

            JSONObject jLocation = new JSONObject();
            ISLocation locationData = dataItem.getLocation();
            getJsonLocationData(locationData, jLocation);

            // Activity data
            ISActivity activityData = dataItem.getActivity();
            if (null != activityData) {
                JSONObject jActivityData = SActivity.toJson(activityData);
                IOLog.d(TAG, "arData:" + jActivityData.toString());
                
                jLocation.put("activity_recognition", jActivityData);
            }

            locationsArray.put(jLocation);
        }

        return locationsArray;
    }

    private static final void getJsonLocationData(ISLocation location, JSONObject jLocation) throws JSONException {

        // Values are stored as strings; altitude, coordinates, speed and direction are formatted
        // by StringUtil.
        jLocation.put("altitude", StringUtil.formatDouble(location.getAltitude()));
        jLocation.put("lon", StringUtil.formatDouble(location.getLongitude()));
        jLocation.put("lat", StringUtil.formatDouble(location.getLatitude()));
        // timestamp and fix_timestamp carry the same getFixTimestamp value.
        jLocation.put("timestamp", Long.toString(location.getFixTimestamp()));
        jLocation.put("fix_timestamp", Long.toString(location.getFixTimestamp()));
        // Integer division truncates: a fix time of 12999 becomes "12".
        jLocation.put("locations_fixtime", Long.toString(location.getFixTime() / 1000));
        jLocation.put("speed", StringUtil.formatFloat(location.getSpeed()));
        jLocation.put("direction", StringUtil.formatFloat(location.getDirection()));
        // Unlike speed and direction, accuracy uses Float.toString directly rather than StringUtil
        // formatting.
        jLocation.put("accuracy", Float.toString(location.gethAccuracy()));

        // location_source is omitted when the comment is null or empty, since TextUtils.isEmpty
        // covers both.
        if (!TextUtils.isEmpty(location.getGPSDataComment())) {
            jLocation.put("location_source", location.getGPSDataComment());
        }

        List<ISSatellite> satellites = location.getSatellites();

        // The satellites key is always written; a null list yields an empty array, and each
        // satellite becomes an object with its pseudo-random number as satellite_id and its
        // signal-to-noise value as cn_ratio, both as strings.
        JSONArray satellitesArray = new JSONArray();
        if (null != satellites) {
            for (ISSatellite sat : satellites) {
                JSONObject satellite = new JSONObject();
                satellite.put("satellite_id", Integer.toString(sat.getPseudoRandomNumber()));
                satellite.put("cn_ratio", Float.toString(sat.getSignalToNoise()));

                satellitesArray.put(satellite);
            }
        }
        jLocation.put("satellites", satellitesArray);
    }

}
