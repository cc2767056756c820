/*
 * Mutable location fix implementing ISLocation: each value is a plain field with a matching setter
 * and getter, and no value is checked or converted on the way in or out. Besides position,
 * accuracy, speed and timing, it carries a satellite list and a free-text comment.
 */
package com.drarero.android.placeprops.core.location.model;

import com.drarero.android.placeprops.io.response.model.i.ISLocation;
import com.drarero.android.placeprops.io.response.model.i.ISSatellite;

import java.util.ArrayList;
import java.util.List;

public class SLocation implements ISLocation {
	
	private double mAltitude;
	private double mLongitude;
	private double mLatitude;
	private long mAppTimestamp;
	private long mFixTimestamp;
	private float mHorAccuracy;
	private float mVertAccuracy;
	private float mSpeed;
	private float mDirection;
	private long mFixTime;
	private boolean mIsFail;
	/**
	 * Starts as an empty list, so getSatellites returns non-null until setSatellites replaces it;
	 * the list itself is returned, so callers that add to it change this object.
	 */
	private List<ISSatellite> mSatellites = new ArrayList<ISSatellite>();
	/**
	 * Null until setGPSDataComment is called; while null, toString prints the word null on the
	 * comment line.
	 */
	private String mGPSDataComment;

	@Override
	public double getAltitude() {
		return mAltitude;
	}

	@Override
	public double getLongitude() {
		return mLongitude;
	}

	@Override
	public double getLatitude() {
		return mLatitude;
	}

	@Override
	public long getAppTimestamp() {
		return mAppTimestamp;
	}

	@Override
	public long getFixTimestamp() {
		return mFixTimestamp;
	}

	/**
	 * Pairs with setHorAccuracy, just as getvAccuracy pairs with setVertAccuracy.
	 */
	@Override
	public float gethAccuracy() {
		return mHorAccuracy;
	}

	@Override
	public float getvAccuracy() {
		return mVertAccuracy;
	}

	@Override
	public float getSpeed() {
		return mSpeed;
	}

	@Override
	public float getDirection() {
		return mDirection;
	}

	@Override
	public long getFixTime() {
		return mFixTime;
	}

	@Override
	public boolean isFail() {
		return mIsFail;
	}

	@Override
	public void setAltitude(double altitude) {
		mAltitude = altitude;
	}

	@Override
	public void setLongitude(double longtitude) {
		mLongitude = longtitude;
	}

	@Override
	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	@Override
	public void setAppTimestamp(long appTimeStamp) {
		mAppTimestamp = appTimeStamp;
	}

	@Override
	public void setFixTimestamp(long fixTimestamp) {
		mFixTimestamp = fixTimestamp;
	}

	@Override
	public void setHorAccuracy(float horAccuracy) {
		mHorAccuracy = horAccuracy;
	}

	@Override
	public void setVertAccuracy(float vertAccuracy) {
		mVertAccuracy = vertAccuracy;
	}

	@Override
	public void setSpeed(float speed) {
		mSpeed = speed;
	}

	@Override
	public void setDirection(float direction) {
		mDirection = direction;
	}

	@Override
	public void setFixTime(long fixTime) {
		mFixTime = fixTime;
	}

	@Override
	public void setFail(boolean isFail) {
		mIsFail = isFail;
	}
	
	@Override
	public String toString() {
		// Writes one labelled line per value, separated by \n with no trailing newline; vertical
		// accuracy and satellites are left out, and Accuracy shows the horizontal value.
		StringBuilder sb = new StringBuilder();
		sb.append("Comment: ").append(mGPSDataComment);
		sb.append("\n");
		sb.append("Accuracy: ").append(mHorAccuracy);
		sb.append("\n");
		sb.append("Altitude: ").append(mAltitude);
		sb.append("\n");
		sb.append("Latitude: ").append(mLatitude);
		sb.append("\n");
		sb.append("Longitude: ").append(mLongitude);
		sb.append("\n");
		sb.append("Speed: ").append(mSpeed);
		sb.append("\n");
		sb.append("App Timestamp: ").append(mAppTimestamp);
		sb.append("\n");
		sb.append("Fix Timestamp: ").append(mFixTimestamp);
		sb.append("\n");
		sb.append("Directtion: ").append(mDirection);
		sb.append("\n");
		sb.append("FixTime: ").append(mFixTime);
		sb.append("\n");
		sb.append("IsFail: ").append(mIsFail);
		
		return sb.toString();
	}

	@Override
	public List<ISSatellite> getSatellites() {
		return mSatellites;
	}

	@Override
	public void setSatellites(List<ISSatellite> satellites) {
		// Stores the given reference rather than a copy, so later changes to that list show
		// through getSatellites.
		mSatellites = satellites;
	}

	@Override
	public String getGPSDataComment() {
		return mGPSDataComment;
	}

	@Override
	public void setGPSDataComment(String message) {
		mGPSDataComment = message;
	}
	
}
