/*
 * Gson-mapped login reply that adds account details to the base status fields: user id, creation
 * time, payment option and preference, partnership option ids, a location with a private zone
 * radius, and three flags. The flags are boxed Booleans, so each is null when the server omits it,
 * while the primitive numbers default to 0. Callers unboxing isUsedInternal, hasInviteCode or
 * isOptInStatus must check for null first.
 */
package com.drarero.android.placeprops.io.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResponse extends DefaultResponse {

    @SerializedName("created_at")
    private long mCreatedAt;
    @SerializedName("payment_option_id")
    private int mPaymentOptionId;
    @SerializedName("partnership_options")
    private List<Integer> mPartnershipOptions;
    @SerializedName("payment_preference")
    private String mPaymentPreference;
    @SerializedName("internal_use")
    private Boolean mIsUsedInternal;
    /**
     * Longitude and latitude default to 0.0 when absent, so a missing location reads the same as
     * one at 0,0.
     */
    @SerializedName("longitude")
    private double mLongitude;
    @SerializedName("latitude")
    private double mLatitude;
    /**
     * The radius and the id are int, so a fractional value such as 1.5 under either key makes Gson
     * throw instead of rounding.
     */
    @SerializedName("private_zone_radius")
    private int mPrivateZoneRadius;
    @SerializedName("id")
    private int mUserId;
    @SerializedName("invite_code")
    private Boolean mHasInviteCode;
    @SerializedName("opt_status")
    private Boolean mIsOptInStatus;

    public String getPaymentPreference() {
        return mPaymentPreference;
    }

    public Boolean isUsedInternal() {
        return mIsUsedInternal;
    }

    public Boolean isOptInStatus() {
        return mIsOptInStatus;
    }

    public int getUserId() {
        return mUserId;
    }

    public Boolean hasInviteCode() {
        return mHasInviteCode;
    }

    public long getCreatedAt() {
        return mCreatedAt;
    }

    public int getPaymentOptionId() {
        return mPaymentOptionId;
    }

    public List<Integer> getPartnershipOptions() {
        return mPartnershipOptions;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public int getPrivateZoneRadius() {
        return mPrivateZoneRadius;
    }

    @Override
    public String toString() {
        // The base fields are printed first, then two line breaks, then the login fields.
        return super.toString() + "\n \n LoginResponse [mCreatedAt=" + mCreatedAt + ", mPaymentOptionId=" + mPaymentOptionId + ", mPartnershipOptions=" + mPartnershipOptions + ", mPaymentPreference=" + mPaymentPreference + ", mIsUsedInternal=" + mIsUsedInternal + ", mLongitude=" + mLongitude + ", mLatitude=" + mLatitude + ", mPrivateZoneRadius=" + mPrivateZoneRadius + ", mUserId=" + mUserId + ", mHasInviteCode=" + mHasInviteCode + ", mIsOptInStatus=" + mIsOptInStatus + "]";
    }

}
