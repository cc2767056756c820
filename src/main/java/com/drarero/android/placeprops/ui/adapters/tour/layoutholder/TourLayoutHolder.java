package com.drarero.android.placeprops.ui.adapters.tour.layoutholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.io.response.model.TourPage;
import com.drarero.android.placeprops.ui.adapters.tour.IImageHandler;
import com.drarero.android.placeprops.ui.adapters.tour.ITourLayoutPager;

/**
 * Initializes the layout and makes it available for the subclasses to set up
 */
public abstract class TourLayoutHolder {
    private Context mContext;
    private ITourLayoutPager mPager;
    private TourPage mTourContentItem;
    private IImageHandler mImageHandler;
	private View mLayout;
	/**
	 * Resolves the image sources in the html text as drawable resources
	 */
	private Html.ImageGetter mImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// Uses the application context rather than mContext.
			Context context = PlacePropsApplication.getContext();
			String definedPackage = context.getApplicationContext().getPackageName();
			String resType = "drawable";
			final Resources res = context.getResources();
			// The source must be a drawable resource name in this app's package. An unknown name
			// gives id 0, and getDrawable then throws Resources.NotFoundException.
			int path = res.getIdentifier(source, resType, definedPackage);
			Drawable drawFromPath = res.getDrawable(path);
			// Html shows image spans at their bounds, and a drawable without bounds is drawn with
			// zero size.
			drawFromPath.setBounds(0, 0, drawFromPath.getIntrinsicWidth(),
					drawFromPath.getIntrinsicHeight());
			return drawFromPath;
		}
	};

	/**
     * @param context current context
     * @param pager pager that will host the page
     * @param imageHandler tour adapter image handler
     * @param tourContentItem tour content item
     */
    protected TourLayoutHolder(Context context, ITourLayoutPager pager, IImageHandler imageHandler,
							TourPage tourContentItem) {
        mContext = context;
        mPager = pager;
        mImageHandler = imageHandler;
        mTourContentItem = tourContentItem;
		// Called from the constructor, before subclass fields are set. getLayoutResId must return
		// a constant and not depend on subclass state.
		initializeLayout();
    }

	protected View getLayout() {
		return mLayout;
	}

	private void initializeLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout params from XML are dropped. ViewPager's
		// addView supplies its own.
		mLayout = inflater.inflate(getLayoutResId(), null);
	}

	public TourPage getTourContentItem() {
        return mTourContentItem;
    }

    public Context getContext() {
        return mContext;
    }

	public IImageHandler getImageHandler() {
		return mImageHandler;
	}

    public ITourLayoutPager getPager() {
        return mPager;
    }

	/**
	 * Retrieve layout id as it appears in R.layout
	 * @return id
	 */
	public abstract int getLayoutResId();

	/**
	 * Initializes the elements in the layout
	 */
	public abstract void setupLayout();

	protected Html.ImageGetter getImageGetter() {
		return mImageGetter;
	}
}
