package com.drarero.android.placeprops.ar.core;

import android.util.Log;

import com.drarero.android.placeprops.ar.core.model.ARCategory;
import com.drarero.android.placeprops.ar.core.model.ISelectedActivity;
import com.drarero.android.placeprops.ar.store.ARSettings;
import com.drarero.android.placeprops.ar.util.ARLog;
import com.drarero.android.placeprops.ar.util.ARUtils;
import com.drarero.android.placeprops.util.log.ContextWrapper;

/**
 * Two-step hysteresis over the selected activity. The first update after a category change only
 * marks the transition and clears the matching "sent" flags. Later updates call the listener once
 * the elapsed time passes the threshold. Each flag is written both to the selected activity and to
 * ARSettings so the two stay in step.
 */
public class MovementTypeVerifier {
    private static final String TAG = MovementTypeVerifier.class.getSimpleName();
    /**
     * Created when the class loads, so ContextWrapper must already hold a context by the first
     * call.
     */
    private static ARSettings sSettings = new ARSettings(ContextWrapper.getContext());

    /**
     * Verifies whether current movement type remains the same without any changes for a specific interval of time
     * @param mSelected current activity type
     * @param listener handler of the event
     */
    public synchronized static void verifyMovementEnded(ISelectedActivity mSelected,
                                                             IOnEndedMovementListener listener){
        // The threshold is in milliseconds. The log uses integer division, so 90500 ms prints as
        // 90.
        long thresholdMs = sSettings.getARHysteresisThreshold();
        ARLog.d(TAG, "Threshold s:" + thresholdMs / 1000);
        //current state is still and previous state is any movement
        if (ARCategory.get(mSelected.getType()) == ARCategory.STATIONARY&&
                ARCategory.get(mSelected.getPrevType()) == ARCategory.MOVEMENT){
              // Fires only for STATIONARY after MOVEMENT. An UNKNOWN category on either side never
              // starts or ends a movement.
              listenForEndedMovement(mSelected, mSelected.getElapsedMs(), thresholdMs, listener);
        }

    }


    /**
     * Verifies whether current movement type changes to any motion activity and remains the same without any changes for a specific interval of time
     * @param mSelected current activity type
     * @param listener handler of the event
     */
    public synchronized static void verifyMovementStarted(ISelectedActivity mSelected,
                                                               IOnStartedMovementListener listener){
        long thresholdMs = sSettings.getARHysteresisThreshold();
        ARLog.d(TAG, "Threshold s:" + thresholdMs / 1000);
        //Current state is movement, previous state is stationary
        if (ARCategory.get(mSelected.getType()) == ARCategory.MOVEMENT &&
                ARCategory.get(mSelected.getPrevType()) == ARCategory.STATIONARY){
                listenForStartedMovement(mSelected,mSelected.getElapsedMs(), thresholdMs, listener);
        }

    }

    private static void listenForEndedMovement(ISelectedActivity mSelected, long elapsedTime, long thresholdMs, IOnEndedMovementListener listener) {
        ARLog.d(TAG, "listenForEndedMovement");
        if (mSelected.isMovementEnded()) {
            ARLog.d(TAG, "Movement has already Ended." + "Wait " + (thresholdMs / 1000) + " seconds. Elapsed: " + elapsedTime / 1000);
            // Strictly greater: an elapsed time equal to the threshold does not end the movement
            // yet, while the start check accepts equality.
            if (elapsedTime > thresholdMs) {
                // Called on every update past the threshold. The listener has to check the sent
                // flag so the action goes out only once.
                listener.onEndedMovement();
            }
        }
        else {
            // The update that detects the end only marks it; the listener is not called on this
            // same update even if the elapsed time is already long.
            if (ARUtils.isMovementEnded(mSelected)) {
                ARLog.d(TAG, "Movement JUST Ended!");
                //mark the movement has ended
                mSelected.setMovementEnded(true);
                sSettings.setMovementEnded(true);
                // mark the movement to stationary action as not sent
                Log.d(TAG, "setMToSActionSent:" + false);
                // Clearing the sent flag here lets the next movement-to-stationary action go out
                // once for this transition.
                mSelected.setMToSActionSent(false);
                sSettings.setMtoSActionSent(false);
            }
        }
    }

    private static void listenForStartedMovement(ISelectedActivity mSelected, long elapsedTime, long thresholdMs, IOnStartedMovementListener listener) {
        ARLog.d(TAG, "listenForStartedMovement");
        if (mSelected.isMovementStarted()) {
            ARLog.d(TAG, "Movement has already started. " + "Wait " + (thresholdMs / 1000) + " seconds. Elapsed: " + elapsedTime / 1000);
            if (elapsedTime >= thresholdMs) {
                listener.onStartedMovement();
            }
        }
        else {
            // As with the end, detection only marks the start; the listener runs on a later
            // update.
            if (ARUtils.isMovementStarted(mSelected)) {
                ARLog.d(TAG, "movement JUST Started!");
                //mark the movement has started
                mSelected.setMovementStarted(true);
                sSettings.setMovementStarted(true);
                // mark the stationary to movement action as not sent
                mSelected.setSToMActionSent(false);
                sSettings.setStoMActionSent(false);
                //mark remove ar gf action as not sent
                mSelected.setARGFRemoveActionSent(false);
                sSettings.setARGFRemoveActionSent(false);

            }
        }
    }
    public interface IOnStartedMovementListener {
        void onStartedMovement();
    }

    public interface IOnEndedMovementListener {
        void onEndedMovement();
    }
}
