/*
 * Shows tour pages in a ViewPager, with a SwitchIndicator bound to left and right arrow buttons
 * and a progress bar. setup builds a TourAdapter from the screens in the content response, and the
 * adapter reports each loaded page through onPageLoaded. That call adds an indicator and hides the
 * progress bar on the UI thread. Selecting a page moves the indicator and sends an analytics event
 * with a category taken from the tour type and a 1-based page number. initializeControls must run
 * before setup, because setup uses the pager it finds.
 */
package com.drarero.android.placeprops.ui.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.response.TourContentResponse;
import com.drarero.android.placeprops.io.response.model.TourPage;
import com.drarero.android.placeprops.ui.adapters.tour.IPageStateListener;
import com.drarero.android.placeprops.ui.adapters.tour.TourAdapter;
import com.drarero.android.placeprops.ui.postlogin.tour.TourType;
import com.drarero.android.placeprops.ui.widgets.SwitchIndicator;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tour view pager with swipeable tour pages
 */
public class TourPagesHolderFragment extends BaseFragment implements IPageStateListener {

	private ViewPager mTourPager;
	private SwitchIndicator mSwitchIndicator;
	private ImageView mRightArrow;
	private ImageView mLeftArrow;
	private ProgressBar mProgressBar;
	/**
	 * Set by setup and read only to choose the analytics category.
	 */
	private TourType mTourType;
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.tour_pager_layout;
	}

	@Override
	protected void initializeControls(View fragmentView) {
		super.initializeControls(fragmentView);
		mTourPager = (ViewPager) fragmentView.findViewById(R.id.images);
		mRightArrow = (ImageView) fragmentView.findViewById(R.id.rightArrow);
		mLeftArrow = (ImageView) fragmentView.findViewById(R.id.leftArrow);
		mSwitchIndicator = (SwitchIndicator) fragmentView.findViewById(R.id.switchIndicator);
		// Gives the indicator both arrow views, which it is then responsible for along with the
		// dots.
		mSwitchIndicator.setArrows(mLeftArrow, mRightArrow);
		mProgressBar = (ProgressBar) fragmentView.findViewById(R.id.progress);
	}

	@Override
	protected void setupControls() {
		super.setupControls();
		setupPageChangeListener();
		setupArrows();

	}
	
	@Override
	public void onPageLoaded() {
		Activity activity = getActivity();
		
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				public void run() {

					// Adds one indicator for each loaded page, so the number of indicators grows
					// as pages finish loading.
					mSwitchIndicator.addIndicatior();
					mProgressBar.setVisibility(View.GONE);
				}
			});
		}
	}

	public void setup(final TourType tourType, final TourContentResponse content) {
		this.mTourType = tourType;
		// The page order follows the iteration order of the map's values.
		List<TourPage> screens = new ArrayList<TourPage>(content.getScreens().values());
		TourAdapter imagesAdapter = new TourAdapter(getActivity(), this, screens);
		mTourPager.setAdapter(imagesAdapter);	
	}
	
	public void onLoadContentStart() {
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void onLoadContentFail() {
		// INVISIBLE keeps the bar's space in the layout, whereas a successful load uses GONE.
		mProgressBar.setVisibility(View.INVISIBLE);
	}

	protected ViewPager getImagesContainer(){
		return this.mTourPager;
	}

	private void setupPageChangeListener() {

		getImagesContainer().setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// An InvalidParameterException from the indicator or the analytics call is only
				// logged, and the page change still happens.
				try {
					mSwitchIndicator.setCurrentIndicator(position);
					String category = getTourCategoryName();
					AnalyticsManager.getInstance().triggerTourPageViewEvent(category, position + 1); //position counts from 0, we want page numbering to start from 1
				} catch (InvalidParameterException e) {
					DrareroLog.e(TourPagesHolderFragment.class, "Couldn't set page indicator");
				}
			}
		});
	}
	
	private String getTourCategoryName() {
		// Only the two known tour types map to a category; any other type gives an empty category
		// string.
		switch (mTourType) {
			case PROPS_TYPE:
				return "propsType";
			case PPPLUS_TYPE:
				return "ppplusType";
		}
		
		return "";
	}

	private void setupArrows(){

		mLeftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ViewPager clamps the index, so pressing left on the first page or right on the
				// last page stays on that page.
				mTourPager.setCurrentItem(mTourPager.getCurrentItem() - 1);
			}
		});

		mRightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTourPager.setCurrentItem(mTourPager.getCurrentItem() + 1);
			}
		});
	}

}
