/*
 * Fetches the image of a TourImage over HTTP and writes it to disk, unless a file for it is
 * already found there. run picks the target folder: the media folder from ImageUtil, or the app
 * cache folder when that Uri is null. It then checks for an existing file and otherwise builds a
 * request whose anonymous listener writes the bytes. Outcomes go to the optional
 * IDownloadImagePostExecutor: onImageDownloaded for a found or written file, onImageDownloadFail
 * for write or request errors.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;
import android.net.Uri;

import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.base.DownloadResponseHandler;
import com.drarero.android.placeprops.io.request.get.DownloadImageHttpRequest;
import com.drarero.android.placeprops.io.responselistener.DownloadResponseListener;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.image.ImageUtil;
import com.drarero.android.placeprops.utils.image.TourImage;

import java.io.File;
import java.io.FileOutputStream;

public class DownloadTourImageURLTask implements Runnable {

	private static final String TAG = DownloadTourImageURLTask.class
			.getSimpleName();

	private Context mContext;
	private TourImage mTourImage;
	/**
	 * Optional; it stays null with the two-argument constructor, and then outcomes are simply not
	 * reported.
	 */
	private IDownloadImagePostExecutor mIDownloadImagePostExecuter;

	public DownloadTourImageURLTask(TourImage tourImage, Context context) {
		this.mTourImage = tourImage;
		this.mContext = context;
	}

	public DownloadTourImageURLTask(TourImage tourImage, Context context,
			IDownloadImagePostExecutor executer) {
		this(tourImage, context);
		this.mIDownloadImagePostExecuter = executer;
		DrareroLog.d(TAG,
				"\n ------------------- \n Initialize. Image url:"
						+ tourImage.getImageUrl());
	}

	@Override
	public void run() {
		// A null image ends the task with no callback at all.
		if (mTourImage == null) {
			DrareroLog.d(TAG, "downloading file sourceURL is null");
			return;
		}
		String sourceURL = mTourImage.getImageUrl();
		DrareroLog.d(TAG, "downloading file " + sourceURL);
		final String fileName = ImageUtil.getImageFilename(sourceURL);

		// The same folder chosen here is used both for the lookup of an existing file and for the
		// later write.
		Uri imageDir = ImageUtil.getOutputMediaDirUri();
		File file = null;
		if (imageDir != null) {
			file = new File(imageDir.getPath());
		} else {
			file = mContext.getCacheDir();
		}
		// A non-null path means the file already exists, so success is reported straight away and
		// no request is sent.
		final String filePath = ImageUtil.imageDownloadedPath(file, fileName);
		if (filePath != null) {
			onPostExecute();
			DrareroLog.i(TAG, " Image already downloaded filePath "
					+ filePath);
			return;
		}

		DrareroLog.d(TAG,
				"Image is not downloaded yet.Start downloading...");
		final File fileDir = file;

		// setParams is chained onto the construction and returns the listener itself, so the write
		// uses exactly the folder and file name checked above.
		DownloadResponseListener listener = new DownloadResponseListener() {
			private File mFileDir;
			private String mFileName;

			public DownloadResponseListener setParams(File fileDir,
					String fileName) {
				this.mFileDir = fileDir;
				this.mFileName = fileName;
				return this;
			}

			@Override
			public void onUnauthorized() {
				// An unauthorized reply only starts a login; neither callback of the executor
				// fires here.
				LoginManager.login(mContext);
			}

			@Override
			public void onSuccess(byte[] imageData) {
				DrareroLog.d(TAG,
						"\n Image downloaded successfully ? "
								+ (imageData != null));
				// Creates the folder, with any missing parents, before the write.
				if (!mFileDir.exists()) {
					mFileDir.mkdirs();
				}
				File file = new File(mFileDir, mFileName);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					fos.write(imageData);
					fos.close();
				} catch (Exception e) {
					// Any failure lands here, including a null byte array passed to write. The
					// stream is closed, errors from that close are ignored, and failure is
					// reported.
					DrareroLog.e(TAG, e);
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception ignored) {
						}
					}
					onFail();
					return;
				}
				onPostExecute();
			}

			@Override
			public void onError(String errorMessage) {
				// Request errors are reported as a failure; the message itself is dropped.
				onFail();
			}

			private void onFail() {
				if (mIDownloadImagePostExecuter != null) {
					mIDownloadImagePostExecuter
							.onImageDownloadFail(mTourImage);
				}
			}

		}.setParams(fileDir, fileName);

		DownloadResponseHandler handler = new DownloadResponseHandler(listener);
		DownloadImageHttpRequest request = new DownloadImageHttpRequest(
				handler, sourceURL);
		request.execute();
	}

	/**
	 * Shared by the found-file path and the freshly-written path, so both report success the same
	 * way.
	 */
	private void onPostExecute() {
		if (mIDownloadImagePostExecuter != null) {
			mIDownloadImagePostExecuter.onImageDownloaded(mTourImage);
		}
	}

	public interface IDownloadImagePostExecutor {
		public void onImageDownloaded(TourImage image);

		public void onImageDownloadFail(TourImage image);
	}
}
