/*
 * Sends the session-bound opt-in PUT with the account and survey fields. When mHasOptedBefore is
 * true, setupParameters adds nothing beyond the inherited session id. Otherwise it always sends
 * the same set of keys. The survey fields and the three upload settings get real values only when
 * an invite code is present, and a placeholder otherwise.
 */
package com.drarero.android.placeprops.io.request.put;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.ISessionIdHolder;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

public class OptInHttpRequest extends BaseSessionHttpPutRequest {


	private String mWsuInviteCode;

	private boolean mHasOptedBefore;

	private String mPassword;

	private int mPaymentOptionId;
	
	private String mGender;
	
	private String mAge;
	
	private String mEthnicity;
	
	private String mEducation;
	
	private String mZipCode;
	
	private String mHouseHoldIncome;



	public OptInHttpRequest(HttpResponseHandler handler,
							String wsuInviteCode,
			boolean hasOptedBefore, ISessionIdHolder holder, String password,
							String gender,
							String age,
							String ethnicity,
							String education,
							String zipCode,
							String householdIncome,
							int paymentOptionId) {
		super(handler, holder);

		mWsuInviteCode = wsuInviteCode;
		mPassword = password;
		mPaymentOptionId = paymentOptionId;
		mHasOptedBefore = hasOptedBefore;
		mGender = gender;
		mAge = age;
		mEthnicity = ethnicity;
		mEducation = education;
		mZipCode = zipCode;
		mHouseHoldIncome = householdIncome;
	}

	@Override
	protected String getRequestUrl() {
		return RequestUrlConstants.OPT_IN_URL;
	}
	
	@Override
	protected void setupParameters() {
		super.setupParameters();
		// A user who has opted before sends only session_id, which comes from the parent.
		if (!mHasOptedBefore) {
			// The placeholder is the two-character text made of two double-quote characters, not
			// an empty string.
			final String emptyString = "\""+"\"";

			String gender = emptyString;
			String age = emptyString;
			String ethnicity = emptyString;
			String education = emptyString;
			String householdIncome = emptyString;
			String zipCode = emptyString;
			String send_updates = emptyString;
			String upload_if_charging_only = emptyString;
			String upload_if_no_wifi = emptyString;
			
			// Without an invite code, the demographic fields and upload settings all keep the
			// placeholder. invite_code, payment_option_id and password are still sent below.
			if (mWsuInviteCode != null) {
				gender = mGender;
				age = mAge;
				ethnicity = mEthnicity;
				education = mEducation;
				householdIncome = mHouseHoldIncome;
				zipCode = mZipCode;
				// With the constants below, these three become the texts "true", "false" and "0".
				send_updates = String.valueOf(SEND_USER_UPDATES_STATUS);
				upload_if_charging_only = String.valueOf(UPLOAD_WHEN_CHARGING_ONLY);
				upload_if_no_wifi = String.valueOf(UPLOAD_CELLULAR_THRESHOLD);

			}
			addParameter("invite_code", mWsuInviteCode);			
			addParameter("payment_option_id", mPaymentOptionId);
			addParameter("password", mPassword);
			addParameter("gender", gender);
			addParameter("age", age);
			addParameter("ethnicity", ethnicity);
			addParameter("education", education);
			addParameter("zip_code", zipCode);
			addParameter("send_updates", send_updates);
			// The key is upload_if_plugged, although its value comes from the charging-only
			// setting.
			addParameter("upload_if_plugged", upload_if_charging_only);
			addParameter("upload_if_no_wifi", upload_if_no_wifi);
			addParameter("household_income", householdIncome);

		}
	}
	
	/**
	 * Read only by setupParameters; a static final field may be declared after the method that
	 * uses it.
	 */
	private static final boolean SEND_USER_UPDATES_STATUS = true;

	/**
	 * how to upload data to the server; when plugged in?
	 */
	public static final boolean UPLOAD_WHEN_CHARGING_ONLY = false;

	/**
	 * how to upload data to the server without wifi
	 */
	public static final int UPLOAD_CELLULAR_THRESHOLD = 0;


}
