/*
 * Supplies the contents of map marker info windows: one inflated layout is reused for every marker
 * and filled with the marker title and a thumbnail. render picks the image source in a fixed
 * order: the default camera icon, the in-memory bitmap map, the local cache through ImageUtil, the
 * note's own image file, and finally a one-time background download. The download thread starts in
 * the constructor and reports back through handleDownloadThreadUpdate. That callback posts to the
 * handler and re-shows the last rendered marker's window, so the map asks for the contents again
 * and render runs once more. cancelLoading asks the thread to stop, and nothing here starts it
 * again.
 */
package com.drarero.android.placeprops.ui.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.tasks.DownloadImageURLTask;
import com.drarero.android.placeprops.io.tasks.DownloadImageURLThread;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IDownloadThreadListener;
import com.drarero.android.placeprops.ui.geonotes.misc.OverlayManager;
import com.drarero.android.placeprops.utils.image.ImageUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom adapter for showing prop information window on our map.
 */
public class GeonoteMarkerWindowAdapter implements
        GoogleMap.InfoWindowAdapter, IDownloadThreadListener {
    /**
     * Bounds passed to every ImageUtil decode, both set to 100 in the constructor; changing them
     * does not resize bitmaps already held in mBitmapHashMap.
     */
    private int mImageMaxHeight;
    private int mImageMaxWidth;
    /**
     * Marker that render last filled the layout for; the download callback and hideBubble act on
     * it.
     */
    private Marker mLastShownWindowsmarker;
    private LinearLayout mProgressbar;
    private View mLayout;
    private TextView mTitleUi;
    private Context mContext;
    private Handler mHandler;
    private ImageView mImageView;
    /**
     * Bitmaps kept for the adapter's lifetime, keyed by thumbnail URL for stored notes or by file
     * path for temporary notes; nothing here removes entries.
     */
    private Map<String, Bitmap> mBitmapHashMap;
    /**
     * URLs already queued for download, so opening the same window again does not queue the same
     * URL again.
     */
    private List<String> mAttemptedImagesToDownload;
    private OverlayManager mOverlayManager;
    private DownloadImageURLThread mDownloadImageThread;

    public GeonoteMarkerWindowAdapter(Context context, OverlayManager overlayManager) {
        mImageMaxHeight = 100;
        mImageMaxWidth = 100;
        mContext = context;
        // Inflated once with no parent and returned for every marker, so each render path must set
        // the image and progress visibility itself.
        mLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.bubble, null);
        // Bound to the looper of the thread that builds the adapter, so posted work runs there
        // rather than on the download thread.
        mHandler = new Handler();
        mOverlayManager = overlayManager;
        mBitmapHashMap = new HashMap<>();
        mAttemptedImagesToDownload = new ArrayList<>();
        mTitleUi = (TextView) mLayout.findViewById(R.id.bubble_text);
        mImageView = (ImageView) mLayout.findViewById(R.id.geonote_image);
        mProgressbar = (LinearLayout) mLayout.findViewById(R.id.progress);

        // Started at once, so the download thread runs for the adapter's life until cancelLoading
        // is called.
        mDownloadImageThread = new DownloadImageURLThread(this);
        mDownloadImageThread.setName("CustomInfoWindowAdapter.downloadImage");
        mDownloadImageThread.setPriority(Thread.MAX_PRIORITY);
        mDownloadImageThread.start();
    }

    public void cancelLoading() {
        if (mDownloadImageThread != null)
            mDownloadImageThread.requestStop();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame and makes the map call
        // getInfoContents for the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The map draws the returned view as an image when the window opens, so later changes to
        // mLayout only appear after showInfoWindow is called again.
        render(marker);
        return mLayout;
    }

    private void render(Marker marker) {
        mLastShownWindowsmarker = marker;
        String title = marker.getTitle();
        if (title != null) {
            // prop name
            mTitleUi.setText(title);
        } else {
            mTitleUi.setText("");
        }

        // A null id means the marker is not a stored note, so the temporary-note lookup is used
        // instead.
        Integer geonoteid = mOverlayManager.getGeonoteId(marker);
        if (geonoteid == null) { // trying to view not loaded prop
            renderNotSentProp(marker);
            return;
        }

        Geonote geonote = GeonoteManager.getInstance().getAll().get().get(geonoteid);
        // Returning here leaves the image and progress views as the previous render set them.
        if (geonote == null)
            return;
        String thumbnailImageURL = geonote.getThumbnailImageURL();
        // The camera icon is used only when there is no usable URL (null, or a file name of
        // missing.png) and no local image file either.
        if ((thumbnailImageURL == null || ImageUtil.getImageFilename(thumbnailImageURL).equals("missing.png"))
                && !geonote.isImageFilePathExist()) {
            // show default photo image icon
            mImageView.setImageResource(R.drawable.camera); // default image
            mImageView.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.GONE);
            return;
        }

        // The in-memory map is checked before any disk access, so a repeated open does no
        // decoding.
        if (mBitmapHashMap.containsKey(thumbnailImageURL)) {
            // bitmap exists in memory -show it at image place
            mImageView.setImageBitmap(mBitmapHashMap.get(thumbnailImageURL));
            mImageView.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.GONE);
            return;
        }

        Bitmap bitmap = null;
        if (thumbnailImageURL != null) {
            // try to load from local cache
            bitmap = ImageUtil.getBitamapByURL(thumbnailImageURL,
                    mImageMaxWidth, mImageMaxHeight, mContext);
        }
        if (bitmap != null) {
            // show bitmap from local cache and put it in hashmamap
            mImageView.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.GONE);

            mImageView.setImageBitmap(bitmap);
            mBitmapHashMap.put(thumbnailImageURL, bitmap);
        } else {
            // A bitmap decoded from the note's file is not stored in mBitmapHashMap, so it is
            // decoded again on each render; if decoding fails, the views keep their previous
            // state.
            if (geonote.isImageFilePathExist()) {
                // load image from filesystem if needed
                String imagePath = geonote.getImageFilePath();

                bitmap = ImageUtil.decodeBitmapFromFile(imagePath,
                        mImageMaxWidth, mImageMaxHeight);
                if (bitmap != null) {
                    // show bitmap from file
                    mImageView.setImageBitmap(bitmap);
                    mImageView.setVisibility(View.VISIBLE);
                    mProgressbar.setVisibility(View.GONE);
                }
                return;
            } else if (thumbnailImageURL != null && !mAttemptedImagesToDownload.contains(thumbnailImageURL)) {
                // nothing to be show - trying to download - just once
                downloadImage(thumbnailImageURL);
                // The URL is recorded when it is queued, not when the download succeeds, so each
                // URL is queued at most once per adapter.
                mAttemptedImagesToDownload.add(thumbnailImageURL);
            }
            // Reached both on first queueing and on later opens of an already-queued URL; the
            // spinner stays until a render finds the bitmap.
            mImageView.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.VISIBLE);
        }
    }

    private void renderNotSentProp(Marker marker) {
        // Temporary notes use a String id and are looked up in a separate store from stored notes.
        String geonoteid = mOverlayManager.getTempGeonoteId(marker);
        if (geonoteid == null)
            return;
        Geonote geonote = GeonoteManager.getInstance().getTemp().get()
                .get(geonoteid);
        if (geonote == null) {
            return;
        }
        String thumbnailImageFilePath = null;
        if (geonote.isImageFilePathExist()) {
            thumbnailImageFilePath = geonote.getImageFilePath();
        }

        if (thumbnailImageFilePath == null) {
            // show default image
            mImageView.setImageResource(R.drawable.camera);
            mImageView.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.GONE);
            return;
        }
        if (mBitmapHashMap.containsKey(thumbnailImageFilePath)) {
            // show from cache
            mImageView.setImageBitmap(mBitmapHashMap
                    .get(thumbnailImageFilePath));
            mImageView.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.GONE);
            return;
        }

        Bitmap bitmap = ImageUtil.decodeBitmapFromFile(thumbnailImageFilePath,
                mImageMaxWidth, mImageMaxHeight);
        if (bitmap != null) {
            // show from file
            mImageView.setImageBitmap(bitmap);
            // Cached under the file path, which renderNotSentProp checks first on the next open.
            mBitmapHashMap.put(thumbnailImageFilePath, bitmap);
        } else {
            // show default image
            mImageView.setImageResource(R.drawable.camera);
        }
        mImageView.setVisibility(View.VISIBLE);
        mProgressbar.setVisibility(View.GONE);
    }

    private void downloadImage(String sourceURL) {
        if (sourceURL == null)
            return;
        mDownloadImageThread.enqueueDownload(new DownloadImageURLTask(
                sourceURL, mContext));
    }

    @Override
    public void handleDownloadThreadUpdate() {
        // Called from the download thread; posting moves the marker calls onto the handler's
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only an open window is refreshed; showInfoWindow makes the map call
                // getInfoContents again, and a closed window stays closed.
                if (mLastShownWindowsmarker.isInfoWindowShown()) {
                    mLastShownWindowsmarker.showInfoWindow();
                }
            }
        });
    }

    /**
     * Call this method to manualy hide info window
     */
    public void hideBubble() {
        // Null until the first render, so there is nothing to hide before then.
        if (mLastShownWindowsmarker != null)
            mLastShownWindowsmarker.hideInfoWindow();
    }
}
