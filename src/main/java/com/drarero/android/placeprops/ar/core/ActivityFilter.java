package com.drarero.android.placeprops.ar.core;

import android.content.Context;

import com.drarero.android.placeprops.ar.core.model.ARCategory;
import com.drarero.android.placeprops.ar.core.model.IARWrapper;
import com.drarero.android.placeprops.ar.core.model.IActivity;
import com.drarero.android.placeprops.ar.core.model.ISelectedActivity;
import com.drarero.android.placeprops.ar.core.model.SelectedActivity;
import com.drarero.android.placeprops.ar.store.ARSettings;
import com.drarero.android.placeprops.ar.util.ARLog;
import com.drarero.android.placeprops.ar.util.ARTextUtils;
import com.drarero.android.placeprops.ar.util.ARUtils;
import com.drarero.android.placeprops.util.log.ContextWrapper;
import com.google.android.gms.location.DetectedActivity;

import java.util.List;

/**
 * Filter to determine the most probable activity and warn about any transition.
 */
public class ActivityFilter {

    public static final String STATIONARY_TO_MOVEMENT_ACTION = "com.drarero.android.placeprops.ar.core.STATIONARY_TO_MOVEMENT_ACTION";
    public static final String REMOVE_GF_BY_AR_STATIONARY_TO_MOVEMENT_ACTION = "com.drarero.android.placeprops.ar.core.REMOVE_GF_BY_STATIONARY_TO_MOVEMENT_ACTION";
    public static final String MOVEMENT_TO_STATIONARY_ACTION = "com.drarero.android.placeprops.ar.core.MOVEMENT_TO_STATIONARY_ACTION";

    private static final String TAG = ActivityFilter.class.getSimpleName();
    //context for getting resources and application context
    private Context mContext;
    //to keep the ar result and flags for removal.
    private ARSettings mARStore;

    public ActivityFilter(Context context) {
        ARLog.d(TAG, "init");
        mContext = context;
        mARStore = new ARSettings(mContext);
    }

    /**
     * Gets the saved activity data.
     *
     * @return activity data stored.
     */
    private SelectedActivity getSaved() {
        return mARStore.getActivity();
    }

    /**
     * Gets the shared preferences store for saving result.
     *
     * @return shared preferences store for saving result.
     */
    public ARSettings getStore() {
        return mARStore;
    }

