/*
 * Types whose toString yields a single comma-separated log file row.
 */
package com.drarero.android.geofence.log.model;

public interface ILogFileRow {

    public String toString();

}
