/*
 * Every demographic value, including age and household income, is returned as a String.
 */
package com.drarero.android.placeprops.io.response.model.i;

public interface IUserDemographics {
	String getZipCode();
	String getGender();
	String getAge();
	String getEthnicity();
	String getEducation();
	String getHouseholdIncome();
	String getRace();
}
