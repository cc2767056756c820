package com.drarero.android.placeprops.ui.adapters.tour.layoutholder;

import android.content.Context;

import com.drarero.android.placeprops.io.response.model.TourPage;
import com.drarero.android.placeprops.ui.adapters.tour.IImageHandler;
import com.drarero.android.placeprops.ui.adapters.tour.ITourLayoutPager;

/**
 * Class that returns the layout holder for the respective numeric key
 */
public class TourLayoutHolderFactory {
	/**
	 * Compared against TourPage.getLayoutId(). Changing a value changes which pages get which
	 * layout.
	 */
	private static final int FIRST_LAYOUT_KEY = 1;
	private static final int SECOND_LAYOUT_KEY = 2;
	private static final int THIRD_LAYOUT_KEY = 3;
	private static final int FOURTH_LAYOUT_KEY = 4;
	private static final int FIFTH_LAYOUT_KEY = 5;

	/**
	 * returns a TourLayoutHolder object based on a layout key
	 *
	 * @param context current context
	 * @param item content item in the set
	 * @param pagerListener pager that will host the page
	 * @param imageHandler handler that sets up the images
	 * @param layoutKey numeric key corresponding to a layout
	 * @return TourLayoutHolder an object associated with a numeric key
	 */
	public final static TourLayoutHolder getLayoutHolder(Context context, TourPage item,
											ITourLayoutPager pagerListener, IImageHandler imageHandler,
											int layoutKey) {
		TourLayoutHolder layoutHolder;
		// Each call inflates a new layout, so holders are never shared between pages.
		switch(layoutKey) {
			case FIRST_LAYOUT_KEY:
				layoutHolder = new FirstTourLayourHolder(context, item,
						pagerListener, imageHandler);
				break;
			case SECOND_LAYOUT_KEY:
				layoutHolder = new SecondTourLayoutHolder(context, item,
						pagerListener, imageHandler);
				break;
			case THIRD_LAYOUT_KEY:
				layoutHolder = new ThirdTourLayoutHolder(context, item,
						pagerListener, imageHandler);
				break;
			case FOURTH_LAYOUT_KEY:
				layoutHolder = new FourthTourLayoutHolder(context, item,
						pagerListener, imageHandler);
				break;
			case FIFTH_LAYOUT_KEY:
				layoutHolder = new FifthTourLayoutHolder(context, item,
						pagerListener, imageHandler);
				break;
			// Any key outside 1 to 5, including 0 or a negative value, gets the first layout
			// without any error.
			default:
				//defaults to first if no layout key found
				layoutHolder = new FirstTourLayourHolder(context, item,
						pagerListener, imageHandler);
		}

		return layoutHolder;
	}
}
