/*
 * Describes one location fix: coordinates, altitude, speed, direction, horizontal and vertical
 * accuracy, app and fix timestamps, a failure flag with a comment, and the satellites seen. Most
 * values have setters, so an implementation can be filled step by step after it is created.
 */
package com.drarero.android.placeprops.io.response.model.i;

import java.util.List;

public interface ISLocation {

	float getDirection();

	float gethAccuracy();

	float getvAccuracy();

	float getSpeed();

	public double getLatitude();

	public void setLatitude(double latitude);

	public double getLongitude();

	public void setLongitude(double longitude);

	public double getAltitude();

	public void setAltitude(double altitude);

	/**
	 * The app timestamp and the fix timestamp are separate values, so a fix can carry both the
	 * time it was recorded and the fix's own time.
	 */
	public long getAppTimestamp();

	public void setAppTimestamp(long timestamp);

	public long getFixTimestamp();

	public void setFixTimestamp(long timestamp);

	public boolean isFail();

	public void setFail(boolean fail);

	public String getGPSDataComment();

	public void setGPSDataComment(String GPSDataComment);

	public void setFixTime(long fixTime);

	public long getFixTime();

	public void setSpeed(float speed);

	public void setDirection(float direction);

	public void setHorAccuracy(float horAccuracy);

	public void setVertAccuracy(float vertAccuracy);

	/**
	 * Each satellite entry gives a pseudo-random number, a timestamp and a signal-to-noise value.
	 */
	public List<ISSatellite> getSatellites();

	public void setSatellites(List<ISSatellite> satellites);
}
