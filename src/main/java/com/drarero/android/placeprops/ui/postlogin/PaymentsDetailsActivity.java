/*
 * Detail screen for one payment, filled from intent extras. The title goes into the caption, the
 * long and short descriptions are trimmed into their text views, and an image is downloaded by
 * DownloadTask from a URL extra. Each extra is optional, and a missing one leaves its view as laid
 * out. DownloadListener hides the progress bar and shows the image only when a bitmap comes back,
 * so on a null result the progress bar stays visible.
 */
package com.drarero.android.placeprops.ui.postlogin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.tasks.DownloadTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.ui.BaseInfoActivity;
import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * Payments details
 */
public class PaymentsDetailsActivity extends BaseInfoActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.payments_details;
    }

    @Override
    protected void initActivityContent() {

        showTitleRightButton(true);

        Intent intent = getIntent();

        // The extra keys here must match the sender's keys exactly as spelled.
        String title = getIntent().getStringExtra("payments_details_tite");
        if (title != null){
            DrareroLog.i("Bitmap", "title: " + title);
            // Replaces the caption text; without this extra the caption keeps whatever the base
            // screen set.
            mCaption.setText(title);
        }

        TextView longDescriptionTextView = (TextView) findViewById(R.id.long_description);
        String longDescription = intent.getStringExtra("payments_details_text");
        if (longDescription != null) {
            // Trimming removes leading and trailing whitespace from the sent text.
            longDescriptionTextView.setText(longDescription.trim());
        }

        TextView shortDescriptionTextView = (TextView) findViewById(R.id.short_description);
        String shortDescription = intent.getStringExtra("payments_details_short");
        if (shortDescription != null){
            shortDescriptionTextView.setText(shortDescription.trim());
        }

        String imageURL = intent.getStringExtra("payments_details_image_url");
        DrareroLog.i("Bitmap", "get image :  " + imageURL);
        if (imageURL != null) {
            getBitmapFromURL(imageURL);
        }
    }

    @Override
    protected int getTitleBarCaption() {
        // An empty caption, so the title comes only from the intent extra.
        return R.string.empty_string;
    }

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.payment_details);
    }
    /**
     * Download image from source url
     */
    private void getBitmapFromURL(String sourceURL) {
        DownloadListener listener = new DownloadListener();
        // The task runs under this activity's task controller and reports to the listener.
        DownloadTask downloadTask = new DownloadTask(listener, getTaskController(), sourceURL, this);
        downloadTask.execute();
    }

    private class DownloadListener extends ExecuteListener<Bitmap> {

        @Override
        public void onExecute(Bitmap result) {
            super.onExecute(result);

            // A null bitmap leaves the progress bar showing and the image view as laid out.
            if (result != null) {
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.image_progress_bar);
                progressBar.setVisibility(View.GONE);
                ImageView infoImageView = (ImageView) findViewById(R.id.payment_image);
                infoImageView.setImageBitmap(result);
                // The image view is made visible only after a bitmap has been set.
                infoImageView.setVisibility(View.VISIBLE);
            }
        }
    }

}
