package com.drarero.android.placeprops.utils.camera;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Resolves the Uri of a picked image (gallery, documents, downloads or a file Uri) to the path of
 * its file, so the image can be decoded and uploaded from disk.
 */
public class ImageFilePath {

	private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
	private static final String DOWNLOADS_AUTHORITY = "com.android.providers.downloads.documents";
	private static final String MEDIA_AUTHORITY = "com.android.providers.media.documents";
	private static final String PUBLIC_DOWNLOADS_URI = "content://downloads/public_downloads";

	/**
	 * @param context - Context used to query the content providers
	 * @param uri - Uri returned by the picker
	 * @return The file path, or null if the Uri does not lead to a file
	 */
	public static String getPath(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String documentId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if (EXTERNAL_STORAGE_AUTHORITY.equals(authority)) {
				// e.g. "primary:DCIM/Camera/IMG_1.jpg"
				String[] split = documentId.split(":");
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if (DOWNLOADS_AUTHORITY.equals(authority)) {
				if (documentId.startsWith("raw:")) {
					return documentId.substring(4);
				}
				try {
					Uri contentUri = ContentUris.withAppendedId(Uri.parse(PUBLIC_DOWNLOADS_URI),
							Long.valueOf(documentId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if (MEDIA_AUTHORITY.equals(authority)) {
				// e.g. "image:42"; only images are picked here
				String[] split = documentId.split(":");
				String selection = MediaStore.Images.Media._ID + "=?";
				String[] selectionArgs = new String[] { split[1] };
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection,
						selectionArgs);
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Reads the _data column (the file path) of the first row the Uri gives.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String path = null;
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}
}
