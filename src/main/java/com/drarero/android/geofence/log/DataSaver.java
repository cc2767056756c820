/*
 * Writes CSV log rows to a file in external storage, doing each write on a newly started thread.
 * initialize opens a new timestamped file when none is open and starts a thread that writes the
 * header row. addRow starts one thread per row that appends under a lock on this object. save
 * starts a thread that flushes, closes and clears the writer, after which rows are dropped until
 * initialize opens another file. Results go to an optional IDataSaverListener, and the threads run
 * with no ordering between them.
 */
package com.drarero.android.geofence.log;

import android.os.Environment;

import com.drarero.android.geofence.GeofenceApplication;
import com.drarero.android.geofence.log.model.ILogFileRow;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.geofence.util.SDCardUtil;
import com.drarero.android.geofence.util.TimeUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DataSaver {
    /**
     * Set by initialize and kept after save, so getFileName returns the name of the last file.
     */
    private String mFileName = null;

    /**
     * Non-null only while a file is open: null before initialize, after a failed open and once a
     * save has finished.
     */
    private FileWriter mCurrentFile = null;

    private static final String FILE_PREFIX = "pp_gps_log_";

    private IDataSaverListener mListener;

    public void setListener(IDataSaverListener listener) {
        mListener = listener;
    }

    public void initialize() {
        // Only when no store is open
        if (mCurrentFile == null) {
            // Create new file
            mFileName = TimeUtil.generateFileName(FILE_PREFIX, ".csv");
            // The name is generated before opening, so getFileName returns it even when the open
            // fails.
            openStore();
        }
    }

    private void openStore() {

        // The returned string is used directly as the file path for FileWriter.
        String fileDir = SDCardUtil.createExternalFileDir(mFileName);

        try {
            // FileWriter with a path overwrites any existing file with that name.
            mCurrentFile = new FileWriter(fileDir);
            // Runs only after the writer is assigned, because initResult does nothing while
            // mCurrentFile is null.
            initResult();
            GFLog.d(this, "file store was created");
        } catch (IOException e) {
            GFLog.d(this, "file store creation failed");
            if (mListener != null) {
                mListener.onError("Cannot create file.");
            }
            // With no writer, addRow and save start no thread, and a later initialize tries again
            // with a new file name.
            mCurrentFile = null;
        }
    }

    /**
     * Writes the header row to the result file on a background thread.
     */
    public void initResult() {
        if (mCurrentFile != null) {
            Runnable initTask = new Runnable() {

                @Override
                public void run() {
                    try {

                        GFLog.d( DataSaver.this, "add initial row");
                        // Row text comes from ILogFileRow.toString in addRow, so columns line up
                        // only if that text follows these 21 names in this order.
                        mCurrentFile.append("timetag");
                        mCurrentFile.append(',');
                        mCurrentFile.append("location timestamp");
                        mCurrentFile.append(',');
                        mCurrentFile.append("latitude");
                        mCurrentFile.append(',');
                        mCurrentFile.append("longitude");
                        mCurrentFile.append(',');
                        mCurrentFile.append("altitude");
                        mCurrentFile.append(',');
                        mCurrentFile.append("speed");
                        mCurrentFile.append(',');
                        mCurrentFile.append("heading");
                        mCurrentFile.append(',');
                        mCurrentFile.append("accuracy");
                        mCurrentFile.append(',');
                        mCurrentFile.append("Comment");
                        mCurrentFile.append(',');
                        mCurrentFile.append("setting_Gfradius");
                        mCurrentFile.append(',');
                        mCurrentFile.append("setting_Gfperiod");
                        mCurrentFile.append(',');
                        mCurrentFile.append("battery_level");
                        mCurrentFile.append(',');
                        mCurrentFile.append("Still_level");
                        mCurrentFile.append(',');
                        mCurrentFile.append("Tilting_level");
                        mCurrentFile.append(',');
                        mCurrentFile.append("OnFoot_level");
                        mCurrentFile.append(',');
                        mCurrentFile.append("Walking_level");
                        mCurrentFile.append(',');
                        mCurrentFile.append("Running_level");
                        mCurrentFile.append(',');
                        mCurrentFile.append("OnBicycle_level");
                        mCurrentFile.append(',');
                        mCurrentFile.append("InVehicle_level");
                        mCurrentFile.append(',');
                        mCurrentFile.append("Unknown_level");
                        mCurrentFile.append(',');
                        mCurrentFile.append("Selected_activity");
                        mCurrentFile.append('\n');
                        // Started is reported from this background thread, after the full header
                        // is written; an IOException part way reports onError instead and leaves
                        // whatever was already appended.
                        if (mListener != null) {
                            mListener.onDataRecordingStarted();
                        }
                        GFLog.d(DataSaver.this, "add initial row done");
                    } catch (IOException e) {
                        if (mListener != null) {
                            mListener.onError("Cannot add title row");
                        }
                        GFLog.d(DataSaver.this, "add initial row failed");
                    }
                }
            };
            if (mCurrentFile != null) {
                Thread executor = new Thread(initTask);
                executor.setName("Data Recorder");
                // Thread priority is only a scheduling hint; it does not make the header finish
                // before row threads started later.
                executor.setPriority(Thread.MAX_PRIORITY);
                executor.start();
            }
        }
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * Checks if the external storage is (writable) available.
     */
    public static boolean isSDCardMounted() {
        // MEDIA_MOUNTED means mounted with read and write access; read-only media gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static File getExternalDir() {
        // getExternalCacheDir can return null when external storage is not available.
        return GeofenceApplication.getContext().getExternalCacheDir();
    }

    /**
     * Each call starts its own thread, so rows from quick successive calls can reach the file in
     * any order; the outer check only skips starting a thread, and the locked check inside the
     * task covers a save that finishes in between.
     */
    public void addRow(final ILogFileRow data) {

        Runnable addRowTask = new Runnable() {
            public void run() {
                try {
                    // A row still pending when the file is saved finds no file and is dropped.
                    synchronized (DataSaver.this) {
                        if (mCurrentFile == null) {
                            return;
                        }
                        // The row's toString is the CSV line; the line break is added here.
                        mCurrentFile.append(data.toString() + "\n");
                    }
                    GFLog.d(DataSaver.this, "add row to file:" + data);
                } catch (IOException e) {
                    GFLog.d(DataSaver.this, "cannot add data:" + data);
                    if (mListener != null) {
                        mListener.onError("Cannot add data row");
                    }
                }
            }
        };
        if (mCurrentFile != null) {
            Thread executor = new Thread(addRowTask);
            executor.setName("DATA_SAVER.ADD_ROW_THREAD");
            executor.start();
        }
    }

    public void save() {
        Runnable saveTask = new Runnable() {
            public void run() {
                try {
                    // Holds the same lock as the append in addRow, so an append never runs against
                    // a writer that is being closed.
                    synchronized (DataSaver.this) {
                        // A second save started before the first one clears the writer finds null
                        // here; the catch below then reports onError.
                        mCurrentFile.flush();
                        mCurrentFile.close();
                        mCurrentFile = null;
                    }
                    // Saved is reported only after the writer has been closed and cleared.
                    if (mListener != null) {
                        mListener.onDataRecordingSaved();
                    }
                    GFLog.d(DataSaver.this, "data saved to file");
                } catch (Exception e) {
                    GFLog.d(DataSaver.this, "fail to save the data");
                    if (mListener != null) {
                        mListener.onError("Cannot save the data");
                    }
                }
            }
        };
        // With no open file, save does nothing and no listener callback fires.
        if (mCurrentFile != null) {
            Thread executor = new Thread(saveTask);
            executor.setName("DATA_SAVER.SAVE");
            executor.start();
        }

    }

}
