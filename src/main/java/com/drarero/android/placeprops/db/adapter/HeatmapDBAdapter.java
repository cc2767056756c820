/*
 * Saves and loads heatmap profiles in heatmap_profiles, looking them up by respondent id. Booleans
 * are stored as 1 or 0 on write and read back as true only for 1. createProfile uses a plain
 * insert while updateHeatmapProfile uses replace-on-conflict, and both share the same field
 * mapping.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapProfile;

public class HeatmapDBAdapter extends BaseDBAdapter {

	public HeatmapDBAdapter() {
	}
	
	public boolean createProfile(HeatmapProfile heatmapProfile) {
		ContentValues profileValues=HeatmapDBAdapter.getHeatmapProfileContentValues(heatmapProfile);
		// insert returns -1 on failure, so created is true for any row id of 0 or more.
		boolean created=getDataBase().insert("heatmap_profiles", null,profileValues)>=0;
		closeDB();
		return created;
	}
	
	private static final ContentValues getHeatmapProfileContentValues(HeatmapProfile heatmapProfile) {
		ContentValues values=new ContentValues();
		
		values.put("respondent_id",heatmapProfile.getRespondentId());
		values.put("download_timestamp",heatmapProfile.getDownloadTimeStamp());
		values.put("is_heatmap_downloaded",intValue(heatmapProfile.isHeatmapDownloaded()));
		values.put("is_heatmap_enabled",intValue(heatmapProfile.isHeatmapEnabled()));
		values.put("heatmap_url",heatmapProfile.getHeatmapUrl());
		return values;
	}
	private static final int intValue(boolean b){
		return b?1:0;
	}
	/**
	 * Only exactly 1 reads as true; 0, 2 and -1 all read as false.
	 */
	private static final boolean getBoolean(int b){
		return b==1?true:false;
	}
	/**
	 * When no row matches, the returned profile is the freshly built one with none of its fields
	 * set. When several rows match, each pass overwrites the same object, so the last row wins.
	 */
	public HeatmapProfile getUserHeatmapProfile(String respondentId,Boolean isProfileExist) {
		HeatmapProfile profile=new HeatmapProfile();
		String sql="SELECT * FROM heatmap_profiles WHERE "+
				"respondent_id = ?";
		String[] selectionArgs=new String[] {respondentId};
		Cursor cursor=getDataBase().rawQuery(sql, selectionArgs);
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do {
					isProfileExist= true;
					profile.setRespondentId(cursor.getString(cursor.getColumnIndex("respondent_id")));
					profile.setDownloadTimeStamp(cursor.getLong(cursor.getColumnIndex("download_timestamp")));
					int isHeatmapEnabled=cursor.getInt(cursor.getColumnIndex("is_heatmap_enabled"));
					profile.setHeatmapEnabled(getBoolean(isHeatmapEnabled));
					int isHeatmapDownloaded=cursor.getInt(cursor.getColumnIndex("is_heatmap_downloaded"));
					profile.setHeatmapDownloaded(getBoolean(isHeatmapDownloaded));
					String url=cursor.getString(cursor.getColumnIndex("heatmap_url"));
					profile.setHeatmapUrl(url);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		closeDB();
		return profile;
	}
	
	public void updateHeatmapProfile(HeatmapProfile heatmapProfile) {
		ContentValues profileValues=HeatmapDBAdapter.getHeatmapProfileContentValues(heatmapProfile);
		// CONFLICT_REPLACE swaps in the new row when it clashes with a unique key, so this call
		// serves as both insert and update. A -1 result becomes a RuntimeException, thrown after
		// the database is closed.
		boolean created=getDataBase().insertWithOnConflict("heatmap_profiles", null,profileValues,SQLiteDatabase.CONFLICT_REPLACE)>=0;
		closeDB();
		if(!created){
			throw new RuntimeException("Profile cannot be updated!");
		}
	}

}
