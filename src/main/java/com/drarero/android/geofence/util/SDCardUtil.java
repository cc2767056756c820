/*
 * Reports external storage state through Environment and builds per-package file paths on that
 * storage.
 */
package com.drarero.android.geofence.util;

import android.os.Environment;

import com.drarero.android.geofence.GeofenceApplication;

import java.io.File;

/**
 * Simple Util class to validate the External storage.
 */
public class SDCardUtil {

    private SDCardUtil() {
    }

    public static boolean isAvailableForRead() {

	String state = Environment.getExternalStorageState();

	// A read-only mount still counts as readable, unlike isAvailableForWrite.
	if ((Environment.MEDIA_MOUNTED.equals(state)) || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
	    return true;
	}

	return false;
    }

    public static boolean isAvailableForWrite() {
	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	    return true;
	}

	return false;
    }

    public static boolean isSDCardMounted() {
	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns external root/Android/data/package/fileName; only the package directory is created,
     * never the file, and the path is returned whatever mkdir reports.
     */
    public static String createExternalFileDir(final String fileName) {

	final String externalSDCardPath = Environment.getExternalStorageDirectory().getPath();
	final String packageName = GeofenceApplication.getContext().getPackageName();

	final File outputDir = new File(externalSDCardPath + "/Android/data/" + packageName);

	if (!outputDir.exists()) {
	    outputDir.mkdir();
	}

	return outputDir.toString() + "/" + fileName;
    }

}
