/*
 * Holds the two flags of a zip code check, whether the zip is permitted and whether the email is
 * waiting, read by Gson from is_zip_permitted and is_email_waiting.
 */
package com.drarero.android.placeprops.io.response;

import com.google.gson.annotations.SerializedName;

public class ZipCodeCheckAndWaitListResponse {
	/**
	 * These fields are public, so they can be read or set directly as well as through the
	 * accessors; a missing key leaves them false.
	 */
	@SerializedName("is_zip_permitted")
    public boolean mIsZipPermitted;
    @SerializedName("is_email_waiting")
    public boolean mIsEmailWaiting;
    
    public boolean isZipPermitted() {
    	return mIsZipPermitted;
    }
    
    public boolean isEmailWaiting() {
    	return mIsEmailWaiting;
    }
    
    /**
     * @param isZipPermitted the mIsZipPermitted to set
     */
    public void setZipPermitted(boolean isZipPermitted) {
        mIsZipPermitted = isZipPermitted;
    }
    
    /**
     * @param isEmailWaiting the mIsEmailWaiting to set
     */
    public void setIsEmailWaiting(boolean isEmailWaiting) {
        mIsEmailWaiting = isEmailWaiting;
    }

    @Override
	public String toString() {
		return "ZipCodeCheckAndWaitListResponse [mIsZipPermitted=" + mIsZipPermitted + ", mIsEmailWaiting=" + mIsEmailWaiting + "]";
	}
}
