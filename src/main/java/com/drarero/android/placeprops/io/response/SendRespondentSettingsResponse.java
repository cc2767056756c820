/*
 * Carries the respondent settings reply that Gson fills from JSON, adding a payment option, a list
 * of partnership option ids and a private zone position and radius to the DefaultResponse fields.
 */
package com.drarero.android.placeprops.io.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SendRespondentSettingsResponse extends DefaultResponse {
    @SerializedName("payment_option_id")
    private int mPaymentOptionId;
    @SerializedName("partnership_options")
    private List<Integer> mPartnershipOptions;
    /**
     * Latitude, longitude and radius are kept as strings, so any numeric use needs a parse by the
     * caller.
     */
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longitude")
    private String mLongitude;
    @SerializedName("private_zone_radius")
    private String mPrivateZoneRadius;
    /**
     * @return the mPaymentOptionId
     */
    public int getPaymentOptionId() {
        return mPaymentOptionId;
    }

    /**
     * Returns the stored list itself; it stays null when the JSON has no "partnership_options"
     * key.
     */
    public List<Integer> getPartnershipOptions() {
        return mPartnershipOptions;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public String getPrivateZoneRadius() {
        return mPrivateZoneRadius;
    }
}
