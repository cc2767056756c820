/*
 * Invite code reply: Gson reads the message from the message key. The valid flag and error message
 * carry no key annotation and are changed through the public setters; the flag stays false until
 * setValid is called.
 */
package com.drarero.android.placeprops.io.response;

import com.google.gson.annotations.SerializedName;

public class InviteCodeResponse extends DefaultResponse {

	@SerializedName("message")
	private String mMessage;
	
	private boolean mIsValid;
	
	private String mErrorMessage;

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setValid(boolean isValid) {
		this.mIsValid = isValid;
	}

	public void setErrorMessage(String errorMessage) {
		this.mErrorMessage = errorMessage;
	}

	public boolean isValid() {
		return mIsValid;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}
}
