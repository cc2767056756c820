/*
 * Runnable that turns an image URL into a local file path and reports it through
 * IDownloadImageListener. It looks for a saved copy in the external media directory, or in the app
 * cache directory when ImageUtil gives no external directory, and reports that path at once if one
 * is found. Otherwise it runs a DownloadImageHttpRequest whose response listener writes the bytes
 * into that directory and then reports either the new path or a failure.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;
import android.net.Uri;

import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.base.DownloadResponseHandler;
import com.drarero.android.placeprops.io.request.get.DownloadImageHttpRequest;
import com.drarero.android.placeprops.io.responselistener.DownloadResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.utils.image.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;

public class SimpleDownloadImageTask implements Runnable {
	
	private String mImageUrl;
	private Context mContext;
	private IDownloadImageListener mImageDownloadListener;
	/**
	 * A null URL or an unauthorized response calls neither method; every other run ends in exactly
	 * one of them.
	 */
	public interface IDownloadImageListener{
		void onDownloadImageSuccess(String filePath);
		void onDownloadImageFails();
	}
	
	public SimpleDownloadImageTask(String imageURL, Context context,IDownloadImageListener imageListener){
		mImageUrl = imageURL;
		mContext= context;
		mImageDownloadListener=imageListener;
    }
	
	public void run(){
    	// A null URL ends the run with no callback at all.
    	if (mImageUrl != null) {
  			String fileName = ImageUtil.getImageFilename(mImageUrl);
  			/*Get download directory*/
  			Uri externalDirUri = ImageUtil.getOutputMediaDirUri();
  			// fileDir is assigned in two branches, so it is not effectively final and the
  			// anonymous listener cannot capture it; setParams copies it in instead.
  			File fileDir = null;
  			/*External Directory found*/
  			if (externalDirUri != null) {
  				fileDir = new File(externalDirUri.getPath());
  			}
  			/*Internal Directory*/
  			else {
  				fileDir = mContext.getCacheDir();
  			}
  			// A non-null return is taken as an existing copy and reported as success, and no
  			// request is made.
  			String downloadedImagePath = ImageUtil.imageDownloadedPath(fileDir, fileName);
  			/*Download image if not already downloaded*/
  			if (downloadedImagePath != null) {
  				mImageDownloadListener.onDownloadImageSuccess(downloadedImagePath);
  			}  			
  			else {
  				final StringResult result = new StringResult();
  				DownloadResponseListener listener = (new DownloadResponseListener() {
  					File mFileDir;
  					String mFileName;

  					// Returns this so it can be chained onto the anonymous instance where it is
  					// created.
  					DownloadResponseListener setParams(File fileDir, String fileName) {
  						mFileDir = fileDir;
  						mFileName = fileName;
  						return this;
  					}

  					@Override
  					public void onUnauthorized() {
  						// Only clears the result and starts a login with the task's context; the
  						// caller's listener hears nothing on this path.
  						result.setStatus(null);
  						LoginManager.login(mContext);
  					}

  					@Override
  					public void onSuccess(byte[] responseData) {
  						// The result of mkdirs is not checked; if the directory still cannot be
  						// made, the FileOutputStream constructor throws and the catch reports
  						// failure.
  						if (!mFileDir.exists())
  							mFileDir.mkdirs();
  						File file = new File(mFileDir, mFileName);
  						FileOutputStream writer = null;
  						try {
  							writer = new FileOutputStream(file);
  							writer.write(responseData);
  							writer.close();
  						} catch (Exception ex) {

  							result.setStatus(null);
  							mImageDownloadListener.onDownloadImageFails();
  							return;
  						} finally {
  							// Runs on both paths, including the early return after a failed write;
  							// errors from close are ignored.
  							if (writer != null) {
  								try {
  									writer.close();
  								} catch (Exception closeEx) {
  								}
  							}
  						}
  						String downloadedImagePath = file.getAbsolutePath();
  						// The caller is told of success before result records the path.
  						mImageDownloadListener.onDownloadImageSuccess(downloadedImagePath);
  						result.setStatus(downloadedImagePath);
  					}

  					// A failed request or a failed write reaches onDownloadImageFails.
  					@Override
  					public void onError(String errorMessage) {
  						result.setStatus(null);
  						mImageDownloadListener.onDownloadImageFails();
  					}
  				}).setParams(fileDir, fileName);

  				DownloadResponseHandler responseHandler = new DownloadResponseHandler(listener);
  				DownloadImageHttpRequest request = new DownloadImageHttpRequest(responseHandler, mImageUrl);
  				request.execute();
  				result.getMessage();
  			}
  		}
    }
}