    /**
     * Gets the most probable activity with applied filter rules.
     *
     * @param  data to get activity from.
     * @return most probable.
     */
    public final SelectedActivity getFilteredActivity(IARWrapper data) {

        ARLog.d(TAG, "-------------------getFilteredActivity-----------------------\n");
        //All data here
        ARLog.d(TAG, "getFilteredActivity:" + data);

        // Highest confidence level among all detected activities.
        IActivity max = ARUtils.getMax(data);

        ARLog.d(TAG, "max:" + max);

        IActivity selected = max;

        List<IActivity> all = data.getAll();

        // Every activity that shares the top level. More than one entry means a tie.
        List<IActivity> repeatedWithMaxConfidenceLevel = ARUtils.getMaxRepeated(all, max.getLevel());

        ARLog.d(TAG, "repeated:" + repeatedWithMaxConfidenceLevel);

        //check for on_foot presence when confidence level is similar
        if (repeatedWithMaxConfidenceLevel.size() > 1) {
            //on foot has priority
            IActivity onFoot = ARUtils.getActivity(repeatedWithMaxConfidenceLevel, DetectedActivity.ON_FOOT);
            ARLog.d(TAG, "more repeated.on foot:" + onFoot);
            // A tie with no ON_FOOT keeps the last saved result rather than picking among the tied
            // activities.
            if (onFoot != null) {
                selected = onFoot;
            } else {
                selected = getSaved();
                ARLog.d(TAG, "min set" + selected);
            }
        }

        //if not the first time check for on foot or running to keep previous result.
        if (!mARStore.isFirstAR() && (ARUtils.getByOrder(repeatedWithMaxConfidenceLevel, DetectedActivity.ON_FOOT) != null
                || ARUtils.getByOrder(repeatedWithMaxConfidenceLevel, DetectedActivity.RUNNING) != null)) {

            // This can override the ON_FOOT pick above. After the first result, a tie that
            // contains ON_FOOT or RUNNING keeps the saved activity.
            selected = getSaved();
            ARLog.d(TAG, "prev set" + selected);
        }

        // Must run after the rule above, so that rule is skipped on the very first result.
        if (mARStore.isFirstAR()) {
            //mark that the first result has been handled
            mARStore.setAsNotFirstAR();
        }

        // Holds the result saved by the previous call. Flags and the timestamp are carried over
        // from it unless a transition resets them.
        ISelectedActivity savedActivity = getSaved();

        //retrieve data from store to form result

        boolean isARGFRemoveActionSent = savedActivity.isARGFRemoveActionSent();

        boolean isMtoSActionSent = savedActivity.isMToSActionSent();

        boolean isSToMActionSent = savedActivity.isSToMActionSent();

        boolean isMovementEnded = savedActivity.isMovementEnded();

        boolean isMovementStarted = savedActivity.isMovementStarted();

        long timestamp = savedActivity.getTimestamp();

        // Only a change between the MOVEMENT and STATIONARY categories counts. Changes within a
        // category, or involving other categories, are never transitions.
        boolean isMovementToStationary =
                ARCategory.get(savedActivity.getType()) == ARCategory.MOVEMENT &&
                        ARCategory.get(selected.getType()) == ARCategory.STATIONARY;

        boolean isStationaryToMovement =
                ARCategory.get(savedActivity.getType()) == ARCategory.STATIONARY &&
                        ARCategory.get(selected.getType()) == ARCategory.MOVEMENT;

        ARLog.d(TAG, "- - - - TRANSITION PART - - - -");

        int prevType;

        boolean isJustTransitionHappened = isMovementToStationary || isStationaryToMovement;

        // For example, saved in MOVEMENT and selected in STATIONARY: prevType becomes the saved
        // type, every sent flag is cleared, and the timestamp becomes now.
        if (isJustTransitionHappened) {
            ARLog.d(TAG, "MOVEMENT TRANSITION");

            //the saved activity becomes the previous one
            prevType = savedActivity.getType();

            //Movement started have not been sent yet.
            isSToMActionSent = false;
            //for next request to receive location updates
            isMtoSActionSent = false;
            //for next request to remove location updates
            isARGFRemoveActionSent = false;
            //set last transition time
            timestamp = System.currentTimeMillis();
            //drop movement flags on transition
            isMovementStarted = false;
            isMovementEnded = false;
        } else {
            ARLog.d(TAG, "NO TRANSITION");
            // Without a transition, prevType still names the activity from before the last
            // transition.
            prevType = savedActivity.getPrevType();
        }

        // Used only for the log lines below.
        final Context context = ContextWrapper.getContext();
        ARLog.d(TAG, "isMovementToStill: " + isMovementEnded);
        ARLog.d(TAG, "isStillToMovement: " + isMovementStarted);
        ARLog.d(TAG, "selected type: " + ARTextUtils.convertAR(context, selected.getType()));
        ARLog.d(TAG, "prev type: " + ARTextUtils.convertAR(context, savedActivity.getType()));
        ARLog.d(TAG, "prev.prev type: " + ARTextUtils.convertAR(context, savedActivity.getPrevType()));
        ARLog.d(TAG, "selected prev: " + ARTextUtils.convertAR(context, prevType));
        ARLog.d(TAG, "isStoMSent: " + isSToMActionSent);
        ARLog.d(TAG, "isMtoSSent: " + isMtoSActionSent);
        ARLog.d(TAG, "isGFRemoveActionSent:" + isARGFRemoveActionSent);

        // The sent flags are not constructor arguments, so they are set right after construction.
        SelectedActivity result = new SelectedActivity(selected, prevType, timestamp, isMovementStarted, isMovementEnded);
        //update just created result with previous result data
        result.setARGFRemoveActionSent(isARGFRemoveActionSent);
        result.setMToSActionSent(isMtoSActionSent);
        result.setSToMActionSent(isSToMActionSent);
        //save on disc result
        mARStore.setActivity(result);

        ARLog.d(TAG, "result:" + selected.getName());

        //return to external clients
        return result;
    }
}
