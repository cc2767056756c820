/*
 * Satellite reading fixed at construction: it keeps the prn and signal-to-noise values passed in
 * and offers getters only, with no setters.
 */
package com.drarero.android.placeprops.core.location.model;

import com.drarero.android.placeprops.io.response.model.i.ISSatellite;

public class CustomSatellite implements ISSatellite {
	
	private int mPseudoRandomNumber;
	private float mSignalToNoise;
	private long mTimeStamp;
	
	public CustomSatellite(int prn, float signalToNoise) {
		// Stamped with System.currentTimeMillis() when the object is built, in epoch milliseconds,
		// not with a time supplied by the caller.
		mTimeStamp = System.currentTimeMillis();
		this.mPseudoRandomNumber = prn;
		this.mSignalToNoise = signalToNoise;
	}

	@Override
	public int getPseudoRandomNumber() {
		return mPseudoRandomNumber;
	}

	@Override
	public float getSignalToNoise() {
		return mSignalToNoise;
	}

	@Override
	public long getTimeStamp() {
		return mTimeStamp;
	}

}
