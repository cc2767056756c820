/*
 * Stores and reads the satellites seen for a location in satellite_table, one row per satellite,
 * keyed by location_id and its pseudo-random number. Writes take the geofence Satellite type,
 * while reads return CustomSatellite objects built from the stored PRN and the value written from
 * getSignalToNoise.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.drarero.android.geofence.location.model.Satellite;
import com.drarero.android.placeprops.core.location.model.CustomSatellite;
import com.drarero.android.placeprops.io.response.model.i.ISSatellite;

import java.util.ArrayList;
import java.util.List;

public class SatelliteDBAdapter extends BaseDBAdapter {
    
    /**
     * Returns every satellite row for the location id in cursor order, or an empty list when there
     * are none or the cursor is null.
     */
    public List<ISSatellite> querySatelliteRecord(int id) {
        List<ISSatellite> satelites = new ArrayList<ISSatellite>();
        String selection = "location_id = ?";
        String[] selectionArgs = { Integer.toString(id) };
        Cursor cursor = getDataBase().query("satellite_table", 
                null, selection, selectionArgs, null, null, null);
        
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int prn;
                    float sn;
                    ISSatellite satellite;
                    do {
                        prn = cursor.getInt(cursor.getColumnIndex("satelite_id"));
                        sn = cursor.getFloat(cursor.getColumnIndex("satelite_cn"));
                        satellite = new CustomSatellite(prn, sn);
                        satelites.add(satellite);
                    }
                    while(cursor.moveToNext());
                }
            }
            cursor.close();
        }
        closeDB();
        return satelites;
    }

    /**
     * Inserts one row per satellite and calls closeDB after each insert. It returns the last row
     * id only if every insert succeeded, otherwise -1. For example, ids 12 and 13 give 13, ids 12
     * and -1 give -1, and an empty list gives -1.
     */
    public long insertSateliteRecord(
            List<Satellite> satelites, long locationId) {
        long status = -1;
        boolean failed = false;
        for (Satellite s : satelites) {
            ContentValues values = getSateliteContentValues(s);
            values.put("location_id", locationId);
            long rowId = getDataBase().insert("satellite_table", null, values);
            closeDB();
            if (rowId == -1) {
                failed = true;
            } else {
                status = rowId;
            }
        }
        return failed ? -1 : status;
    }
    
    /**
     * Each satellite's row is found by location and PRN, and missing rows are not inserted. The
     * result is true only when every satellite updated at least one row, and it is also true for
     * an empty list.
     */
    public boolean updateSateliteRecord(
            List<Satellite> satelites, long locationId) {
        boolean status = true;
        for (Satellite s : satelites) {
            ContentValues values = getSateliteContentValues(s);
            values.put("location_id", locationId);
            int rowsAffected = getDataBase().update("satellite_table", values, 
                    "location_id =? AND satelite_id =?", 
                    new String[] {String.valueOf(locationId),
                            String.valueOf(s.getPseudoRandomNumber())});
            closeDB();
            // Once one update misses, status stays false for the rest of the loop, though the
            // later satellites are still written.
            if (!status || !(rowsAffected > 0)) {
                status = false;
            }
            else {
                status = true;
            }
        }
        return status;
    }
    
    /**
     * The id is a location id, so all satellites of that location are removed at once; the result
     * is true if any row was removed.
     */
    public boolean deleteSateliteRecord(long id) {
        int rowsAffected = getDataBase().delete("satellite_table", 
                "location_id =?", new String[] {String.valueOf(id)});
        boolean status = rowsAffected > 0;
        closeDB();
        return status;
    }
    
    /**
     * location_id is added by the callers, not here.
     */
    private static final ContentValues getSateliteContentValues(Satellite s) {
        ContentValues values = new ContentValues();
        values.put("satelite_id", s.getPseudoRandomNumber());
        values.put("satelite_cn", s.getSignalToNoise());
        return values;
    }
}
