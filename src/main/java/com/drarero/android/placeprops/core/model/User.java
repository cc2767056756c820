/*
 * Holds one respondent's account data in memory. This covers the id, the current password and a
 * staged new password, the internal-use flag, and the payment method name and id. It also covers a
 * private zone given by latitude, longitude and radius, a profile, demographics, two database ids,
 * and lists of partnerships, payments and chosen partnership ids. The constructor sets defaults,
 * so all three lists start empty and payment starts as "PayPal" with id 1. A new password only
 * takes effect when changePassword runs after setNewPassword.
 */
package com.drarero.android.placeprops.core.model;

import android.text.TextUtils;

import com.drarero.android.placeprops.core.data.settings.Profile;
import com.drarero.android.placeprops.io.response.model.Partnership;
import com.drarero.android.placeprops.io.response.model.Payment;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class User {

	private static final String TAG = User.class.getSimpleName();

	public static final boolean DEF_INTERNAL_USAGE = true;
	public static final String DEF_PAYMENT_METHOD = "PayPal";
	public static final int PAYPAL_METHOD_ID = 1;

	private String mRespondentId;

	private String mPassword;

	private String mNewPassword;

	private boolean mIsInternalUse;

	private String mPaymentMethod;

	private int mPaymentMethodId;

	private double mPrivateZoneLatitude;

	private double mPrivateZoneLongitude;

	private double mPrivateZoneRadius;
	
	private Profile mProfile;

	/**
	 * Created once here and handed out by getDemographics. Callers fill it through its own
	 * setters, because no setter replaces it.
	 */
	private UserDemographicsData mDemographicsData = new UserDemographicsData();
	
	private long mServerDatabaseRespondentId;
	
	private int mUserId;
	
	/*
	 * Partnerships the user can have
	 */
	private List<Partnership> mPartnerships;
	
	private List<Payment> mPayments;
	
	/*
	 * List of chosen partnerships 
	 */
	private List<Integer> mPartnershipsChosenIds;
	
	public User(String respondentId) {
		mRespondentId = respondentId;
		mIsInternalUse = DEF_INTERNAL_USAGE;
		mPaymentMethod = DEF_PAYMENT_METHOD;
		mPaymentMethodId = PAYPAL_METHOD_ID;
		mPartnerships = new ArrayList<Partnership>();
		mPayments   = new ArrayList<Payment>();
		mPartnershipsChosenIds = new ArrayList<Integer>();
	}

	public UserDemographicsData getDemographics() {
		return mDemographicsData;
	}
	
	public void setProfile(Profile profile) {
		DrareroLog.d(TAG, "set profile:" + profile);
		mProfile = profile;
	}

	/**
	 * @return the mProfile
	 */
	public Profile getProfile() {
		return mProfile;
	}

	public String getRespondentId() {
		return mRespondentId;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public boolean isInternalUse() {
		return mIsInternalUse;
	}

	public void setInternalUsage(boolean value) {
		DrareroLog.d(TAG, "changing internal user to : " + value);
		mIsInternalUse = value;
	}

	public String getPaymentMethod() {
		return mPaymentMethod;
	}

	public void setPaymentMethod(String method) {
		mPaymentMethod = method;
	}


	public void setNewPassword(String password) {
		mNewPassword = password;
	}

	public String getNewPassword() {
		return mNewPassword;
	}

	/**
	 * Copies the staged password only when it is neither null nor empty. mNewPassword is not
	 * cleared, so calling this again repeats the same copy.
	 */
	public void changePassword() {
		if(!TextUtils.isEmpty(mNewPassword)) {
			setPassword(mNewPassword);
		}
	}
	
	/**
	 * A null or empty value is ignored and the old id is kept. The log line is written in both
	 * cases.
	 */
	public void changeRespondentId(String newMail) {
		DrareroLog.d(TAG, "changing email");
		
		if(!TextUtils.isEmpty(newMail)) {
			mRespondentId = newMail;
		}
	}
	
	public double getPrivateZoneLatitude() {
		return mPrivateZoneLatitude;
	}

	public void setPrivateZoneLatitude(double privateZoneLatitude) {
		mPrivateZoneLatitude = privateZoneLatitude;
	}

	public double getPrivateZoneLongitude() {
		return mPrivateZoneLongitude;
	}

	public void setPrivateZoneLongitude(double privateZoneLongitude) {
		mPrivateZoneLongitude = privateZoneLongitude;
	}
	
	/**
	 * @return the mServerDatabaseRespondentId
	 */
	public long getServerDatabaseRespondentId() {
		return mServerDatabaseRespondentId;
	}

	/**
	 * @param mServerDatabaseRespondentId the mServerDatabaseRespondentId to set
	 */
	public void setServerDatabaseRespondentId(long mServerDatabaseRespondentId) {
		this.mServerDatabaseRespondentId = mServerDatabaseRespondentId;
	}
	
	/**
	 * @return the database respondent id
	 */
	public int getDatabaseRespondentID() {
		return mUserId;
	}

	/**
	 * @param databaseRespondentID the database respondent id to set
	 */
	public void setDatabaseRespondentID(int databaseRespondentID) {
		mUserId = databaseRespondentID;
	}

	public double getPrivateZoneRadius() {
		return mPrivateZoneRadius;
	}

	public void setPrivateZoneRadius(double privateZoneRadius) {
		mPrivateZoneRadius = privateZoneRadius;
	}
	
	
	public List<Partnership> getPartnerships() {
		return mPartnerships;
	}
	
	public void setPartnerships(List<Partnership> partnerships) {
		// Sorts the caller's list in place and then keeps that same list, so later changes made
		// through the caller's reference show up here. A null list makes Collections.sort throw
		// before the field changes.
		Collections.sort(partnerships);
		mPartnerships = partnerships;
	}
	
	public List<Payment> getPayments() {
		return mPayments;
	}
	
	/**
	 * Returns true unless CollectionUtil.isEmpty reports the payment list as empty.
	 */
	public boolean arePaymentsAvailable() {
		return !CollectionUtil.isEmpty(mPayments);
	}
	
	public void setPayments(List<Payment> payments) {
		// Like setPartnerships, this sorts the given list in place and stores it by reference.
		Collections.sort(payments);
		mPayments   = payments;
	}
	
	public int getPaymentMethodId() {
		return mPaymentMethodId;
	}
	
	/**
	 * Zero is ignored, so the previous id is kept. That is 1 from the constructor unless it was
	 * set earlier. Any other value, including a negative one, is stored.
	 */
	public void setPaymentMethodId(int paymentMethodId) {
		if(paymentMethodId != 0) {
			mPaymentMethodId = paymentMethodId;
		}
	}

	public List<Integer> getPartnershipsChosenIds() {
		return mPartnershipsChosenIds;
	}

	/**
	 * Unlike the other two list setters, this neither sorts nor checks the list. A null here
	 * replaces the empty list that the constructor created.
	 */
	public void setPartnershipsChosenIds(List<Integer> partnershipsChosen) {
		this.mPartnershipsChosenIds = partnershipsChosen;
	}

	/**
	 * Prints only the three private zone values.
	 */
	@Override
	public String toString() {
		return "User [mPrivateZoneLatitude=" + mPrivateZoneLatitude
				+ ", mPrivateZoneLongitude=" + mPrivateZoneLongitude
				+ ", mPrivateZoneRadius=" + mPrivateZoneRadius + "]";
	}

	
}
