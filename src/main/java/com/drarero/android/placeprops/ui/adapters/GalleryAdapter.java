/*
 * Shows thumbnails for a list of GeonoteImage entries and keeps a second list of full-size image
 * paths at the same positions. setup picks one thumbnail URL per image and starts a background
 * download thread. Each bind shows a cached, readable or decoded bitmap; web images that cannot be
 * read yet are queued on that thread. The thread's listener callback posts notifyDataSetChanged,
 * so rows rebind and read the newly saved file. bindView stores the row's holder in mHolder, which
 * the load methods use, so they only work after bindView has set it.
 */
package com.drarero.android.placeprops.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.response.model.GeonoteImage;
import com.drarero.android.placeprops.io.response.model.i.IImageDimensionData;
import com.drarero.android.placeprops.io.tasks.DownloadImageURLTask;
import com.drarero.android.placeprops.io.tasks.DownloadImageURLThread;
import com.drarero.android.placeprops.io.util.DataTrafficUtil;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IDownloadThreadListener;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.image.ImageResponseUtil;
import com.drarero.android.placeprops.utils.image.ImageUtil;
import com.drarero.android.placeprops.utils.image.WidthHeight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryAdapter extends BaseAdapterWrapper<String> implements IDownloadThreadListener {

	private final static String DOWNLOAD_IMAGE_URL_THREAD_LABEL = "GalleryAdapter.downloadImageThread";
	private DownloadImageURLThread mDownloadImageThread;
	/**
	 * URLs already queued for download; a URL stays here after its first attempt, so a failed
	 * download is never queued again by this adapter.
	 */
	private List<String> mAttemptedImagesToDownload;
	/**
	 * Loaded thumbnail bitmaps keyed by path or URL; a hit skips reading and decoding on later
	 * binds.
	 */
	private HashMap<String, Bitmap> mBitmapHashMap;
	/**
	 * Same index as the thumbnail paths, kept in step by add, insert, remove and setup; holds the
	 * original image URL when one exists, else the thumbnail path.
	 */
	private List<String> mFullSizeImagesUriList;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Static, so each new adapter overwrites the thumbnail size used by all instances.
	 */
	private static int IMAGE_WIDTH;
	private static int IMAGE_HEIGHT;
	private ViewHolder mHolder;

	public GalleryAdapter(Context context,  List<GeonoteImage> images) {
		super(context, R.layout.gallery_item);
		setupThumbNailSizes();
		this.mContext = context;
		// A no-argument Handler binds to the constructing thread's looper, so runnables posted
		// from the download thread run there.
		this.mHandler = new Handler();
		this.mAttemptedImagesToDownload = new ArrayList<String>();
		this.mBitmapHashMap = new HashMap<String, Bitmap>();
		this.mFullSizeImagesUriList = new ArrayList<String>();
		setup(images);
	}

	@Override
	protected void bindView(int position, View convertView, String imageFilepath) {
		// A new holder on every bind; it is not kept as the view's tag, and the load methods reach
		// it only through this field.
		mHolder = new ViewHolder();
		mHolder.mImage = (ImageView)convertView.findViewById(R.id.drag_handle);
		mHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress);
		mHolder.mImage.measure(mHolder.mImage.getMeasuredWidth(), mHolder.mImage.getMeasuredHeight());
		if(DataTrafficUtil.isWebResource(imageFilepath)) {
			loadWebImage(imageFilepath);
		} else {
			loadSavedImage(imageFilepath);
		}
	}
	
	@Override
	public void handleDownloadThreadUpdate() {
		// The download thread calls this, so the refresh is posted to the handler instead of being
		// run on the calling thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GalleryAdapter.this.notifyDataSetChanged();
			}
		});
	}

	public List<String> getFullDimensionImagePaths() {
		return mFullSizeImagesUriList;
	}

	public boolean isImageExist(String imageUri) {
		return getAllItems().contains(imageUri);
	}

	/**
	 * On an empty list the index is ignored, so insert("a", 3) puts "a" at index 0 instead of
	 * throwing; the full-size entry is the item itself, not an original URL.
	 */
	public void insert(String item, int to) {
		List<String> items = getAllItems();
		if(items.isEmpty()) {
			items.add(item);
		} else {
			items.add(to, item);
		}
		
		if(mFullSizeImagesUriList.isEmpty()) {
			mFullSizeImagesUriList.add(item);
		} else {
			mFullSizeImagesUriList.add(to, item);
		}
	}

	@Override
	public void remove(String item) {
		// Looked up before super.remove because the item is gone afterwards; an absent item gives
		// -1, which the guard below skips.
		int position = getAllItems().indexOf(item);
		super.remove(item);
		
		if(position >= 0 && mFullSizeImagesUriList.size() > position) {
			mFullSizeImagesUriList.remove(position);
		}
	}

	private void setupThumbNailSizes() {
		WidthHeight sizes = ImageResponseUtil.getThumbnailSizes();
		IMAGE_WIDTH = sizes.width;
		IMAGE_HEIGHT = sizes.height;
	}

	private void setup(List<GeonoteImage> images) {
		ArrayList<String> urls = new ArrayList<String>();
		if(images != null && !images.isEmpty()) {
			boolean hasInternetConnection = DataTrafficUtil.hasInternetConnection(mContext);
			for(GeonoteImage geonoteImage: images) {
				String imageUrl = getThumbImageUrl(geonoteImage);
				// Images with neither a thumbnail URL nor a file path get no row and no full-size
				// entry.
				if(!TextUtils.isEmpty(imageUrl)) {
					String geonoteOriginalImage = geonoteImage.getOriginalImageUrl();
					boolean hasOriginalImage = !TextUtils.isEmpty(geonoteOriginalImage) ? true : false;
					if(hasInternetConnection) {
						urls.add(imageUrl);
						addFullDimensionImagePath(geonoteOriginalImage, imageUrl, hasOriginalImage);
					} else {
						// Offline, only images ImageUtil reports as already present are listed.
						if(ImageUtil.isImageExist(mContext, imageUrl)) {
							urls.add(imageUrl);
							addFullDimensionImagePath(geonoteOriginalImage, imageUrl, hasOriginalImage);
						}
					}
				}
			}
			
			if(mDownloadImageThread == null) {
				startDownloadImageThread();
			}
		}
		
		if(!urls.isEmpty()) {
			addAll(urls);
		}
	}
	
	@Override
	public void add(String imageFilePath) {
		super.add(imageFilePath);
		mFullSizeImagesUriList.add(imageFilePath);
	}
	
	private void addFullDimensionImagePath(String geonoteOriginalImage, String imageUrl, boolean hasOriginalImage) {
		if(hasOriginalImage) {
			mFullSizeImagesUriList.add(geonoteOriginalImage);
		} else {
			mFullSizeImagesUriList.add(imageUrl);
		}
	}

	private String getThumbImageUrl(GeonoteImage geonoteImage) {
		String imageUrl;
		IImageDimensionData thumbs = geonoteImage.getGalleryThumbs();
		if(thumbs != null) {
			imageUrl = ImageResponseUtil.getImageURL(thumbs);
		} else {
			imageUrl = geonoteImage.getImageFilepath();
		}
		return imageUrl;
	}

	private void loadWebImage(String thumbnailImageURL) {
		DrareroLog.i(this, "showImage mImageWidth " + IMAGE_WIDTH + " mImageHeight " + IMAGE_HEIGHT);
		mHolder.mImage.setVisibility(View.VISIBLE);
		// A null path or a file named missing.png shows the camera placeholder.
		if(thumbnailImageURL != null && !ImageUtil.getImageFilename(thumbnailImageURL).equals(
				"missing.png")) {
			if(mBitmapHashMap.containsKey(thumbnailImageURL)) {
				DrareroLog.i(this, "if(mBitmapHashMap.containsKey(thumbnailImageURL)) {");
				mHolder.mProgressBar.setVisibility(View.INVISIBLE);
				mHolder.mImage.setImageBitmap(mBitmapHashMap.get(thumbnailImageURL));
			} else {
				Bitmap bitmap = ImageUtil.getBitamapByURL(thumbnailImageURL, 
						IMAGE_WIDTH, IMAGE_HEIGHT, mContext);
				DrareroLog.i(this, "else bitmap " + (bitmap == null));
				if(bitmap != null) {
					mHolder.mProgressBar.setVisibility(View.INVISIBLE);
					mHolder.mImage.setImageBitmap(bitmap);
					mBitmapHashMap.put(thumbnailImageURL, bitmap);
				} else {
					if(thumbnailImageURL != null) {
						// Queued once per URL; meanwhile the image stays invisible, and the rebind
						// after the thread's update retries getBitamapByURL.
						if(mAttemptedImagesToDownload.contains(thumbnailImageURL) == false) {
							DrareroLog.i(this, "item.getThumbnailImageURL() " + 
									thumbnailImageURL);
							downloadImage(thumbnailImageURL);
							mAttemptedImagesToDownload.add(thumbnailImageURL);
						}
					} 
					mHolder.mImage.setVisibility(View.INVISIBLE);
				}
			}
		}
		else {
			mHolder.mImage.setImageResource(R.drawable.camera);
		}
	}

	/**
	 * Tries getBitamapByURL, then decodes the path directly at thumbnail size; if both return null
	 * the view keeps whatever bitmap it had.
	 */
	private void loadSavedImage(String thumbnailImageURL) {
		mHolder.mImage.setVisibility(View.VISIBLE);
		if((thumbnailImageURL != null) && !ImageUtil.getImageFilename(thumbnailImageURL).equals(
				"missing.png")) {
			if(mBitmapHashMap.containsKey(thumbnailImageURL)) {
				mHolder.mProgressBar.setVisibility(View.INVISIBLE);
				mHolder.mImage.setImageBitmap(mBitmapHashMap.get(thumbnailImageURL));
			} else {
				Bitmap bitmap = ImageUtil.getBitamapByURL(thumbnailImageURL, 
						IMAGE_WIDTH, IMAGE_HEIGHT, mContext);
				if(bitmap != null) {
					handleBitmapImage(thumbnailImageURL, bitmap);
				} else {
					bitmap = ImageUtil.decodeBitmapFromFilePath(thumbnailImageURL, IMAGE_WIDTH, IMAGE_HEIGHT);
					if(bitmap != null) {
						handleBitmapImage(thumbnailImageURL, bitmap);
					}
				}
			}
		}
		else {
			mHolder.mImage.setImageResource(R.drawable.camera);
		}
	}

	private void handleBitmapImage(String imagePath, Bitmap bitmap) {
		mHolder.mProgressBar.setVisibility(View.INVISIBLE);
		mHolder.mImage.setImageBitmap(bitmap);
		mBitmapHashMap.put(imagePath, bitmap);
		// Triggers a rebind; the bitmap is now cached, so the next bind takes the cache branch and
		// does not notify again.
		notifyDataSetChanged();
	}

	private void downloadImage(String sourceURL) {
		DrareroLog.i("GeoImage", "starting downloading image from url");
		if(sourceURL == null)
		{
			DrareroLog.i("GeoImage", "URL is null");
			return;
		}
		DrareroLog.i("ImageList", "mAttemptedImagesToDownload " + 
				mAttemptedImagesToDownload.toString() + 
				" mDownloadImageThread " +
				(mDownloadImageThread == null));

		// Add the download image task to the download thread queue
		if(mDownloadImageThread == null)  {
			// Started lazily here too, since setup starts no thread when given no images.
			startDownloadImageThread();
		}
		mDownloadImageThread.enqueueDownload(new DownloadImageURLTask(sourceURL, mContext));
	}

	private void startDownloadImageThread() {
		DrareroLog.i("ImageList", "startThread");
		// The thread receives this adapter as its listener, which is how
		// handleDownloadThreadUpdate gets called.
		mDownloadImageThread = new DownloadImageURLThread(this);
		mDownloadImageThread.setName(DOWNLOAD_IMAGE_URL_THREAD_LABEL);
		mDownloadImageThread.start();
	}
	
	class ViewHolder{
		ImageView mImage;
		ProgressBar mProgressBar;
	}
}
