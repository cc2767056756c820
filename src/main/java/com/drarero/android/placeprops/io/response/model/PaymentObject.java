/*
 * Raw payment record parsed from JSON, carrying an id, name, title, short description, long text,
 * info-page flag, category text and update time on top of the data ImageDimensionData holds.
 */
package com.drarero.android.placeprops.io.response.model;

import com.drarero.android.placeprops.io.response.model.i.ImageDimensionData;
import com.google.gson.annotations.SerializedName;

public class PaymentObject extends ImageDimensionData {

    private static final long serialVersionUID = 256216458105142172L;

    @SerializedName(value = "id")
    private Integer mId;
    @SerializedName(value = "name")
    private String mName;
    @SerializedName(value = "title")
    private String mTitle;
    @SerializedName(value = "description")
    private String mShortDescription;
    @SerializedName(value = "text")
    private String mLongDescription;
    @SerializedName(value = "show_info_page")
    private Boolean mShowInfoActivity;
    @SerializedName(value = "payment_category_description")
    private String mPaymentCategory;
    /**
     * Kept as the raw updated_at string, with no date parsing.
     */
    @SerializedName(value = "updated_at")
    private String mUpdatedAt;

    /**
     * Passes the given image data to the parent constructor. The payment fields start as null, and
     * this class has no setters for them.
     */
    public PaymentObject(ImageDimensionData image) {
        super(image);
    }

    public Integer getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public String getLongDescription() {
        return mLongDescription;
    }
    
    public String getPaymentCategory() {
        return mPaymentCategory;
    }

    public Boolean getShowInfoActivity() {
        return mShowInfoActivity;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }
}
