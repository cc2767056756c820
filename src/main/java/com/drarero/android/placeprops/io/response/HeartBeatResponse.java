/*
 * Heartbeat reply built by a custom Gson deserializer rather than by field mapping. Every failed
 * read is logged and leaves its field at the default. JSON that is not an object yields a reply
 * with all defaults.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.util.IOLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class HeartBeatResponse extends DefaultResponse {

    private static final String TAG = HeartBeatResponse.class.getSimpleName();

    /**
     * This is the only constructor, so there is no no-argument one; the credentials flag stays
     * false until setCredentialsChanged is called.
     */
    public HeartBeatResponse(String sessionId, boolean isSettingChanges, String reason, String status)  {
        setSessionId(sessionId);
        setSettingsChanged(isSettingChanges);
        setReason(reason);
        setStatus(status);

    }

    /**
     * Gson calls this only when it is registered as the type adapter for HeartBeatResponse;
     * nothing on the class links it automatically.
     */
    public static class HeartBeatDeserializer implements JsonDeserializer<HeartBeatResponse> {

        @Override
        public HeartBeatResponse deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext ctx) {
            IOLog.d(TAG, "deserialize:" + json);
            String sessionId = "";
            boolean isSettingsChanged = false;
            String reason="";
            String status="";
            boolean isCredentialsChanged = false;
            // Each field is read on its own so a missing or malformed one keeps its default
            if (json.isJsonObject()) {
                final JsonObject heartBeatObject = (JsonObject) json;
                try {
                    // A missing key makes get return null, so getAsString throws; the catch logs
                    // it and sessionId keeps its empty default.
                    sessionId = heartBeatObject.get("session_id").getAsString();
                } catch (final Exception e) {
                    IOLog.e("HeartBeatDeserializer", e);
                }
                try {
                    reason = heartBeatObject.get("reason").toString();
                } catch (final Exception e) {
                    IOLog.e("HeartBeatDeserializer", e);
                }
                try {
                    // getAsBoolean parses a string primitive, so "true" in any letter case gives
                    // true, while a number such as 1 gives false.
                    isSettingsChanged = heartBeatObject.get("settings_changed").getAsBoolean();
                } catch (final Exception e) {
                    IOLog.e("HeartBeatDeserializer", e);
                }
                try {
                    // getAsString gives the bare text. A JSON null throws here, and a missing key
                    // makes get return null; the caught exception keeps "".
                    status = heartBeatObject.get("status").getAsString();
                } catch (final Exception e) {
                    IOLog.e("HeartBeatDeserializer", e);
                }
                try {
                    isCredentialsChanged = heartBeatObject.get("credentials_changed").getAsBoolean();
                } catch (final Exception e) {
                    IOLog.e("HeartBeatDeserializer", e);
                }
            }
            // The credentials flag is set after construction because the constructor has no
            // parameter for it.
            final HeartBeatResponse response = new HeartBeatResponse(sessionId, isSettingsChanged,reason,status);
            response.setCredentialsChanged(isCredentialsChanged);
            return response;
        }
    }
}
