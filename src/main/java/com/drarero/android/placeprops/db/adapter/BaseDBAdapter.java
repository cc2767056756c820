/*
 * Gives subclasses the database held by DBWrapper.getInstance() and hands it back, both calls
 * synchronized on the adapter instance.
 */
package com.drarero.android.placeprops.db.adapter;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base class for all the DB adapters
 */
public class BaseDBAdapter {

    protected BaseDBAdapter() {
    }

    protected synchronized void closeDB() {
        DBWrapper.getInstance().releaseDB();
    }

    protected synchronized SQLiteDatabase getDataBase() {
        return DBWrapper.getInstance().getDB();
    }
}
