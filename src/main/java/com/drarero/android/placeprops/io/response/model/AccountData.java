/*
 * Holds account summary values read from the JSON keys joined, next_payment_date and total_earned,
 * all kept as raw strings with no parsing of dates or amounts.
 */
package com.drarero.android.placeprops.io.response.model;

import com.google.gson.annotations.SerializedName;

public class AccountData {
   
    @SerializedName("joined")
    private String mJoined;
    
    @SerializedName("next_payment_date")
    private String mNextPaymentData;
    
    @SerializedName("total_earned")
    private String mTotalEarned;

    public String getJoined() {
        return mJoined;
    }

    public String getNextPaymentData() {
        return mNextPaymentData;
    }

    public String getTotalEarned() {
        return mTotalEarned;
    }
    
    
}
