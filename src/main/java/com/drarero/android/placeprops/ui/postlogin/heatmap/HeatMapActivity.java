/*
 * Shows a heat-map image dated to yesterday. Setup asks HeatmapProfileHelper whether an image was
 * already downloaded. If so, it downloads again from the stored URL. If not,
 * GetHeatmapImageUrlTask fetches the URL first, and then DownloadHeapMapImageRequest fetches the
 * image. A successful download stores the URL and the downloaded flag in the helper, so later
 * visits take the shorter path. While the screen is resumed, a local broadcast with
 * HEATMAP_DOWNLOADED_ACTION cancels in-flight work and reloads from the helper's URL. Failures
 * show a dialog whose retry button reruns the whole decision.
 */
package com.drarero.android.placeprops.ui.postlogin.heatmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.tasks.DownloadHeapMapImageRequest;
import com.drarero.android.placeprops.io.tasks.GetHeatmapImageUrlTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.io.tasks.interfaces.IRequestImageListener;
import com.drarero.android.placeprops.io.util.DataTrafficUtil;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.TimeUtil;

public class HeatMapActivity extends TaskConsumeActivity {

    private ImageView mHeatMapView;
    /**
     * URL of the download in flight; it is saved to the helper only when that download succeeds.
     */
    private String mCurrentHeatMapUrl;
    private ProgressDialogWrapper mDialogHolder;
    private DownloadHeapMapImageRequest mDownloadImageRequest;
    /**
     * Set only by setupHeatMap and passed as the second argument of downloadImageURL, so the
     * broadcast path reuses the last value set there.
     */
    private boolean mRemoveAndDownloadAgain;
    private GetHeatmapImageUrlTask mHeatMapImageUrlTask;
    private TextView mHeatmapDate;

    @Override
    protected int getTitleBarCaption() {
        return R.string.heatmap;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.heatmap_layout;
    }

    @Override
    protected void setUpTitleControls() {
        super.setUpTitleControls();
        // The back button is hidden, and the right title button closes the screen instead.
        showTitleBackButton(false);
    }

    @Override
    protected View.OnClickListener getTitleRightButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    @Override
    protected void initControls() {
        super.initControls();

        // The receiver must exist before onResume registers it, so it is created here during
        // control setup.
        initUpdateUIBroadcastReceiver();

        mHeatMapView = (ImageView) findViewById(R.id.heatMap);
        mDialogHolder = new ProgressDialogWrapper(this);
        mHeatmapDate = (TextView) findViewById(R.id.heatmapDate);
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        // Runs before setupHeatMap reads the helper's downloaded flag and URL.
        HeatmapProfileHelper.getInstance().setup();

        setupDescription();
        mDialogHolder.dismissProgressDialog();
        setupHeatMap();
    }

