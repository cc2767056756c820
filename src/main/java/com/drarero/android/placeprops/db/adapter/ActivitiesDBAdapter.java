/*
 * Stores and reads activity-recognition rows in the activities table, keyed by respondent and
 * location. insertCurrentActivity takes the current ARData from CurrentARDataStore, turns it into
 * column values with getCV and inserts them. The getActivity overloads map a row back into an
 * SActivity through fillResult, whose columns mirror those getCV writes. delete removes rows by
 * location. Each method that reaches the database gets it with getDataBase and calls closeDB once
 * its query, insert or delete has run.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.drarero.android.placeprops.ar.core.model.ARData;
import com.drarero.android.placeprops.ar.core.sent.ISActivity;
import com.drarero.android.placeprops.ar.core.sent.ISSelectedActivity;
import com.drarero.android.placeprops.ar.core.sent.SActivity;
import com.drarero.android.placeprops.ar.store.CurrentARDataStore;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.List;

public class ActivitiesDBAdapter extends BaseDBAdapter {

    private static final String TAG = ActivitiesDBAdapter.class.getSimpleName();

    public ActivitiesDBAdapter() {
    }

    /**
     * Returns the first row matching both ids and ignores any further matches; when no row
     * matches, the result is a fresh SActivity as its constructor left it, never null.
     */
    public ISActivity getActivity(long respondentDBNo, long locationId) {
        // A null column array selects every column, and fillResult needs most of them.
        String[] columns = null;
        String selection = "respondent_id=? AND location_id =?";
        String[] selectionArgs = new String[]{String.valueOf(respondentDBNo),
                String.valueOf(locationId)};

        SActivity result = new SActivity();

        Cursor cursor = getDataBase().query("activities", columns, selection,
                selectionArgs, null, null, null);

        DrareroLog.d(TAG, "getActivity.cursor:" + cursor);

        // The cursor is closed only when it was usable, but closeDB below runs in every case.
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                DrareroLog.d(TAG, "getActivity.fillResult");
                fillResult(result, cursor);
            }

            DrareroLog.d(TAG, "getActivity.cursor.close()");
            cursor.close();
        }

        DrareroLog.d(TAG, "getActivity.db.close()");
        closeDB();

        DrareroLog.d(TAG, "getActivity.result:" + result);

        return result;
    }

    /**
     * Maps whichever row the caller's cursor already points at; it neither moves nor closes the
     * cursor and never touches the database, so positioning and closing stay with the caller.
     */
    public ISActivity getActivity(Cursor cursor) {
        SActivity result = new SActivity();

        if (cursor != null && !cursor.isClosed()) {
            DrareroLog.d(TAG, "getActivity.fillResult");
            fillResult(result, cursor);
        }

        return result;
    }

    /**
     * Delete the records with specified location Ids
     * 
     * @param activityDataIds
     * @return Number of rows affected
     */
    public int delete(List<Integer> activityDataIds) {
        DrareroLog.d(TAG, "delete.IDs:" + activityDataIds);

        // Returning early avoids building an empty IN () clause and skips the database entirely,
        // so closeDB is not called on this path.
        if (activityDataIds.isEmpty()) {
            return 0;
        }

        StringBuilder idList = new StringBuilder();
        for (Integer id : activityDataIds) {
            idList.append(id.toString()).append(",");
        }
        // Drops the trailing comma: ids [3, 7] become "3,7," then "3,7", giving location_id IN
        // (3,7).
        idList.deleteCharAt(idList.length() - 1);

        int affectedRowsCount = getDataBase().delete("activities",
                "location_id IN (" + idList.toString() + ")", null);

        closeDB();

        DrareroLog.d(TAG, "delete.Affected rows count:" + affectedRowsCount);

        return affectedRowsCount;
    }

    /**
     * Records the snapshot currently held by CurrentARDataStore for this location and respondent;
     * returns the new row id, or -1 as SQLiteDatabase.insert reports on failure.
     */
    public long insertCurrentActivity(long locationId, long respondentDBNo) {
        DrareroLog.d(TAG, "insertActivityRecord " + locationId);
        ARData arData = new CurrentARDataStore().get();
        ContentValues values = getCV(locationId, arData);
        // respondent_id is added here because getCV fills only the location and activity columns.
        values.put("respondent_id", respondentDBNo);

        DrareroLog.d(TAG, "insert:" + arData);

        long idResult = getDataBase().insert("activities", null, values);

        closeDB();

        return idResult;
    }

    /**
     * The cursor must already sit on a row; column names must match those written by getCV, so
     * renaming a column means changing both places.
     */
    private void fillResult(SActivity result, Cursor cursor) {
        int still = cursor.getInt(cursor.getColumnIndex("still"));
        result.setStill(still);

        int tilting = cursor.getInt(cursor.getColumnIndex("tilting"));
        result.setTilting(tilting);

        int onFoot = cursor.getInt(cursor.getColumnIndex("on_foot"));
        result.setOnFoot(onFoot);

        int walking = cursor.getInt(cursor.getColumnIndex("walking"));
        result.setWalking(walking);

        int runing = cursor.getInt(cursor.getColumnIndex("running"));
        result.setRunning(runing);

        int onBicycle = cursor.getInt(cursor.getColumnIndex("on_bicycle"));
        result.setOnBicycle(onBicycle);

        int inVehicle = cursor.getInt(cursor.getColumnIndex("in_vehicle"));
        result.setInVehicle(inVehicle);

        int unknown = cursor.getInt(cursor.getColumnIndex("unknown"));
        result.setUnknown(unknown);

        long observationtime = cursor.getLong(cursor
                .getColumnIndex("observation_time"));
        result.setTimestamp(observationtime);

        // These locals are final so the anonymous ISSelectedActivity below can capture them; it
        // returns the fixed values read at mapping time.
        final int selectedLevel = cursor.getInt(cursor
                .getColumnIndex("selected_level"));
        final int selectedType = cursor.getInt(cursor
                .getColumnIndex("selected_type"));

        ISSelectedActivity selected = new ISSelectedActivity() {

            @Override
            public int getType() {
                return selectedType;
            }

            @Override
            public int getLevel() {
                return selectedLevel;
            }
        };

        result.setSelected(selected);
    }

    /**
     * arData.getSelected() must be non-null, since both selected_type and selected_level are read
     * from it.
     */
    private static final ContentValues getCV(long locationId, ARData arData) {
        ContentValues values = new ContentValues();
        values.put("location_id", locationId);
        values.put("still", arData.getStill());
        values.put("tilting", arData.getTilting());
        values.put("on_foot", arData.getOnFoot());
        values.put("walking", arData.getWalking());
        values.put("running", arData.getRunning());
        values.put("on_bicycle", arData.getOnBicycle());
        values.put("in_vehicle", arData.getInVehicle());
        values.put("unknown", arData.getUnknown());
        values.put("observation_time", arData.getTimestamp());
        values.put("selected_type", arData.getSelected().getType());
        values.put("selected_level", arData.getSelected().getLevel());

        return values;
    }
}
