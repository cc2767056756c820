/*
 * Holds one respondent's heatmap state: whether the feature is enabled, whether the image is
 * marked downloaded, the time of the last download or day reset, and the image URL. Every field is
 * plain and settable, and HeatmapProfileHelper reads and updates them.
 */
package com.drarero.android.placeprops.ui.postlogin.heatmap;

/**
 * Class which holds the data and methods to retrieve & set data related to the 
 * Heatmap feature.
 */
public class HeatmapProfile {

	/**
	 * Enabled state used by the respondent-only constructor.
	 */
	private static final boolean IS_HEATMAP_ENABLED = false;
	
	private String mRespondentId;
	
	private boolean mIsHeatmapEnabled;
	
	private boolean mIsHeatmapDownloaded;
	
	/**
	 * Milliseconds since the epoch, as stored by HeatmapProfileHelper; 0 after the respondent-only
	 * constructor.
	 */
	private long mDownloadTimeStamp;
	
	private String mHeatmapUrl;
	
	/**
	 * Leaves all fields at Java defaults: null strings, false flags and a timestamp of 0.
	 */
	public HeatmapProfile() {
		
	}
	
	/**
	 * New profile that is disabled and not downloaded, with timestamp 0 and an empty URL.
	 */
	public HeatmapProfile(String respondentId) {
		this(respondentId, IS_HEATMAP_ENABLED, false, 0, "");
	}

	public HeatmapProfile(String respondentId,
			boolean heatmapEnabled,
			boolean heatmapDownloaded,
			long downloadTimeStamp,
			String heatmapUrl) {
		mRespondentId = respondentId;
		mIsHeatmapEnabled = heatmapEnabled;
		mIsHeatmapDownloaded = heatmapDownloaded;
		mDownloadTimeStamp = downloadTimeStamp;
		mHeatmapUrl = heatmapUrl;
	}

	public String getRespondentId() {
		return mRespondentId;
	}

	public void setRespondentId(String mRespondentId) {
		this.mRespondentId = mRespondentId;
	}

	public boolean isHeatmapEnabled() {
		return mIsHeatmapEnabled;
	}

	public void setHeatmapEnabled(boolean mHeatmapEnabled) {
		this.mIsHeatmapEnabled = mHeatmapEnabled;
	}

	public boolean isHeatmapDownloaded() {
		return mIsHeatmapDownloaded;
	}

	public void setHeatmapDownloaded(boolean mHeatmapDownloaded) {
		this.mIsHeatmapDownloaded = mHeatmapDownloaded;
	}

	public long getDownloadTimeStamp() {
		return mDownloadTimeStamp;
	}

	public void setDownloadTimeStamp(long mDownloadTimeStamp) {
		this.mDownloadTimeStamp = mDownloadTimeStamp;
	}

	public String getHeatmapUrl() {
		return mHeatmapUrl;
	}

	public void setHeatmapUrl(String mHeatmapUrl) {
		this.mHeatmapUrl = mHeatmapUrl;
	}
	
}
