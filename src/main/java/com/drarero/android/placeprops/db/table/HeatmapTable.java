/*
 * Holds heatmap fields: its URL, download time, the respondent id, and enabled and downloaded
 * flags.
 */
package com.drarero.android.placeprops.db.table;

/**
 * Heatmap table
 */
public class HeatmapTable {
    public static final String IS_HEATMAP_DOWNLOADED = "is_heatmap_downloaded";
	public static final String HEATMAP_URL = "heatmap_url";
	/**
	 * Same text as RespondentTable.ID_RESPONDENT.
	 */
	public static final String RESPONDENT_ID = "respondent_id";
	public static final String IS_HEATMAP_ENABLED = "is_heatmap_enabled";
	public static final String DOWNLOAD_TIMESTAMP = "download_timestamp";
}
