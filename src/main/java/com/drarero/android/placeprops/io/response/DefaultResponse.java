/*
 * Base reply shape shared by most server responses: Gson fills status, reason, the settings and
 * credentials change flags and a session id from the matching JSON keys. Subclasses add their own
 * payload fields, and the protected setters let a subclass build an instance by hand instead of
 * through Gson. Absent keys leave the strings null and the flags false.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.ICredentialsChangedModel;
import com.google.gson.annotations.SerializedName;

public class DefaultResponse implements ICredentialsChangedModel {

	@SerializedName("status")
	private String mStatus;

	@SerializedName("reason")
	private String mReason;

	@SerializedName("settings_changed")
	private boolean mIsSettingsChanged;

	@SerializedName("credentials_changed")
	private boolean mIsCredentialsChanged;

	@SerializedName("session_id")
	private String mSessionId;

	public String getSessionId() {
		return mSessionId;
	}

	@Override
	public boolean isCredentialsChanged() {
		return mIsCredentialsChanged;
	}

	public boolean isSettingsChanged() {
		return mIsSettingsChanged;
	}

	public String getReason() {
		return mReason;
	}

	public String getStatus() {
		return mStatus;
	}

	protected void setReason(String reason) {
		mReason = reason;
	}

	protected void setStatus(String status) {
		mStatus = status;
	}

	protected void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}

	protected void setSettingsChanged(boolean isSettingsChanged) {
		mIsSettingsChanged = isSettingsChanged;
	}

	protected void setCredentialsChanged(boolean isCredentialsChanged) {
		mIsCredentialsChanged = isCredentialsChanged;
	}

	@Override
	public String toString() {
		return "DefaultResponse [mStatus=" + mStatus + ", mReason=" + mReason + ", mIsSettingsChanged=" + mIsSettingsChanged + ", mIsCredentialsChanged=" + mIsCredentialsChanged + ", mSessionId=" + mSessionId + "]";
	}
}
