package com.drarero.android.placeprops.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * File helpers of the test-route import.
 */
public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Returns the file system path of a file: or content: Uri, or null when it has none (for
     * example a content Uri whose provider keeps no _data column).
     */
    public static String getPath(Context context, Uri uri) {
        String path = null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { MediaStore.MediaColumns.DATA };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (columnIndex != -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
            } catch (Exception e) {
                DrareroLog.e(TAG, "getPath:" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * Returns the text after the last dot of the file name, as written (so "route.CSV" gives
     * "CSV"), or an empty string when the name has no dot.
     */
    public static String getExtension(String path) {
        String fileName = getFileName(path);
        int dotIndex = fileName.lastIndexOf('.');
        return dotIndex == -1 ? "" : fileName.substring(dotIndex + 1);
    }

    /**
     * Returns the last segment of the path, extension included.
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * Reads the whole file as UTF-8 text, line endings kept as they are in the file. Returns an
     * empty string when the file cannot be read.
     */
    public static String getPathTextContent(String path) {
        StringBuilder content = new StringBuilder();
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                content.append(buffer, 0, count);
            }
        } catch (IOException e) {
            DrareroLog.e(TAG, "getPathTextContent:" + e);
            content.setLength(0);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    DrareroLog.e(TAG, e);
                }
            }
        }
        return content.toString();
    }
}
