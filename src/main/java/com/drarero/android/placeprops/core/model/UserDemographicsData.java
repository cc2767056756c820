/*
 * Plain holder for a user's demographic answers, all stored as strings. The getters implement
 * IUserDemographics, and each setter stores its value unchanged with no check. Every field stays
 * null until it is set.
 */
package com.drarero.android.placeprops.core.model;

import com.drarero.android.placeprops.io.response.model.i.IUserDemographics;

public class UserDemographicsData implements IUserDemographics {

	private String mGender;

	private String mAge;

	private String mEducation;

	private String mEthnicity;

	private String mHouseholdIncome;
	
	private String mZipCode;
	
	private String mRace;
	
	@Override
	public String getRace() {
		return mRace;
	}

	@Override
	public String getGender() {
		return mGender;
	}

	@Override
	public String getAge() {
		return mAge;
	}

	@Override
	public String getEducation() {
		return mEducation;
	}

	@Override
	public String getEthnicity() {
		return mEthnicity;
	}

	@Override
	public String getHouseholdIncome() {
		return mHouseholdIncome;
	}

	@Override
	public String getZipCode() {
		return mZipCode;
	}

	public void setAge(String age) {
		mAge = age;
	}

	public void setEthnicity(String ethnicity) {
		mEthnicity = ethnicity;
	}

	public void setZipCode(String zipCode) {
		mZipCode = zipCode;
	}

	public void setHouseholdIncome(String householdIncome) {
		mHouseholdIncome = householdIncome;
	}

	public void setEducation(String education) {
		mEducation = education;
	}

	public void setGender(String gender) {
		mGender = gender;
	}

	public void setRace(String race) {
		mRace = race;
	}

	/**
	 * Race is not included in this text, although it has a getter and a setter.
	 */
	@Override
	public String toString() {
		return "UserDemographicsData [mGender=" + mGender + ", mAge=" + mAge
				+ ", mEducation=" + mEducation + ", mEthnicity=" + mEthnicity
				+ ", mHouseholdIncome=" + mHouseholdIncome + ", mZipCode="
				+ mZipCode + "]";
	}
}
