/*
 * Drives a panel holding a distance-sorted geonote list, a collision geonote list and a map cover
 * zone. The constructor binds all views from one layout. init() attaches a shared GestureDetector
 * to three text views. Vertical flings then slide the sorted list in or out while a
 * CustomScaleHeightAnimation resizes the map cover. The mIsVisible flag decides whether an upward
 * fling hides the sorted list or dismisses the collision list. Data reaches the lists through
 * showSortedGeonotes and openCollisionGeonotes, both read from GeonoteManager. Animation end is
 * reported through IMapVisibilityListener, and openings through ISortedGeonotesActionViewListener.
 */
package com.drarero.android.placeprops.ui.geonotes.anim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.ui.adapters.AllDistanceSortedGeonotesAdapter;
import com.drarero.android.placeprops.ui.adapters.CollisionGeonotesAdapter;
import com.drarero.android.placeprops.ui.animation.CustomScaleMarginsAnimation;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IGeonoteActionListener;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.utils.Constants;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.List;

/**
 * Controller that controls all logic/events/animators for sorted geonotes
 * list.
 * 
 */
public class SortedGeonotesViewController {

    private static final String TAG = SortedGeonotesViewController.class
            .getSimpleName();

    private ListView mCollisionGeonotesListView;
    private ListView mAllSortedGeonotesListView;
    private TextView mCollistionPropsSwipeTextView;
    private TextView mMultiplePOITextView;
    /**
     * Container slid upward when the collision list is flung away.
     */
    private RelativeLayout mCollisionListLayout;
    /**
     * Cover over the map; its height is animated by the list animations and set directly by the
     * sub-header callbacks.
     */
    private RelativeLayout mMapCoverZone;
    private TextView showAllTextView;
    /**
     * Gesture detector
     */
    private GestureDetector mDetector;
    /**
     * Adapter for all sorted geonotes
     */
    private AllDistanceSortedGeonotesAdapter mSortedGeonotesAdapter;
    /**
     * Adapter for a list of geonotes by collision
     */
    private CollisionGeonotesAdapter mCollisionGeonotesAdapter;
    /**
     * Flag that indicates that sorted geonotes view is visible
     */
    private volatile boolean mIsVisible;

    /**
     * Context
     */
    private Context mContext;
    /**
     * Listener that handles map visibility changes
     */
    private IMapVisibilityListener mMapVisibilityListener;
    /**
     * Listener that handles sorted geonotes view actions
     */
    private ISortedGeonotesActionViewListener mActionListener;
    /**
     * Manager that handles all operations with Geonotes data
     */
    private GeonoteManager mGeonoteManager;

    /**
     * Every view is looked up by id in rowLayout, so that layout must contain all of them. The
     * sorted adapter is created here but attached only in showSortedGeonotes.
     */
    public SortedGeonotesViewController(Context context,
            GeonoteManager mGeonoteManager, RelativeLayout rowLayout) {
        DrareroLog.d(TAG, "init");
        this.mContext = context;
        this.mGeonoteManager = mGeonoteManager;
        mMapCoverZone = (RelativeLayout) rowLayout.findViewById(R.id.map_cover_zone);
        this.mCollisionListLayout = (RelativeLayout) rowLayout
                .findViewById(R.id.collision_list_layout);
        this.showAllTextView = (TextView) rowLayout.findViewById(R.id.show_all_props);
        this.mAllSortedGeonotesListView = (ListView) rowLayout
                .findViewById(R.id.list_sorted_geonotes);
        this.mMultiplePOITextView = (TextView) rowLayout
                .findViewById(R.id.multiple_poi);
        this.mCollistionPropsSwipeTextView = (TextView) rowLayout
                .findViewById(R.id.collision_list_swipe);
        this.mCollisionGeonotesListView = (ListView) rowLayout
                .findViewById(R.id.list);
       
        mSortedGeonotesAdapter = new AllDistanceSortedGeonotesAdapter(mContext);
        setup();
    }

