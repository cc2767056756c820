/*
 * Shows an indeterminate spinner until an image has loaded, then swaps the spinner for the image.
 * Callers load into getImageHolder and report the outcome with onImageLoaded. On failure they call
 * onImageLoadFail, which hides only the spinner, so the image view stays gone.
 */
package com.drarero.android.placeprops.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.utils.DrareroLog;

public class ImageViewLoader extends LinearLayout {

	private static final String TAG = ImageViewLoader.class.getSimpleName();
	private Context context;
	private ProgressBar progressBar;
	private ImageView imageView;

	public ImageViewLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
		instantiate(context, attrs);
	}

	/** Create the instance programmatically */
	private void instantiate(Context context, AttributeSet attrs) {
		this.context = context;

		// Both children receive the container's XML attributes, just as the container itself does.
		imageView = new ImageView(this.context, attrs);
		imageView.setBackgroundResource(R.drawable.shadow);
		imageView.setAdjustViewBounds(true);
		imageView.setVisibility(View.GONE);

		progressBar = new ProgressBar(this.context, attrs);
		progressBar.setPadding(20, 20, 20, 20);
		progressBar.setIndeterminate(true);

		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setOrientation(LinearLayout.VERTICAL);

		// Add the views to the container
		addView(progressBar);
		// Added after the spinner, so the image sits below it in the vertical layout.
		addView(imageView);
	}

	public ImageView getImageHolder() {
		return imageView;
	}

	public void onImageLoadFail() {
		// The image view stays GONE, which leaves the container showing nothing.
		progressBar.setVisibility(View.GONE);
		
	}
	
	public void onImageLoaded() {
		DrareroLog.d(TAG, "onImageLoaded()");
		progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
	}

}
