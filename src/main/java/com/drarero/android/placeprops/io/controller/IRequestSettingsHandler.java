/*
 * Setters for the request limits; RequestSettingsHandler ignores values below each minimum.
 */
package com.drarero.android.placeprops.io.controller;

public interface IRequestSettingsHandler {

	void setMaxRequestsPerDay(int maxPerDay);
	void setMaxRequestsPerMinute(int maxPerMin);
	void setBlockTimeInterval(int value);
}
