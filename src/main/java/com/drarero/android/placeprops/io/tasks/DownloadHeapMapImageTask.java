/*
 * Background task that makes sure the current heatmap image is stored locally, then decodes it at
 * its full stored size. Files go to the media output directory, or to the app cache when there is
 * none. Before the new image is handled, the file of the previously known heatmap URL is deleted
 * when that URL differs from the source. An existing file is reused unless removeIfExist is set.
 * Otherwise the image is downloaded when a connection exists and written to disk, and the
 * resulting path is given to the listener before decoding.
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
import com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapProfileHelper;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.DeviceStatusHelper;
import com.drarero.android.placeprops.utils.image.ImageUtil;
import com.drarero.android.placeprops.utils.image.WidthHeight;

import java.io.File;
import java.io.FileOutputStream;

public class DownloadHeapMapImageTask extends BaseAsyncTask<Void, Void, Bitmap>{

    private String mSourceUrl;
    private Context mContext;
    private DownloadHeapMapImageRequest.DownloadHeapMapImageListener mListener;
    private boolean mRemoveIfExist;
    public DownloadHeapMapImageTask(Context context, DownloadHeapMapImageRequest.DownloadHeapMapImageListener executeListener, ITaskHolder taskHolder, String sourceUrl, boolean removeIfExist) {
        super(executeListener, taskHolder);
        mSourceUrl = sourceUrl;
        mRemoveIfExist = removeIfExist;
        mContext = context;
        mListener = executeListener;
    }

    /**
     * Resolves the directory the same way doInBackground does, so it removes from the place the
     * image was saved. It deletes only when a stored file is found for the URL's filename.
     */
    private static final void removeImageByUrlIfExist(String url, Context context) {
        String imageName = ImageUtil.getImageFilename(url);
        Uri dir = ImageUtil.getOutputMediaDirUri();
        File file;
        if (dir != null) {
            file = new File(dir.getPath());
        } else {
            file = context.getCacheDir();
        }
        String path = ImageUtil.imageDownloadedPath(file, imageName);
        if (path != null) {
            ImageUtil.removeFile(file, imageName);
        }
    }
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

        DrareroLog.i(this, "dir: " + file.getAbsolutePath());

        String path = ImageUtil.imageDownloadedPath(file, imageName);
        // When the stored heatmap URL differs from the source, the old URL's file is removed so a
        // replaced heatmap leaves no stale image behind. When they match, the old file is kept
        // because it may be the one reused below.
        String heatMapOldImageUrl = HeatmapProfileHelper.getInstance().getHeatmapUrl();
        if (!mSourceUrl.equals(heatMapOldImageUrl)) {
            removeImageByUrlIfExist(heatMapOldImageUrl, mContext);
        }
        // path was looked up before this removal, so with removeIfExist true an existing file is
        // deleted and the next condition fails, sending control to the download branch.
        if (path != null && mRemoveIfExist) {
            removeImageByUrlIfExist(mSourceUrl, mContext);
        }

        // Cases: path found and removeIfExist false means the cached file is reused; no path, or
        // removeIfExist true, means a new download.
        if (path != null && !mRemoveIfExist) {
            DrareroLog.i(this, " Image already downloaded filePath " + path);
        } else {
            // Without a connection the task is marked failed and returns null, which the request
            // listener reports as onRequestFailed.
            if (DeviceStatusHelper.isInternetConnected()) {
                final StringResult stringResult = new StringResult();
                DownloadResponseListener responseListener = new DownloadResponseListener() {

                    private File mFileDir;
                    private String mFileName;

                    // Called right after construction to pass the target directory and filename
                    // into the anonymous listener, which it returns for chaining.
                    public DownloadResponseListener setParams(File fDir, String fname) {
                        mFileDir = fDir;
                        mFileName = fname;
                        return this;
                    }

                    @Override
                    public void onUnauthorized() {
                        stringResult.setStatus(null);
                        // An unauthorized reply leaves no path and starts a new login; the
                        // download itself is not retried here.
                        LoginManager.login(mContext);
                    }

                    @Override
                    public void onSuccess(byte[] byteArray) {
                        // The state is marked successful before the write. If the write then
                        // fails, the state is set back to failed.
                        setExecuteState(true);
                        if (!mFileDir.exists()) {
                            mFileDir.mkdirs();
                        }

                        // The file is named from the URL, the same name imageDownloadedPath looks
                        // up on later runs, so the next call finds and reuses it.
                        File file = new File(mFileDir, mFileName);
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                fos.write(byteArray);
                            } finally {
                                fos.close();
                            }
                            stringResult.setStatus(file.getAbsolutePath());
                        } catch (Exception ex) {
                            setExecuteState(false);
                            stringResult.setStatus(null);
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

                // Holds the written file's absolute path, or null after an error, an unauthorized
                // reply or a failed write.
                path = stringResult.getMessage();
            } else {
                setExecuteState(false);
                return null;
            }
        }
        // Set before decoding so the path is on the listener when onExecute receives the bitmap.
        mListener.setImagePath(path);
        // The bitmap is decoded at the image's own dimensions as read from the file, not scaled to
        // a requested size.
        WidthHeight widthHeight = ImageUtil.getRealBitmapSizesByFilePath(path);
        Bitmap result = ImageUtil.decodeBitmapFromFile(path, widthHeight.width, widthHeight.height);
        if (result != null) {
            DrareroLog.i(this, "Bitmap size: " + result.getRowBytes() * result.getHeight());
        }
        return result;
    }
}
