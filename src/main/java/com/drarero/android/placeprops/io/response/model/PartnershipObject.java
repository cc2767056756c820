/*
 * Raw partnership record parsed from the JSON keys id, name, subtitle, info_title, info_text and
 * app_enabled, exposed through read-only getters.
 */
package com.drarero.android.placeprops.io.response.model;

import com.google.gson.annotations.SerializedName;

public class PartnershipObject {

    @SerializedName(value = "id")
    private Integer mId;
    @SerializedName(value = "name")
    private String mName;
    @SerializedName(value = "subtitle")
    private String mSubtitle;
    @SerializedName(value = "info_title")
    private String mInfoTitle;
    @SerializedName(value = "info_text")
    private String mInfoText;
    /**
     * A boxed Boolean, like the Integer id, so a key missing from the JSON leaves null. Unboxing
     * it without a check throws a NullPointerException.
     */
    @SerializedName(value = "app_enabled")
    private Boolean mAppEnabled;

    public Integer getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getInfoTitle() {
        return mInfoTitle;
    }

    public String getInfoText() {
        return mInfoText;
    }

    public Boolean getAppEnabled() {
        return mAppEnabled;
    }
}
