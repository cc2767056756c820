/*
 * Appends text to Logs/Console.txt under the app's external cache directory, and also locates,
 * reads or deletes that file. Every write goes through saveToFile, which does nothing unless
 * member config enables console logging and a file path can be built, and which sends a local
 * ACTION_UPDATE_CONSOLE_ACTIIVITY broadcast after each successful append. The timing overload
 * formats start and stop as HH:mm:ss and the required time as whole seconds, builds a
 * comma-separated line, and writeLog(String) then prefixes the current time. Reading and deleting
 * check only the mounted state and the cache directory, not the logging flag.
 */
package com.drarero.android.placeprops.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.geofence.util.SDCardUtil;
import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.util.config.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ConsoleWriter {

    public static final String CONFIG_FILE = "Console.txt";

    public static final String PATH = "/Logs";
    private static final String DATE_FORMAT = "HH:mm:ss";

    public static void writeLog(long start, long stop, Location location, long requiredTime) {
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        String startTime = df.format(start);
        String stopTime = df.format(stop);
        // Integer division truncates milliseconds to whole seconds, e.g. 2500 gives "2".
        String requiredTimeString = String.valueOf(requiredTime / 1000);

        try {
            writeLog(startTime, stopTime, location, requiredTimeString);
        } catch (FileNotFoundException e) {
            DrareroLog.e(ConsoleWriter.class.getSimpleName(), "File not found.");
        }
    }

    /**
     * Unlike writeLog, no timestamp is added; the text is only wrapped in line breaks.
     */
    public static void writeActivityLog(String data) {
        String formatedData = "\n" + data + "\r\n";
        try {
            saveToFile(formatedData);
        } catch (FileNotFoundException e) {
            DrareroLog.e(ConsoleWriter.class.getSimpleName(), "File not found.");
        }
    }

    private static void writeLog(String start, String stop, Location location, String requiredTime) throws FileNotFoundException {
        String log = getLogAsString(start, stop, location, requiredTime);
        writeLog(log);
    }

    public static void writeLog(String data) throws FileNotFoundException {
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        // For data "x" at 14:03:09 this writes "\n14:03:09 : x\r\n".
        String log = "\n" + df.format(System.currentTimeMillis()) + " : " + data + "\r\n";
        saveToFile(log);
    }

    /**
     * Synchronized so that concurrent appends from this process do not interleave. The file is
     * opened in append mode and created on first write; an open console is told to reload.
     */
    private static synchronized void saveToFile(String log) throws FileNotFoundException {
        // Null when logging is off, storage is not mounted or no cache directory exists; then
        // nothing is written.
        File outputFile = createFileIfNotExist();

        if (AppConfig.getInstance().getMemberConfig().isConsoleLoggingEnabled() && outputFile != null) {
            FileOutputStream fos = null;
            try {
                // Append mode; the stream creates the file if only its directory exists.
                fos = new FileOutputStream(outputFile, true);
                OutputStreamWriter outStreamWriter = new OutputStreamWriter(fos);
                outStreamWriter.append(log);
                outStreamWriter.flush();
                outStreamWriter.close();
                // Sent only after the append succeeded, so a failed write triggers no reload.
                LocalBroadcastManager.getInstance(PlacePropsApplication.getContext())
                        .sendBroadcast(new Intent(Constants.ACTION_UPDATE_CONSOLE_ACTIIVITY));
            } catch (FileNotFoundException e) {
                DrareroLog.e("FileNotFoundException", e);
            } catch (IOException e) {
                DrareroLog.e("IOException", e);
            } finally {
                // Closes the stream when append or flush threw before the writer was closed.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Start "10:00:00", stop "10:00:05", location 1.5/2.5 and time "5" give "10:00:00 ,10:00:05
     * ,Success: 1.5/2.5,5\n"; a null location writes "Fail: 0/0 ," instead.
     */
    private static String getLogAsString(String start, String stop, Location location, String requiredTime) {
        StringBuilder builder = new StringBuilder();
        builder.append(start + " ,")
            .append(stop + " ,");
        if (location != null) {
            builder.append("Success: " + location.getLatitude() + "/" + location.getLongitude() + ",");
        } else {
            builder.append("Fail: 0/0" + " ,");
        }
        builder.append(requiredTime + "\n");
        return builder.toString();
    }

    /**
     * Returns the target File without creating it; only the Logs directory is made here.
     */
    private static File createFileIfNotExist() {
        File file = null;
        File sdCard = ConsoleWriter.getExternalDir();
        String path;
        File MTdirectory;

        if (AppConfig.getInstance().getMemberConfig().isConsoleLoggingEnabled()) {
            if (SDCardUtil.isSDCardMounted() && sdCard != null) {
                path = sdCard.getAbsolutePath();
                if (path != null) {
                    file = new File(path + PATH + "/" + CONFIG_FILE);
                    // If the file is absent the directory is created; the rebuilt File points to
                    // the same path.
                    if (!file.exists()) {
                        MTdirectory = new File(path + PATH);
                        MTdirectory.mkdirs();
                        file = new File(MTdirectory, CONFIG_FILE);
                    }
                }
            }
        }
        return file;
    }

    public static File getExternalDir() {
        Context context = PlacePropsApplication.getContext();
        // Null when there is no application context, or when the platform reports no external
        // cache directory.
        return context != null ? context.getExternalCacheDir() : null;
    }

    /**
     * Null when storage is unavailable or the file does not exist yet.
     */
    public static String getLogsFilePath() {
        String logPath = null;
        File sdcard = ConsoleWriter.getExternalDir();

        if (SDCardUtil.isSDCardMounted() && sdcard != null) {
            File file = new File(sdcard.getAbsolutePath() + PATH, CONFIG_FILE);

            if (file.exists()) {
                logPath = file.getAbsolutePath();
            }
        }
        return logPath;
    }

    /**
     * True when the file was deleted or was already absent; false when storage is unavailable or
     * the delete fails.
     */
    public static boolean deleteLogs() {
        boolean deleted = false;
        File sdcard = ConsoleWriter.getExternalDir();

        if (SDCardUtil.isSDCardMounted() && sdcard != null) {
            File file = new File(sdcard.getAbsolutePath() + PATH, CONFIG_FILE);

            if (file.exists()) {
                deleted = file.delete();
            } else {
                deleted = true;
            }
        }
        return deleted;
    }

    /**
     * Lines are concatenated with no separator, so line breaks are lost; on a read error the text
     * read so far is returned. When the file or storage is missing, a message string is returned
     * instead of null.
     */
    public static String getLogs() {
        String logs;
        File sdcard = ConsoleWriter.getExternalDir();

        if (SDCardUtil.isSDCardMounted() && sdcard != null) {
            File file = new File(sdcard.getAbsolutePath() + PATH, CONFIG_FILE);

            if (file.exists()) {
                logs = "";  // initialise logs to empty string
                FileInputStream fIn = null;
                try {
                    fIn = new FileInputStream(file);
                    InputStreamReader isr = new InputStreamReader(fIn);
                    BufferedReader buffreader = new BufferedReader(isr);

                    String readString = buffreader.readLine();
                    while (readString != null) {
                        logs += readString;
                        readString = buffreader.readLine();
                    }

                    isr.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } finally {
                    if (fIn != null) {
                        try {
                            fIn.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } else {
                logs = "The log file doesn't exist";
            }
        } else {
            logs = "The external memory is not available";
        }

        return logs;
    }

}