    /**
     * Wires taps on the sorted list. The tapped geonote's ids go into the manager's animate info,
     * then the list hides the same way as on an upward swipe.
     */
    private void setup() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ListAdapter listAdapter = mAllSortedGeonotesListView
                        .getAdapter();
                // Reads through the list's current adapter, so the item comes from whatever
                // showSortedGeonotes last attached.
                Geonote g = (Geonote) listAdapter.getItem(position);
                mGeonoteManager.getAnimateInfo().setGeonoteId(g.getId());
                mGeonoteManager.getAnimateInfo().setNotSentGeonoteId(
                        g.getNotSentId());

                swipeUpSortedGeonotesListview();
                AnalyticsManager.getInstance().triggerAllGeonotesNavigate();
            }
        });
        // A transparent selector keeps rows from showing a pressed highlight.
        mAllSortedGeonotesListView.setSelector(R.color.transparent);
    }

    public ListView getColissionListView() {
        return mCollisionGeonotesListView;
    }

    public View getColisionSwipeUpView() {
        return mCollistionPropsSwipeTextView;
    }

    public View getSwipeUpView() {
        return mMultiplePOITextView;
    }

    public ListView getListView() {
        return mAllSortedGeonotesListView;
    }

    public AllDistanceSortedGeonotesAdapter getAdapter() {
        return mSortedGeonotesAdapter;
    }

    /**
     * Inits a controller.
     */
    public void init() {
        // Swipes only work after this runs, because both mDetector and the touch listeners that
        // feed it are created here.
        BaseGestureListener listener = new BaseGestureListener(
                new ISwipeListener() {

                    @Override
                    public void onSwipeUp() {
                        DrareroLog.d(TAG, "onSwipeUp");
                        AnalyticsManager.getInstance()
                                .triggerAllGeonotesHiddenEvent();
                        // Clears the animate info before hiding; a tap instead sets ids first.
                        mGeonoteManager.getAnimateInfo().reset();
                        swipeUpSortedGeonotesListview();
                    }

                    @Override
                    public void onSwipeDown() {
                        DrareroLog.d(TAG, "onSwipeDown");
                        AnalyticsManager.getInstance()
                                .triggerAllGeonotesShownEvent();
                        // The flag is set before animating so the next upward fling takes the hide
                        // branch, not the collision branch.
                        SortedGeonotesViewController.this.setVisibility(true);
                        openSortedGeonotesList();
                        // Same 800 ms duration that swipeUpSortedGeonotesListview uses for hiding.
                        animateListDown(800);
                    }

                });
        mDetector = new GestureDetector(this.mContext, listener);
        // Setting a click listener makes the view clickable. The view then consumes ACTION_DOWN
        // itself, so the rest of the gesture still reaches the touch listener below.
        this.showAllTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        this.showAllTextView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the one shared detector, and its return value tells the
                // framework whether the fling was consumed.
                return mDetector.onTouchEvent(event);
            }
        });
        this.mMultiplePOITextView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mDetector.onTouchEvent(event);
            }
        });
        this.mCollistionPropsSwipeTextView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mDetector.onTouchEvent(event);
            }
        });
    }

    public void setMapVisibilityListener(
            IMapVisibilityListener mapVisibilityListener) {
        DrareroLog.d(TAG, "setMapVisibilityListener");
        this.mMapVisibilityListener = mapVisibilityListener;
    }

    public void setActionListener(ISortedGeonotesActionViewListener listener) {
        DrareroLog.d(TAG, "setActionListener");
        this.mActionListener = listener;
    }

    /**
     * Read from the fling handler to choose between hiding the sorted list and dismissing the
     * collision list.
     */
    public boolean isVisible() {
        return this.mIsVisible;
    }

    /**
     * Method that swipes up all geonotes list view and stop sorting
     * animation routine
     */
    private void swipeUpSortedGeonotesListview() {
        // Hide path shared by list taps and upward swipes: slide up, clear the flag, then stop the
        // adapter's thread.
        DrareroLog.d(TAG, "swipeUpSortedGeonotesListview");
        animateListUp(800);
        setVisibility(false);
        mSortedGeonotesAdapter.stopThread();
    }

    public void showSortedGeonotes(Location location) {
        DrareroLog.d(TAG, "setup.location:" + location);
        // Hands the manager's sorted list and the given location to the adapter, then attaches the
        // adapter again so the list view shows the new data.
        List<Geonote> list = mGeonoteManager.getSSorted().get();
        mSortedGeonotesAdapter.setData(list, location);
        mAllSortedGeonotesListView.setAdapter(mSortedGeonotesAdapter);
    }

    public void openCollisionGeonotes(final IGeonoteActionListener listener) {
        // Each call builds a fresh collision adapter from the manager's collision data, replacing
        // the previous one. Row taps go to listener.openGeonoteDetails, and showMultipleGeonotes
        // runs last, after the list is filled.
        DrareroLog.d(TAG, "openCollisionGeonotes");
        // show the list of collision geonotes
        mCollisionGeonotesListView.setVisibility(View.VISIBLE);

        // Kept in a field so an upward fling can later stop its thread.
        mCollisionGeonotesAdapter = new CollisionGeonotesAdapter(
                this.mContext, R.layout.geonote_collision_row_layout,
                mGeonoteManager.getCollision().get());

        mCollisionGeonotesListView.setAdapter(mCollisionGeonotesAdapter);
        mCollisionGeonotesListView.setSelector(R.color.transparent);
        // set onClick listener
        mCollisionGeonotesListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        ListAdapter listAdapter = mCollisionGeonotesListView
                                .getAdapter();
                        Geonote g = (Geonote) listAdapter.getItem(position);
                        listener.openGeonoteDetails(g);
                    }
                });
        listener.showMultipleGeonotes();
    }

    public void onDefaultSubHeaderShown(int mapLayoutHeight) {
        DrareroLog.d(TAG, "onDefaultSubHeaderShown.mapLayoutHeight:" + mapLayoutHeight);
        // Zero or negative heights leave the cover as it is. onGeonotesSubHeaderShown is the path
        // that sets height 0.
        if (mapLayoutHeight > 0) {
            changeMapViewHeight(mapLayoutHeight);
        }
    }

    public void onGeonotesSubHeaderShown() {
        DrareroLog.d(TAG, "onGeonotesSubHeaderShown");
        changeMapViewHeight(0);
    }

    /**
     * Method that sets visibility of sorted geonotes view
     * 
     * @param isVisible
     */
    private synchronized void setVisibility(boolean isVisible) {
        // synchronized serialises writes, while the volatile field lets the unsynchronized
        // isVisible see the latest value.
        DrareroLog.d(TAG, "setVisibility.IsVisible:" + isVisible);
        mIsVisible = isVisible;
    }

    private void changeMapViewHeight(int height) {
        DrareroLog.d(TAG, "changeMapViewHeight.Height:" + height);
        // The cast requires the cover's parent to give it RelativeLayout params.
        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) mMapCoverZone.getLayoutParams();
        mlp.height = height;
        this.mMapCoverZone.setLayoutParams(mlp);
    }

    /**
     * Open a sorted geonotes view
     */
    private void openSortedGeonotesList() {
        // Shows the swipe-up text view, then notifies the action listener only if one was set.
        getSwipeUpView().setVisibility(View.VISIBLE);
        if (mActionListener != null) {
            mActionListener.onSortedGeonotesOpened();
        }
    }

    /**
     * Animate list to up
     * 
     * @param duration
     */
    private void animateListUp(int duration) {
        DrareroLog.d(TAG, "animateListUp.duration:" + duration);
        // Translate animation for geonotes
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -this.mAllSortedGeonotesListView.getHeight());
        ta.setDuration(duration);
        mAllSortedGeonotesListView.setVisibility(View.VISIBLE);
        // The cover is made visible before its height starts growing.
        mMapCoverZone.setVisibility(View.VISIBLE);
        mAllSortedGeonotesListView.startAnimation(ta);

        // Scale animation for MapView
        CustomScaleHeightAnimation csha = new CustomScaleHeightAnimation(
                new CustomScaleHeightAnimation.OnViewShownListener() {

                    @Override
                    public void onViewShown(boolean shown) {
                        onMapVisibilityChanged(shown);
                    }
                }, 1.0f, 1.0f, 0.0f, 1.0f, duration, mMapCoverZone, false);
        csha.setDuration(duration);
        mMapCoverZone.startAnimation(csha);
    }

    /**
     * Animate list to down
     * 
     * @param duration
     */
    private void animateListDown(int duration) {
        DrareroLog.d(TAG, "animateListDown.duration:" + duration);
        // Translate animation for geonotes
        TranslateAnimation ta = new TranslateAnimation(0, 0,
                -mAllSortedGeonotesListView.getHeight(), 0);
        ta.setDuration(duration);
        mAllSortedGeonotesListView.setVisibility(View.VISIBLE);
        // The cover is hidden while its height shrinks. When the animation ends, true is
        // forwarded.
        mMapCoverZone.setVisibility(View.INVISIBLE);
        mAllSortedGeonotesListView.startAnimation(ta);

        // Scale animation for MapView
        CustomScaleHeightAnimation csha = new CustomScaleHeightAnimation(new CustomScaleHeightAnimation.OnViewShownListener() {

            @Override
            public void onViewShown(boolean shown) {
                onMapVisibilityChanged(shown);
            }
        }, 1.0f, 1.0f, 1.0f, 0.0f, duration, mMapCoverZone, true);
        csha.setDuration(duration);
        mMapCoverZone.startAnimation(csha);
    }

    private void onMapVisibilityChanged(boolean visible) {
        // Forwards only when a map visibility listener has been set.
        if (mMapVisibilityListener != null) {
            mMapVisibilityListener.onMapVisibilityChanged(visible);
        }
    }

    /**
     * Gesture listener for sort geonotes action.
     * 
     */
    private class BaseGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Minimum vertical travel in pixels for a fling to count.
         */
        private final static int SWIPE_MIN = 10;

        /**
         * Minimum absolute vertical speed in pixels per second.
         */
        private final static int VELOCITY = 10;
        private ISwipeListener mSwipeListener;

        public BaseGestureListener(ISwipeListener swipeListener) {
            this.mSwipeListener = swipeListener;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            boolean result = false;
            // If either event is null, the fling is not consumed.
            if ((e1 != null) && (e2 != null)) {
                // Horizontal drift is checked first, so a fling that goes too far sideways is
                // rejected however strongly vertical it is.
                if (Math.abs(e1.getX() - e2.getX()) > Constants.SWIPE_MAX_OFF_PATH) {
                    result = false;
                } else if ((e1.getY() - e2.getY() > SWIPE_MIN)
                        && (Math.abs(velocityY) > VELOCITY)) {
                    // If the sorted list is showing, the swipe listener hides it; otherwise the
                    // collision list is dismissed.
                    if (SortedGeonotesViewController.this.isVisible()) {
                        mSwipeListener.onSwipeUp();
                        result = true;
                    } else {
                        // collision list
                        TranslateAnimation ta = new TranslateAnimation(0, 0,
                                0, -mCollisionListLayout.getHeight());
                        ta.setDuration(500);
                        mCollisionListLayout.startAnimation(ta);
                        mCollisionGeonotesListView
                                .startAnimation(new CustomScaleMarginsAnimation(
                                        1.0f, 1.0f, 1.0f, 1.0f,
                                        500, mCollisionGeonotesListView, true,
                                        new CustomScaleMarginsAnimation.ActionAfterAnimation() {

                                            @Override
                                            public void afterAnimation() {
                                                mMapCoverZone
                                                        .setVisibility(View.VISIBLE);
                                            }
                                        }));

                        // stop all processes in adapter
                        if (mCollisionGeonotesAdapter != null) {
                            mCollisionGeonotesAdapter.stopThread();
                        }
                        result = true;
                    }
                } else if (e2.getY() - e1.getY() > SWIPE_MIN
                        && Math.abs(velocityY) > VELOCITY) {
                    mSwipeListener.onSwipeDown();
                    result = true;
                }
            }
            // Returning false leaves the fling unconsumed for the framework.
            return result;
        }
    }
}
