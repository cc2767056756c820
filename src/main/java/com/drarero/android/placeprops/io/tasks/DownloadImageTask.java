/*
 * Background task that gets an image from a URL, stores it locally and decodes it to a requested
 * width and height. The file goes under the media output directory, or the app cache when there is
 * none, named from the URL. A stored copy is reused unless removeIfExist is set, in which case it
 * is deleted and downloaded again. When there is no connection the task fails with null. The local
 * path is handed to the listener before the decoded bitmap is returned.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.base.DownloadResponseHandler;
import com.drarero.android.placeprops.io.request.get.DownloadImageHttpRequest;
import com.drarero.android.placeprops.io.responselistener.DownloadResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.tasks.request.DownloadImageRequest;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.DeviceStatusHelper;
import com.drarero.android.placeprops.utils.image.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadImageTask extends BaseAsyncTask<Void, Void, Bitmap> {

    private String mSourceUrl;
    private Context mContext;
    private DownloadImageRequest.DownloadImageListener mListener;
    private boolean mRemoveIfExist;

    /**
     * Target dimensions passed to decodeBitmapFromFile, so the returned bitmap is sized for its
     * display, not for the file.
     */
    private int mWidth;
    private int mHeight;
    public DownloadImageTask(Context context, DownloadImageRequest.DownloadImageListener executeListener, ITaskHolder taskHolder, String sourceUrl, int width, int height, boolean removeIfExist) {
        super(executeListener, taskHolder);
        mSourceUrl = sourceUrl;
        mWidth = width;
        mHeight = height;
        mRemoveIfExist = removeIfExist;
        mContext = context;
        mListener = executeListener;
    }

    private static final String TAG = "Image";
    @Override
    protected Bitmap doInBackground(Void... params) {

        String imageName = ImageUtil.getImageFilename(mSourceUrl);
        Uri dir = ImageUtil.getOutputMediaDirUri();
        File file;
        if (dir != null) {
            file = new File(dir.getPath());
        } else {
            file = mContext.getCacheDir();
        }

        DrareroLog.i(TAG, "dir: " + file.getAbsolutePath());

        String path = ImageUtil.imageDownloadedPath(file, imageName);
        // path keeps the old value after this delete, so the next condition fails and the image is
        // downloaded again.
        if (path != null && mRemoveIfExist) {
            ImageUtil.removeFile(file, imageName);
        }

        // With a stored file and removeIfExist false, nothing is downloaded and the existing path
        // is decoded.
        if (path != null && !mRemoveIfExist) {
            DrareroLog.i(TAG, " Image already downloaded filePath " + path);
        } else {
            // With no connection the task is marked failed and returns null before any path is
            // given to the listener.
            if (DeviceStatusHelper.isInternetConnected()) {
                final StringResult stringResult = new StringResult();
                DownloadResponseListener responseListener = new DownloadResponseListener() {

                    private File mFileDir;
                    private String mFileName;

                    // Passes the directory and filename into the anonymous listener and returns it
                    // so construction and setup form one expression.
                    public DownloadResponseListener setParams(File fDir, String fname) {
                        mFileDir = fDir;
                        mFileName = fname;
                        return this;
                    }

                    @Override
                    public void onUnauthorized() {
                        stringResult.setStatus(null);
                        // An unauthorized reply leaves the path null and starts a new login; this
                        // download is not retried.
                        LoginManager.login(mContext);
                    }

                    @Override
                    public void onSuccess(byte[] byteArray) {
                        // Success is marked once bytes arrive and withdrawn if writing them fails below.
                        setExecuteState(true);
                        if (!mFileDir.exists()) {
                            mFileDir.mkdirs();
                        }

                        File file = new File(mFileDir, mFileName);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            // If the write throws, the finally block still closes the stream;
                            // after a normal close, a second close there is harmless.
                            fos.write(byteArray);
                            fos.close();
                            stringResult.setStatus(file.getAbsolutePath());
                        } catch (Exception ex) {
                            DrareroLog.i(TAG, "Image write failed: " + ex);
                            setExecuteState(false);
                            stringResult.setStatus(null);
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        stringResult.setStatus(null);
                    }
                }.setParams(file, imageName);
                DownloadResponseHandler handler = new DownloadResponseHandler(responseListener);
                DownloadImageHttpRequest request = new DownloadImageHttpRequest(handler, mSourceUrl);
                request.execute();

                // Null unless the bytes were written, so an error, an unauthorized reply or a
                // failed write leads to decoding a null path.
                path = stringResult.getMessage();
            } else {
                setExecuteState(false);
                return null;
            }
        }

        DrareroLog.i(TAG, "path: " + path);

        // Set before decoding so the listener already has the path when the result is delivered.
        mListener.setImagePath(path);
        Bitmap result = ImageUtil.decodeBitmapFromFile(path, mWidth, mHeight);
        if (result != null) {
            DrareroLog.i(TAG, "Bitmap size: " + result.getRowBytes() * result.getHeight());
        }
        return result;
    }
}
