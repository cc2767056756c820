/*
 * Backs a list of geonotes that shows each one's name, its distance from the current location and
 * a thumbnail, and can narrow the list by name. setData stores the items and, on its first call,
 * starts a background download thread that reports back to this adapter; stopThread asks that
 * thread to end. getView fills a recycled row and calls showImage, which tries an in-memory bitmap
 * cache, then ImageUtil by URL, then a local file, and otherwise queues a download and shows a
 * progress bar. When the thread reports an update, handleDownloadThreadUpdate posts a redraw to
 * the thread that built the adapter, so each visible row runs showImage again.
 */
package com.drarero.android.placeprops.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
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
import com.drarero.android.placeprops.utils.Constants;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.StringUtil;
import com.drarero.android.placeprops.utils.image.ImageUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AllDistanceSortedGeonotesAdapter extends BaseAdapter implements IDownloadThreadListener {

	private Context mContext;
	/**
	 * Rows currently shown; depending on the last restrictGeonotes call this may be the same list
	 * object as mOriginalItems or mRestrictedItems.
	 */
	private List<Geonote> mItems;
	/**
	 * Unfiltered items from the last setData call; restrictGeonotes always filters from this list.
	 */
	private List<Geonote> mOriginalItems;
	/**
	 * Reused buffer for filter results; it is cleared at the start of each non-empty search.
	 */
	private List<Geonote> mRestrictedItems;
	private Location mCurrentLocation;

	private LayoutInflater mInflater;

	// Layout elements
	private ViewHolder mHolder;

	/**
	 * Thumbnail size read from the image view's measurement when a row is first inflated and
	 * passed to ImageUtil for decoding; both stay 0 until the first getView.
	 */
	private int mImageWidth;
	private int mImageHeight;

	// uses for string search
	private GeonoteAlphabetComparator mGeonoteAlphabetComparator;

	/**
	 * One decimal place: 3.26 shows as "3.3" and 0.04 as "0.0".
	 */
	private DecimalFormat mDecimFormat;

	/**
	 * Bitmaps keyed by thumbnail URL; only results of ImageUtil.getBitamapByURL are stored here,
	 * not local-file decodes, and entries are never removed.
	 */
	private HashMap<String, Bitmap> mBitmapHashMap;
	private DownloadImageURLThread mDownloadImageThread;
	/**
	 * Created in the constructor, so it posts to the thread that built the adapter.
	 */
	private Handler mHandler;
	/**
	 * URLs already queued, so each URL is handed to the download thread at most once in this
	 * adapter's life.
	 */
	private List<String> mAttemptedImagesToDownload;

	public AllDistanceSortedGeonotesAdapter(Context context) {

		mContext = context;
		mItems = new ArrayList<Geonote>();
		mOriginalItems = new ArrayList<Geonote>();
		mRestrictedItems = new ArrayList<Geonote>();
		mGeonoteAlphabetComparator = new GeonoteAlphabetComparator();

		mInflater = LayoutInflater.from(context);
		mDecimFormat = new DecimalFormat("0.0");
		mHandler = new Handler();
		mAttemptedImagesToDownload = new ArrayList<String>();
		mBitmapHashMap = new HashMap<String, Bitmap>();
	}

	/**
	 * Copies the given items into a new list for display but keeps the caller's list itself as the
	 * unfiltered source; null becomes an empty list. Any active filter is dropped, and
	 * notifyDataSetChanged is not called here. The thread starts only while it has never been
	 * created; stopThread keeps the reference, so later calls do not start another.
	 */
	public void setData(List<Geonote> items, Location currentLocation) {
		if (mItems == null) {
			mItems = items;
		} else {
			mItems = new ArrayList<Geonote>();
			if (items != null)
				mItems.addAll(items);
		}
		mCurrentLocation = currentLocation;
		mOriginalItems = (items != null) ? items : new ArrayList<Geonote>();

		if (mDownloadImageThread == null) {
			startThread();
		}
	}

	private void startThread() {
		mDownloadImageThread = new DownloadImageURLThread(this);
		mDownloadImageThread.setName("AllDistanceSortedGeonotesAdapter.downloadImageThread");
		mDownloadImageThread.start();
	}

	/**
	 * Only asks a running thread to stop; the thread reference stays set.
	 */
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

		// A new row is inflated and its views looked up once, then kept in the tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sorted_geonotes_row_layout, null);

			mHolder = new ViewHolder();
			mHolder.mNameTextView = (TextView) convertView.findViewById(R.id.geonote_name);
			mHolder.mDistance = (TextView) convertView.findViewById(R.id.distance);
			mHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
			mHolder.mSeparatorLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.separator_linear_lauout);
			mHolder.mGeonoteImageView = (ImageView) convertView.findViewById(R.id.geonote_image);
			// The size measured here sets mImageWidth and mImageHeight for every later image
			// decode.
			mHolder.mGeonoteImageView.measure(mHolder.mGeonoteImageView.getMeasuredWidth(),
					mHolder.mGeonoteImageView.getMeasuredHeight());
			mImageWidth = mHolder.mGeonoteImageView.getMeasuredWidth();
			mImageHeight = mHolder.mGeonoteImageView.getMeasuredHeight();

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// A null item leaves the recycled row's name, distance and image as they were, but the row
		// still gets its background below.
		Geonote item = mItems.get(position);
		if (item != null) {
			mHolder.mNameTextView.setText(item.getName());

			if (mCurrentLocation != null) {
				// distanceTo gives meters; the constant scales that value to statute miles before
				// formatting.
				Location thisLocation = new Location("gps");
				thisLocation.setLatitude(item.getLatitude());
				thisLocation.setLongitude(item.getLongitude());

				// and convert it to miles
				float distance = thisLocation.distanceTo(mCurrentLocation) * Constants.METER_IN_STATUTE_MILES;
				mHolder.mDistance.setText(mDecimFormat.format(distance));
			} else {
				// Without a location the distance is blanked rather than left over from a recycled
				// row.
				mHolder.mDistance.setText("");
			}

			showImage(item);
		}

		// A single item gets a plain background; with three items, position 0 gets the top
		// background, 1 the middle and 2 the bottom.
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

		return convertView;
	}

	/**
	 * Works on mHolder, so it must run only after getView has set the holder for the row being
	 * drawn. Visibility is reset first so a recycled row never keeps an old spinner.
	 */
	private void showImage(Geonote geonote) {

		mHolder.mGeonoteImageView.setVisibility(View.VISIBLE);
		mHolder.mProgressBar.setVisibility(View.GONE);

		if (geonote != null) {

			String imagePath = geonote.getThumbnailImageURL();

			// && binds tighter than ||. The camera icon is shown only when the URL is null or
			// names missing.png and no local image file exists.
			if (imagePath != null && !ImageUtil.getImageFilename(imagePath).equals("missing.png")
					|| geonote.isImageFilePathExist()) {

				// With a null imagePath (the local-file case) this lookup misses, since only
				// non-null URLs are ever stored.
				if (mBitmapHashMap.containsKey(imagePath)) {
					mHolder.mGeonoteImageView.setImageBitmap(mBitmapHashMap.get(imagePath));
					mHolder.mGeonoteImageView.setVisibility(View.VISIBLE);
				} else {
					Bitmap image = null;
					if (imagePath != null) {
						image = ImageUtil.getBitamapByURL(imagePath, mImageWidth, mImageHeight, mContext);
					}
					if (image != null) {
						mHolder.mGeonoteImageView.setVisibility(View.VISIBLE);
						mHolder.mGeonoteImageView.setImageBitmap(image);
						// Only URL-loaded bitmaps are cached.
						mBitmapHashMap.put(imagePath, image);
					} else if (geonote.isImageFilePathExist()) {
						// load the image
						String maskFilePath = geonote.getImageFilePath();

						// File decodes are not cached, so this runs again on every redraw of the
						// row.
						image = ImageUtil.decodeBitmapFromFile(maskFilePath, mImageWidth, mImageHeight);
						if (image != null) {
							mHolder.mGeonoteImageView.setImageBitmap(image);
							mHolder.mGeonoteImageView.setVisibility(View.VISIBLE);
						}
					} else {
						// Rows seen later with an already queued URL just show the progress bar
						// until a redraw finds the image.
						if (imagePath != null && !mAttemptedImagesToDownload.contains(imagePath)) {
							DrareroLog.i("ImageList",
									"item.getThumbnailImageURL() " + imagePath);

							downloadImage(imagePath);
							mAttemptedImagesToDownload.add(imagePath);

						}

						// INVISIBLE rather than GONE keeps the image's space in the row while the
						// spinner shows.
						mHolder.mGeonoteImageView.setVisibility(View.INVISIBLE);
						mHolder.mProgressBar.setVisibility(View.VISIBLE);
					}
				}
			} else {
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

	class ViewHolder {
		TextView mNameTextView;
		TextView mDistance;
		ImageView mGeonoteImageView;
		ProgressBar mProgressBar;
		LinearLayout mSeparatorLinearLayout;
	}

	/**
	 * Matches each non-null item's name against text with StringUtil.startsWithIgnoreCase, sorts
	 * the matches by name and redraws. Null or empty text restores the full list in its given
	 * order, unsorted. If the check matches case-insensitive prefixes, text "ca" over "Cafe",
	 * "Bar", "Cabin" leaves "Cabin", "Cafe".
	 */
	public void restrictGeonotes(String text) {

		// if searched for empty string, no need for looping, just get original
		// one
		if (text == null || text.equals("")) {
			mItems = mOriginalItems;
			notifyDataSetChanged();
			return;
		}

		// Filtering always starts from the full list, so a longer search text does not build on an
		// earlier result.
		mItems = mOriginalItems;

		mRestrictedItems.clear();

		DrareroLog.i("Geo", "starts with " + text);

		for (int i = 0; i < mItems.size(); i++) {

			Geonote item = mItems.get(i);

			if (item != null) {
				if (StringUtil.startsWithIgnoreCase(text, item.getName())) {
					mRestrictedItems.add(item);
				}
			}

		}

		// The shown list becomes the shared buffer itself, and the sort reorders that buffer in
		// place.
		mItems = mRestrictedItems;

		Collections.sort(mItems, mGeonoteAlphabetComparator);

		notifyDataSetChanged();

		return;
	}

	/**
	 * String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
	 */
	private class GeonoteAlphabetComparator implements Comparator<Geonote> {
		@Override
		public int compare(Geonote g1, Geonote g2) {
			return g1.getName().compareTo(g2.getName());
		}
	}

	public boolean hasCurrentLocation() {
		return mCurrentLocation != null;
	}

	/**
	 * Redraws so every visible row recomputes its distance from the new location.
	 */
	public void setNewCurrentLocation(Location currentLocation) {
		mCurrentLocation = currentLocation;
		notifyDataSetChanged();
	}

	/**
	 * Hands a task for the URL to the download thread, which exists only after setData has run.
	 */
	private void downloadImage(String pURL) {

		DrareroLog.i("GeoImage", "starting downloading image from url");
		if (pURL == null) {
			DrareroLog.i("GeoImage", "URL is null");
			return;
		}

		DrareroLog.i("ImageList",
				"mAttemptedImagesToDownload " + mAttemptedImagesToDownload.toString());

		DownloadImageURLTask downloadTask = new DownloadImageURLTask(pURL, mContext);
		mDownloadImageThread.enqueueDownload(downloadTask);
	}

	@Override
	public void handleDownloadThreadUpdate() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});

	}

}
