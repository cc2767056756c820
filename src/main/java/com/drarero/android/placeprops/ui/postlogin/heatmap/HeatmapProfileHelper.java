/*
 * Keeps one process-wide HeatmapProfile, loaded through HeapMapProfileUtil, and writes it back
 * through updateProfile after every change. The service uses isEnabled and isDownloaded to decide
 * whether to fetch, and setHeatmapUrl and setDownloadTime to record a finished download. setup()
 * resets the downloaded state once a new day has begun, so the next enabled, online start
 * downloads again.
 */
package com.drarero.android.placeprops.ui.postlogin.heatmap;

import android.text.TextUtils;

import com.drarero.android.placeprops.utils.TimeUtil;

import java.util.Date;

/**
 * Helper class to provide methods for modifying the HeatmapProfile data.
 */
public class HeatmapProfileHelper {

	private HeatmapProfile mProfile;

	/**
	 * Lazily created singleton; only the two static accessors are synchronized.
	 */
	private static HeatmapProfileHelper sHelper;
	
	private static final boolean ENABLED = true;

	private static final boolean DISABLED = false;
	
	public static final synchronized HeatmapProfileHelper getInstance() {
		if (sHelper == null) {
			sHelper = new HeatmapProfileHelper();
		}
		return sHelper;
	}
	
	/**
	 * Replaces the singleton with a fresh one that reloads the profile; references obtained
	 * earlier keep the old profile.
	 */
	public static synchronized HeatmapProfileHelper getNewInstance() {
		sHelper = new HeatmapProfileHelper();
		return sHelper;
	}
	
	private HeatmapProfileHelper() {
		initProfile();
	}
	
	private void initProfile() {
		HeatmapProfile profile = HeapMapProfileUtil.getProfile();
		setProfile(profile);
	}
	
	private void setProfile(HeatmapProfile profile) {
		mProfile = profile;
	}
	
	public void setEnabled() {
		setState(ENABLED);
	}
	
	public void setDisabled() {
		setState(DISABLED);
	}
	
	public void setDownloadedState(boolean isDownloaded) {
		mProfile.setHeatmapDownloaded(isDownloaded);
		HeapMapProfileUtil.updateProfile(mProfile);
	}
	
	public void setState(boolean isEnabled) {
		mProfile.setHeatmapEnabled(isEnabled);
		HeapMapProfileUtil.updateProfile(mProfile);
	}
	
	/**
	 * A null URL is ignored; otherwise the URL is stored and the profile is marked downloaded.
	 */
	public void setHeatmapUrl(String url) {
		if (url != null) {
			mProfile.setHeatmapUrl(url);
			setDownloadedState(true);
			HeapMapProfileUtil.updateProfile(mProfile);
		}
	}
	
	public String getHeatmapUrl() {
		return mProfile.getHeatmapUrl();
	}
	
	/**
	 * Stamps the current time and clears the downloaded flag.
	 */
	public void setDayMarker() {
		long dayMarker = getDayMarker();
	    mProfile.setDownloadTimeStamp(dayMarker);
	    mProfile.setHeatmapDownloaded(false);
	    HeapMapProfileUtil.updateProfile(mProfile);
	}
	
	/**
	 * Stamps the current time but leaves the downloaded flag as it is.
	 */
	public void setDownloadTime() {
		long dayMarker = getDayMarker();
		mProfile.setDownloadTimeStamp(dayMarker);
	    HeapMapProfileUtil.updateProfile(mProfile);
	}
	
	private long getDayMarker() {
	    Date date = new Date();
	    return date.getTime();
	}
	
	/**
	 * The stored timestamp is judged by TimeUtil.isAlreadyViewedToday.
	 */
	public boolean isAlreadyOpenedToday() {
	    long oldDayMarker = Long.valueOf(mProfile.getDownloadTimeStamp());
	    return TimeUtil.isAlreadyViewedToday(oldDayMarker);
	}

	/**
	 * True only when all three hold; for example, a set flag and a timestamp from today but a URL
	 * of "" gives false.
	 */
	public boolean isDownloaded() {
		boolean downloaded = true;
		boolean isDownloaded = mProfile.isHeatmapDownloaded();
		boolean isOpenedToday = isAlreadyOpenedToday();
		String heatmapUrl = getHeatmapUrl();
		boolean hasUrl = !TextUtils.isEmpty(heatmapUrl);
		downloaded = isDownloaded && isOpenedToday && hasUrl;
		return downloaded;
	}
	
	public boolean isEnabled() {
		return mProfile.isHeatmapEnabled();
	}

	/**
	 * The reset runs only when the stored timestamp is not from today.
	 */
	public void setup() {
		if (!isAlreadyOpenedToday()) {
			setDayMarker();
			setDownloadedState(false);
		}
	}
	
}
