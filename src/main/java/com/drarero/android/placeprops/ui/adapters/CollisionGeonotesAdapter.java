/*
 * Shows a list of geonotes, each with its name and a thumbnail, in rows inflated from a layout
 * given by the caller. The download thread starts in the constructor, so the adapter owns a
 * running thread from creation until stopThread is called. getView fills a row and calls
 * showImage, which tries ImageUtil by URL, then a local file, and otherwise queues a download and
 * shows a progress bar. handleDownloadThreadUpdate posts a redraw when the thread reports, so rows
 * try again. No bitmap cache and no record of queued URLs is kept.
 */
package com.drarero.android.placeprops.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.tasks.DownloadImageURLTask;
import com.drarero.android.placeprops.io.tasks.DownloadImageURLThread;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IDownloadThreadListener;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.image.ImageUtil;

import java.util.List;

/**
 * Please note: instance of this object should be closed via stopThread method when not needed in order to free
 * the running thread.
 */
public class CollisionGeonotesAdapter extends BaseAdapter implements IDownloadThreadListener  {

	private Context mContext;
	/**
	 * The caller's list is used directly, not copied.
	 */
	private List<Geonote> mItems;
	/**
	 * Layout resource inflated for each new row; it must contain the view ids looked up in
	 * getView.
	 */
	private int mTextViewResourceId;

	private LayoutInflater mInflater;

	// Layout elements
	private ViewHolder mHolder;

	/**
	 * 100 by 100 is used for the first rows until a recycled row supplies its measured size.
	 */
	private int mImageWidth = 100;
	private int mImageHeight = 100;

	private DownloadImageURLThread mDownloadImageThread;
	private Handler mHandler;

	/**
	 * Starts the download thread at once; see the class note about stopThread.
	 */
	public CollisionGeonotesAdapter(Context context, int textViewResourceId, List<Geonote> items) {
		DrareroLog.i("Adapter", "CollisionGeonotesAdapter");
		mItems = items;
		mTextViewResourceId = textViewResourceId;
		mContext = context;
		mHandler = new Handler();

		mInflater = LayoutInflater.from(context);

		startThread();
	}

	private void startThread() {
		mDownloadImageThread = new DownloadImageURLThread(this);
		mDownloadImageThread.setName("CollisionGeonotesAdapter.downloadImageThread");
		mDownloadImageThread.start();
	}

	public void stopThread() {
		if (mDownloadImageThread != null) {
			if (mDownloadImageThread.isThreadRunning()) {
				mDownloadImageThread.requestStop();
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrareroLog.i("Adapter", "getView");

		if (convertView == null) {
			convertView = mInflater.inflate(mTextViewResourceId, null);

			mHolder = new ViewHolder();
			mHolder.mNameTextView = (TextView) convertView.findViewById(R.id.geonote_name);
			mHolder.mDistance = (TextView) convertView.findViewById(R.id.distance);
			mHolder.mGeonoteImageView = (ImageView) convertView.findViewById(R.id.geonote_image);
			mHolder.mSeparatorLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.separator_linear_lauout);
			mHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
			convertView.setTag(mHolder);
		} else {
			// Sizes are re-read only from recycled rows; rows built before any recycling use the
			// 100 by 100 default.
			mHolder = (ViewHolder) convertView.getTag();

			mImageWidth = mHolder.mGeonoteImageView.getMeasuredWidth();
			mImageHeight = mHolder.mGeonoteImageView.getMeasuredHeight();
			DrareroLog.i("Adapter", "mImageWidth: " + mImageWidth + " mImageHeight: "
					+ mImageHeight);
		}

		Geonote item = mItems.get(position);
		// A null item leaves the row's views and background as the recycled view had them.
		if (item != null) {
			mHolder.mNameTextView.setText(item.getName());
			showImage(item);

			// With two items, position 0 gets the top background and position 1 the bottom one.
			if (mItems.size() == 1) {
				convertView.setBackgroundResource(R.drawable.blank_field_white_bg);
			} else {
				if (position == 0) {
					convertView.setBackgroundResource(R.drawable.list_field_top_bg);
				} else if (position == mItems.size() - 1) {
					convertView.setBackgroundResource(R.drawable.list_field_bottom_bg);
				} else {
					convertView.setBackgroundResource(R.drawable.list_field_middle_bg);
				}
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView mNameTextView;
		TextView mDistance;
		ImageView mGeonoteImageView;
		ProgressBar mProgressBar;
		LinearLayout mSeparatorLinearLayout;
	}

	/**
	 * Relies on mHolder having just been set by getView; visibility is reset first so a recycled
	 * row does not keep an old spinner.
	 */
	private void showImage(Geonote geonote) {

		mHolder.mGeonoteImageView.setVisibility(View.VISIBLE);
		mHolder.mProgressBar.setVisibility(View.GONE);

		if (geonote != null) {

			String imagePath = geonote.getThumbnailImageURL();

			if (imagePath != null && !ImageUtil.getImageFilename(imagePath).equals("missing.png")
					|| geonote.isImageFilePathExist()) {

				Bitmap image = null;
				if (imagePath != null) {
					// Nothing is cached, so every redraw calls ImageUtil again.
					image = ImageUtil.getBitamapByURL(imagePath, mImageWidth, mImageHeight, mContext);
				}
				if (image != null) {
					mHolder.mGeonoteImageView.setVisibility(View.VISIBLE);
					mHolder.mGeonoteImageView.setImageBitmap(image);
				} else if (geonote.isImageFilePathExist()) {
					// load the image
					String maskFilePath = geonote.getImageFilePath();

					image = ImageUtil.decodeBitmapFromFile(maskFilePath, mImageWidth, mImageHeight);
					if (image != null) {
						mHolder.mGeonoteImageView.setImageBitmap(image);
						mHolder.mGeonoteImageView.setVisibility(View.VISIBLE);
					}
				} else {
					// Each pass through here queues a new download for the URL because earlier
					// requests are not recorded; downloadImage ignores a null URL.
					mHolder.mGeonoteImageView.setVisibility(View.INVISIBLE);
					mHolder.mProgressBar.setVisibility(View.VISIBLE);

					downloadImage(geonote.getThumbnailImageURL());

					mHolder.mGeonoteImageView.setVisibility(View.INVISIBLE);
					mHolder.mProgressBar.setVisibility(View.VISIBLE);
				}
			} else {
				// Reached when the URL is null or names missing.png and no local file exists.
				mHolder.mGeonoteImageView.setImageResource(R.drawable.camera);
				mHolder.mGeonoteImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Wraps the URL in a task for the thread started in the constructor.
	 */
	private void downloadImage(String pURL) {

		DrareroLog.i("GeoImage", "starting downloading image from url");
		if (pURL == null) {
			DrareroLog.i("GeoImage", "URL is null");
			return;
		}

		DownloadImageURLTask downloadTask = new DownloadImageURLTask(pURL, mContext);
		mDownloadImageThread.enqueueDownload(downloadTask);
	}

	@Override
	public void handleDownloadThreadUpdate() {
		// Posting through mHandler runs notifyDataSetChanged on the thread that created the
		// adapter, whichever thread reports the update.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}
}
