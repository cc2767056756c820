/*
 * Holds the fields of one GPS row and turns them into a TestLocation. build reads latitude,
 * longitude and altitude from columns 1 to 3 and accuracy from column 10 of a row that is already
 * split. It then uses the five-value constructor with provider "gps", so email, the timestamps,
 * speed, track and satellite count stay null or zero. toLocation passes on only provider,
 * position, altitude and accuracy.
 */
package com.drarero.android.placeprops.ui.tests.parser;

import com.drarero.android.placeprops.core.mock.TestLocation;

public class GPSDataRow {
	private String mEmail;
	private double mLatitude;
	private double mLongitude;
	private double mAltitude;
	private long mDeviceTimestamp;
	private long mServerTimestamp;
	private float mSpeed;
	private int mTrack;
	private long mGpsTimestamp;

	private int mSatelliteCount;
	private int mAccuracy;
	private String mProviderName;

	/**
	 * Sets every field; build does not use this constructor.
	 */
	public GPSDataRow(String email, double latitude, double longitude, double altitude, long deviceTimestamp, long serverTimestamp
			, float speed, int track, long pointTime, int satelliteCount, int roundedAccuracy
			, String bestProvider) {
		mEmail = email;
		mLatitude = latitude;
		mLongitude = longitude;
		mAltitude = altitude;
		mDeviceTimestamp = deviceTimestamp;
		mServerTimestamp = serverTimestamp;
		mSpeed = speed;
		mTrack = track;
		mGpsTimestamp = pointTime;
		mSatelliteCount = satelliteCount;
		mAccuracy = roundedAccuracy;
		mProviderName = bestProvider;
	}
	
	/**
	 * Leaves email, both timestamps, speed, track, GPS time and satellite count at their default
	 * values.
	 */
	public GPSDataRow(	double latitude,
			 double longitude,
			 double altitude,
			 int accuracy, 
			 String providerName) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAltitude = altitude;
		mAccuracy = accuracy;
		mProviderName = providerName;
	}
	
	/**
	 * Reads the fields at call time, so setters called after build change the location it
	 * produces.
	 */
	public TestLocation toLocation() {
		return new TestLocation(mProviderName, mLatitude, mLongitude, mAltitude, mAccuracy);
	}

	/**
	 * Needs at least eleven entries; the parser checks for exactly twelve before calling. Columns
	 * 0, 4 to 9 and 11 are ignored. Double.valueOf and Integer.valueOf throw NumberFormatException
	 * on text that is not a number, and column 10 must be a whole number: "15" gives 15, but
	 * "15.0" throws.
	 */
	public static final GPSDataRow build(String[] split) {
		double latitude = Double.valueOf(split[1]);
		double longitude = Double.valueOf(split[2]);
		double altitude = Double.valueOf(split[3]);
		int accuracy = Integer.valueOf(split[10]);
		return new GPSDataRow(latitude, longitude, altitude, accuracy, "gps");
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}

	public double getAltitude() {
		return mAltitude;
	}

	public void setAltitude(double altitude) {
		this.mAltitude = altitude;
	}

	public long getDeviceTimestamp() {
		return mDeviceTimestamp;
	}

	public void setDeviceTimestamp(long deviceTimestamp) {
		this.mDeviceTimestamp = deviceTimestamp;
	}

	public long getServerTimestamp() {
		return mServerTimestamp;
	}

	public void setServerTimestamp(long serverTimestamp) {
		this.mServerTimestamp = serverTimestamp;
	}

	public float getSpeed() {
		return mSpeed;
	}

	public void setSpeed(float speed) {
		this.mSpeed = speed;
	}

	public int getTrack() {
		return mTrack;
	}

	public void setTrack(int track) {
		this.mTrack = track;
	}

	public long getGpsTimestamp() {
		return mGpsTimestamp;
	}

	public void setGpsTimestamp(long pointTime) {
		this.mGpsTimestamp = pointTime;
	}

	public int getSatelliteCount() {
		return mSatelliteCount;
	}

	public void setSatelliteCount(int satelliteCount) {
		this.mSatelliteCount = satelliteCount;
	}

	/**
	 * Returns the stored int widened to float, while the setter takes an int.
	 */
	public float getAccuracy() {
		return mAccuracy;
	}

	public void setAccuracy(int roundedAccuracy) {
		this.mAccuracy = roundedAccuracy;
	}

	public String getProviderName() {
		return mProviderName;
	}

	public void setProviderName(String bestProvider) {
		this.mProviderName = bestProvider;
	}

}
