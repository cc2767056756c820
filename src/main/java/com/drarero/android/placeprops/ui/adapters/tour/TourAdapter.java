package com.drarero.android.placeprops.ui.adapters.tour;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.response.model.TourPage;
import com.drarero.android.placeprops.io.tasks.DownloadTourImageURLTask;
import com.drarero.android.placeprops.ui.adapters.tour.layoutholder.TourLayoutHolder;
import com.drarero.android.placeprops.ui.adapters.tour.layoutholder.TourLayoutHolderFactory;
import com.drarero.android.placeprops.ui.adapters.tour.viewholder.BaseTourLayoutViewHolder;
import com.drarero.android.placeprops.ui.widgets.ImageViewLoader;
import com.drarero.android.placeprops.utils.image.ImageUtil;
import com.drarero.android.placeprops.utils.image.TourImage;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * This class handles the different layouts that must be displayed in the viewpager and
 * handles the images
 */
public class TourAdapter extends PagerAdapter
		implements ITourLayoutPager, IImageHandler,
		DownloadTourImageURLTask.IDownloadImagePostExecutor,
		LoadLocalTourImageTask.IBitmapListener {

    /**
     * The caller's list is kept as is, so addItem also appends to the list the caller passed in.
     */
    private List<TourPage> mTourPages;
	/**
	 * Stores the view to a TourPage key in a map, which allows access to the view when the adapter is creating
	 * the views programmatically
	 */
    private Map<TourPage, View> mViews;
    /**
     * Once the bitmap is returned, we load the bitmap into the correct image view using the TourImage
     * object as a key
     */
	private Map<TourImage, ImageViewLoader> mTourImageViewUrlMap;
    private IPageStateListener mPageStateListener;
    private Handler mHandler;
    private Context mContext;

    public TourAdapter(Context context, IPageStateListener pageStateListener, List<TourPage> tourPages) {
        mContext = context;
        // The Handler binds to the constructing thread's Looper. Build the adapter on the UI
        // thread so posted image updates touch views there.
        mHandler = new Handler();
        mTourPages = tourPages;
        mPageStateListener = pageStateListener;
        mViews = new Hashtable<TourPage, View>();
		mTourImageViewUrlMap = new Hashtable<TourImage, ImageViewLoader>();

		// All page views are built here, before ViewPager asks for them. instantiateItem never
		// builds a view, it only looks one up in mViews.
		loadTourPages();
    }

    @Override
    public int getCount () {
		return mTourPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as the key object.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
		// Expects a view already stored in mViews for this page.
		View tourView = mViews.get(mTourPages.get(position));
        ((ViewPager) container).addView(tourView, 0);

        return tourView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in mViews, so the same instance is added again when the page comes back.
        container.removeView((View) object);
    }

	/**
	 * If the tour pages list is empty, the adapter needs to replace the views as well
	 * (otherwise, the last page will always be shown).
	 *
	 * @return POSITION_NONE if there are no tourpages
     */
    @Override
    public int getItemPosition(Object object) {
        int index = PagerAdapter.POSITION_NONE;
        if (!mTourPages.isEmpty()) {
            // PagerAdapter's default is POSITION_UNCHANGED, so existing pages stay in place while
            // the list has any items.
            index = super.getItemPosition(object);
        }

        return index;
    }

	/**
	 * Listens for the image set from the tour layout holder class
	 *
	 * @param imageViewHolder image view holder model
	 * @param tourPage page containing the image
	 * @param imageName url of the image
	 */
	@Override
	public void setupImage(ImageViewLoader imageViewHolder,
			TourPage tourPage, String imageName) {
        //Retrieves the bitmap from local storage
        TourImage tourImage = new TourImage(imageName, tourPage.isShadowEnabled());
        // Stored before the thread starts, because onImageDownloadFail and setTourImage look the
        // view up by this TourImage.
        mTourImageViewUrlMap.put(tourImage, imageViewHolder);
        // One thread per image. Completion order is not tied to page order.
        new LoadLocalTourImageTask(mContext, this, imageName, imageViewHolder, tourPage, tourImage).start();
	}

    /**
     * When the Bitmap is retrieved from the LoadLocalTourImageTask, load the bitmap in the correct image view.
     * If no bitmap was found locally, the image is downloaded instead.
     *
     * @param bitmap bitmap object retrieved from the run method
     * @param imageViewHolder View container of the image
     * @param tourImage Model object for the image
     * @param tourPage Model object with all the specification of the current page
     */
    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final ImageViewLoader imageViewHolder,
                               final TourPage tourPage, TourImage tourImage) {
        // This runs on the loader thread. A null bitmap falls back to a download; a loaded one is
        // posted, because views may only be changed on the Handler's thread.
        if (bitmap == null) {
            //File not found issue
            getBitmapFromURL(tourImage);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setupImageBackground(imageViewHolder.getImageHolder(), tourPage.isShadowEnabled(), bitmap);
                    imageViewHolder.onImageLoaded();
                }
            });
        }
    }

	/**
	 * Method called by the implementation of ITourLayoutPager class when the view has
	 * been rendered
	 *
	 * @param item a tourpage object
	 * @param viewHolder a view holder object with all the widgets located in the page
	 * @param view the view rendered from the model
     */
	@Override
	public void add(TourPage item, BaseTourLayoutViewHolder viewHolder, View view) {
		// Called synchronously from setupLayout while the constructor is still running.
		mViews.put(item, view);
	}

    /**
     * Simply adds a new item to the list of tour pages
     *
     * @param object object to add to the view
     */
    public void addItem(TourPage object) {
        mTourPages.add(object);
        createTourPage(object);
        // ViewPager requires this call after the item count changes.
        notifyDataSetChanged();
    }

    /**
     * Sets up each of the pages with the proper layout in a one to one relationship
     */
    private void loadTourPages() {
		for (TourPage item : mTourPages) {
			createTourPage(item);
			// Signals that the page view is stored. Its images may still be loading.
			mPageStateListener.onPageLoaded();
		}
    }

	/**
	 * Creates a layout for a given tourpage object and sets it up
	 *
	 * @param item a future page of the TourAdapter
     */
	private void createTourPage(TourPage item) {
        // Any id outside 1 to 5 gets the first layout from the factory.
        int layoutID = item.getLayoutId();
        TourLayoutHolder layoutHolder = TourLayoutHolderFactory.getLayoutHolder(mContext, item,
                this, this, layoutID);
        layoutHolder.setupLayout();
    }

    /**
     * Alternative method in case the image in the local storage does not exist
     *
     * @param tourImage object holding data that will be needed to perform the download
     */
    private void getBitmapFromURL(TourImage tourImage) {
        Runnable task = new DownloadTourImageURLTask(tourImage, mContext, this);
        // The result comes back through onImageDownloaded or onImageDownloadFail, possibly off the
        // UI thread.
        new Thread(task).start();
    }

    /**
     * Called when the image is downloaded to the file system
     *
     * @param tourImage object holding temporary image data
     */
    @Override
	public void onImageDownloaded(TourImage tourImage) {
        // The downloaded file is read back from local storage rather than passed in memory.
        setTourImage(tourImage);
	}

    @Override
    public void onImageDownloadFail(final TourImage tourImage) {
        // Posted so the view is changed on the Handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageViewLoader imageView = mTourImageViewUrlMap.get(tourImage);
                imageView.onImageLoadFail();
            }
        });
    }

    /**
     * Loads the downloaded image from local storage and shows it in the image view. Only
     * use this method if the image was not found in the first place
     *
     * @param tourImage object containing the url of the image to load
     */
    private void setTourImage(final TourImage tourImage) {
        // Decoding happens off the calling thread; only the view update is posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String imageUrl = tourImage.getImageUrl();
				// Read by its URL, the same string setupImage used as the local path.
				final Bitmap image = ImageUtil.getBitamapFromLocalStorage(imageUrl, mContext);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
						ImageViewLoader imageViewHolder = mTourImageViewUrlMap.get(tourImage);
						ImageView imageView = imageViewHolder.getImageHolder();
						setupImageBackground(imageView, tourImage.isShadowEnabled(), image);
						imageViewHolder.onImageLoaded();
                    }
                });
            }
        }).start();
    }

	/**
	 * With shadow disabled the background is replaced by empty_selector. With it enabled, the
	 * layout's own background stays.
	 */
	private void setupImageBackground(ImageView imageView, boolean shadowEnabled, Bitmap bitmapImage) {
        if (!shadowEnabled) {
            imageView.setBackgroundResource(R.drawable.empty_selector);
        }

        imageView.setImageBitmap(bitmapImage);
        // Forces a redraw and re-measure so the view resizes to the new bitmap.
        imageView.invalidate();
        imageView.requestLayout();
        imageView.forceLayout();
    }
}
