/*
 * Runnable that makes sure an image URL has a local copy and tells an optional post-executor when
 * it is done. A null URL returns at once without any callback. A copy already stored under the
 * URL's filename gives a callback with an empty string. Otherwise the bytes are downloaded,
 * written to the media output directory or the app cache, and the callback receives the URL. The
 * unauthorized path calls only login and gives no callback.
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

import java.io.File;
import java.io.FileOutputStream;

public class DownloadImageURLTask implements Runnable {

    private static final String TAG = DownloadImageURLTask.class.getSimpleName();

    private String mImageUrl;
    /**
     * Optional; when null, onPostExecute does nothing.
     */
    private IDownloadImagePostExecutor mIDownloadImagePostExecuter;
    private Context mContext;

    /**
     * Instances built this way have no post-executor, so the work is done without any
     * notification.
     */
    public DownloadImageURLTask(String imageURL, Context context) {
        mImageUrl = imageURL;
        mContext = context;
    }

    public DownloadImageURLTask(String imageURL,
                                Context context, IDownloadImagePostExecutor postExecutor) {
        this(imageURL, context);
        mIDownloadImagePostExecuter = postExecutor;
        DrareroLog.d(TAG, "\n ------------------- \n Initialize. Image url:" + imageURL);
    }

    public void run() {
        // Returning here skips onPostExecute, so a caller waiting for a callback gets none for a
        // null URL.
        if (mImageUrl == null) {
            DrareroLog.d(TAG, "downloading file sourceURL is null");
            return;
        }

        DrareroLog.d(TAG, "downloading file " + mImageUrl);

        String imageName = ImageUtil.getImageFilename(mImageUrl);
        Uri dir = ImageUtil.getOutputMediaDirUri();
        File file;
        if (dir != null) {
            file = new File(dir.getPath());
        } else {
            file = mContext.getCacheDir();
        }

        String path = ImageUtil.imageDownloadedPath(file, imageName);
        if (path != null) {
            // An empty string tells the post-executor the image was already present; a fresh
            // download passes the URL instead.
            onPostExecute("");
            DrareroLog.i(TAG, " Image already downloaded filePath " + path);
        } else {
            DrareroLog.d(TAG, "Image is not downloaded yet.Start downloading...");
            DownloadResponseListener responseListener = new DownloadResponseListener() {

                private File mFileDir;
                private String mFileName;

                public DownloadResponseListener setParams(File fDir, String fname) {
                    mFileDir = fDir;
                    mFileName = fname;
                    return this;
                }

                @Override
                public void onUnauthorized() {
                    // Only a new login is started, with no callback, so the post-executor hears
                    // nothing for this URL.
                    LoginManager.login(mContext);
                }

                @Override
                public void onSuccess(byte[] byteArray) {
                    DrareroLog.d(TAG, "\n Image downloaded successfully ? " + (byteArray != null));

                    if (!mFileDir.exists()) {
                        mFileDir.mkdirs();
                    }

                    File file = new File(mFileDir, mFileName);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        fos.write(byteArray);
                    } catch (Exception ex) {
                        DrareroLog.e(TAG, ex);
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception closeEx) {
                                DrareroLog.e(TAG, closeEx);
                            }
                        }
                    }
                    onPostExecute(mImageUrl);
                }
            }.setParams(file, imageName);
            DownloadResponseHandler handler = new DownloadResponseHandler(responseListener);
            DownloadImageHttpRequest request = new DownloadImageHttpRequest(handler, mImageUrl);
            request.execute();
        }
    }

    /**
     * Every notification goes through here, so a missing post-executor is handled in one place.
     */
    private void onPostExecute(String imageUrl) {
        if (mIDownloadImagePostExecuter != null) {
            mIDownloadImagePostExecuter.onImageDownloaded(imageUrl);
        }
    }

    /**
     * Implemented by callers that want to know when run() has finished with an image; the argument
     * is the URL, or an empty string for an already stored image.
     */
    public interface IDownloadImagePostExecutor {
        void onImageDownloaded(String imageUrl);
    }

}