    @Override
    protected void onResume() {
        super.onResume();

        DrareroLog.d(this, "Heatmap broadcast handler registered");
        // Registered only between onResume and onPause, so a broadcast sent while the screen is
        // paused does not reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mHeatMapStateReceiver,
                new IntentFilter(HeatmapCacheManager.HEATMAP_DOWNLOADED_ACTION));
    }

    @Override
    protected void onPause() {
        DrareroLog.d(this, "Heatmap broadcast handler unregistered");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHeatMapStateReceiver);

        super.onPause();
    }

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.heatmap_sc);
    }

    private void setupDescription() {
        String yesterdayDateTime = TimeUtil.getYesterdayDate();
        mHeatmapDate.setText(yesterdayDateTime);
    }

    /**
     * Three cases. Offline and not downloaded shows the no-network message and stops. Downloaded
     * loads from the stored URL, even when offline. Online and not downloaded fetches a fresh URL.
     * For example, with isDownloaded true, mRemoveAndDownloadAgain becomes false and
     * loadExistingHeatmapImage runs.
     */
    private void setupHeatMap() {
        boolean isAlreadyDownloaded = HeatmapProfileHelper.getInstance().isDownloaded();
        mRemoveAndDownloadAgain = !isAlreadyDownloaded;

        DrareroLog.d("HeatMapActivity", "Is heatmap already downloaded ? " + isAlreadyDownloaded);

        if (!DataTrafficUtil.hasInternetConnection(HeatMapActivity.this) && !isAlreadyDownloaded) {
            showNoNetworkConnectionMessage();
            return;
        }

        if (isAlreadyDownloaded) {
            loadExistingHeatmapImage();
        } else {
            loadHeatMapImageUrl();
        }
    }

    private void loadExistingHeatmapImage() {
        DrareroLog.d("HeatMapActivity", "Start of download heatmap image");

        String url = HeatmapProfileHelper.getInstance().getHeatmapUrl();

        // No task listener shows a dialog on this path, so the downloading dialog is shown here;
        // DownloadImageListener closes it.
        mDialogHolder.showDownloadingDataDialog();

        downloadHeatmapImage(url);
    }

    private void showNoNetworkConnectionMessage() {
        InfoDialogBuilder builder = new InfoDialogBuilder(this, DialogBuilder.DialogButtonMode.BUTTON);
        builder.setMessage(R.string.server_unreachable_text);
        builder.getDialog().show();
    }

    private void loadHeatMapImageUrl() {
        DrareroLog.d("HeatMapActivity", "Start of download heatmap image URL");

        final HeatMapImageUrlListener imageUrlListener = new HeatMapImageUrlListener();
        // The please-wait dialog comes from the listener's onStart, not from here. The task is
        // kept in a field so a broadcast can cancel it.
        mHeatMapImageUrlTask = new GetHeatmapImageUrlTask(HeatMapActivity.this, imageUrlListener, getTaskController());
        mHeatMapImageUrlTask.execute();
    }

    private void downloadHeatmapImage(String url) {
        // The URL is kept for onRequestSuccess, which stores it in the helper.
        mCurrentHeatMapUrl = url;
        mDownloadImageRequest = new DownloadHeapMapImageRequest(this, getTaskController());
        mDownloadImageRequest.setImageListener(new DownloadImageListener());
        mDownloadImageRequest.downloadImageURL(url, mRemoveAndDownloadAgain);
    }

    /**
     * Shows the failed task's result string as the message, in a dialog the user can cancel.
     */
    public void onFail(String result) {
        InfoDialogBuilder builder = new InfoDialogBuilder(this, DialogBuilder.DialogButtonMode.BUTTON);
        builder.setTitle(R.string.app_name);
        builder.setMessage(result);
        builder.setCancelable(true);
        builder.showDialog();
    }

    /**
     * Shared by the URL task's success path and the broadcast path.
     */
    public void onHeatMapUrlReceived(String result) {
        downloadHeatmapImage(result);
    }

    private void initUpdateUIBroadcastReceiver() {
        mHeatMapStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DrareroLog.d(HeatMapActivity.this, "Handling service downloaded image..");
                onAutomaticallyDownloadedHeatmap();
            }
        };
    }

    /**
     * Any running request and URL task are cancelled before the image is loaded from the URL the
     * helper holds. A new downloading dialog is shown because loading goes straight to
     * downloadHeatmapImage.
     */
    protected void onAutomaticallyDownloadedHeatmap() {
        if (mDownloadImageRequest != null) {
            mDownloadImageRequest.cancel();
        }

        if (mHeatMapImageUrlTask != null) {
            mHeatMapImageUrlTask.cancel(true);
        }

        DrareroLog.d(this, "Loading service downloaded heatmap image...");

        String heatmapImageUrl = HeatmapProfileHelper.getInstance().getHeatmapUrl();

        mDialogHolder.showDownloadingDataDialog();

        onHeatMapUrlReceived(heatmapImageUrl);
    }

    /**
     * The one-argument success stores state and shows the image. The no-argument success only
     * closes the dialog.
     */
    private class DownloadImageListener implements IRequestImageListener {
        @Override
        public void onRequestFailed() {
            mDialogHolder.dismissProgressDialog();

            showErrorMessageDialog();
        }


        @Override
        public void onRequestSuccess(Bitmap image, String imagePath) {
            HeatmapProfileHelper helper = HeatmapProfileHelper.getInstance();

            // Saving the URL and the flag here makes the next setupHeatMap take the
            // already-downloaded path.
            helper.setHeatmapUrl(mCurrentHeatMapUrl);
            helper.setDownloadedState(true);

            mDialogHolder.dismissProgressDialog();
            mHeatMapView.setImageBitmap(image);
        }

        @Override
        public void onRequestSuccess() {
            mDialogHolder.dismissProgressDialog();
        }
    }

    /**
     * The dialog cannot be cancelled. Try again reruns setupHeatMap, which checks the network and
     * the downloaded flag again; Cancel closes the screen.
     */
    private void showErrorMessageDialog() {
        InfoDialogBuilder builder = new InfoDialogBuilder(HeatMapActivity.this, DialogBuilder.DialogButtonMode.BUTTON);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.something_went_wrong);
        builder.setCancelable(false);
        builder.setPositiveButtonTitle(R.string.try_again);
        builder.setPositiveBtnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                setupHeatMap();
            }
        });
        builder.setNegativeButtonTitle(R.string.cancel);
        builder.setNegativeBtnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                finish();
            }
        });
        builder.showDialog();
    }

    /**
     * On success the please-wait dialog from onStart stays open through the image download, until
     * DownloadImageListener dismisses it. On failure it is closed here before the error is shown.
     */
    private class HeatMapImageUrlListener extends ExecuteListener<String> {

        @Override
        public void onStart() {
            super.onStart();
            mDialogHolder.showPleaseWaitDialog();
        }

        @Override
        public void onExecute(String result) {
            super.onExecute(result);

            if (isTaskSuccessfullyExecuted()) {
                onHeatMapUrlReceived(result);
            } else {
                mDialogHolder.dismissProgressDialog();
                onFail(result);
            }
        }

        @Override
        public void onCancel() {
            super.onCancel();

            mDialogHolder.dismissProgressDialog();
        }
    }

    /**
     * Assigned in initControls, then registered and unregistered in onResume and onPause.
     */
    private BroadcastReceiver mHeatMapStateReceiver;
}
