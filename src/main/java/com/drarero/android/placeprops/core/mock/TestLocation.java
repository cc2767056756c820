/*
 * Holds one serializable point of a test route: provider name, latitude, longitude, altitude and
 * accuracy, plus its own id and the id of its route. The shorter constructors delegate to the full
 * one with id and route id 0, and the two-coordinate one also passes 0 for altitude and accuracy.
 * The coordinates can be read as a LatLng, compared with one, or overwritten from one.
 */
package com.drarero.android.placeprops.core.mock;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class TestLocation implements Serializable {
	private static final long serialVersionUID=1L;
	private int mId;
	private int mTestRouteId;
	private String mProvider;
	private double mLatitude;
	private double mLongitude;
	private int mAccuracy;
	private double mAltitude;
	
	public TestLocation(String provider, double latitude, double logitude, double altitude,int accuracy){
		this(0,0,provider, latitude,logitude,altitude,accuracy);
	}
	
	
	
	public TestLocation(String provider, double latitude, double logitude){
		this(0,0,provider, latitude,logitude,0,0);
	}
	
	public TestLocation(int id, int testRouteId, String provider, double latitude, double logitude, double altitude,int accuracy){
		mId=id;
		mTestRouteId = testRouteId;
		mProvider=provider;
		mLatitude=latitude;
		mLongitude=logitude;
		mAccuracy=accuracy;
		mAltitude=altitude;
	}
	
	
	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getProvider() {
		return mProvider;
	}

	public int getAccuracy() {
		return mAccuracy;
	}

	public double getAltitude() {
		return mAltitude;
	}

	

	public int getTestRouteId() {
		return mTestRouteId;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setTestRouteId(int testRouteId) {
		mTestRouteId = testRouteId;
	}

	public LatLng getAsLatLng(){
		return new LatLng(mLatitude,mLongitude);
		
	}


	/**
	 * Because this takes a LatLng, it overloads Object.equals rather than overriding it, so
	 * collections still compare by identity. The coordinates must match exactly with ==, so 51.5
	 * and 51.500001 differ.
	 */
	public boolean equals(LatLng location) {
		return (mLatitude==location.latitude && mLongitude==location.longitude);
		
	}

	/**
	 * Only the coordinates change; provider, altitude, accuracy and both ids stay as they were.
	 */
	public void set(LatLng location) {
		mLatitude=location.latitude;
		mLongitude=location.longitude;
		
	}

	/**
	 * For example, latitude 48.1 and longitude 11.5 give "48.1,11.5".
	 */
	public String getShortDescription(){
		StringBuilder sb=new StringBuilder();
		sb.append(mLatitude).append(",").append(mLongitude);
		return sb.toString();
	}

	@Override
	public String toString() {
		// The id, altitude and accuracy are left out.
		return "TestLocation [mProvider=" + mProvider + ", mLatitude="
				+ mLatitude + ", mLongitude=" + mLongitude + ", mTestRouteId="
				+ mTestRouteId + "]";
	}


}
