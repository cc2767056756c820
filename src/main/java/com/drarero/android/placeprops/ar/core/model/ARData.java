/*
 * Builds one activity recognition snapshot: the eight per-type confidence levels, the most
 * probable activity, and a selected activity that the shared ActivityFilter picks from this
 * object. The data-taking constructor runs the whole pipeline in order: fill the levels, set the
 * most probable activity, filter, run the movement started and ended checks in
 * MovementTypeVerifier, broadcast a UI update, then pass this object to CurrentARDataStore. The
 * verifier callbacks broadcast transition actions, and sent flags kept both on the selected
 * activity and in ARSettings stop a callback from repeating its broadcast until the verifier
 * clears them. The no-argument constructor does none of this.
 */
package com.drarero.android.placeprops.ar.core.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.drarero.android.placeprops.ar.core.ActivityFilter;
import com.drarero.android.placeprops.ar.core.MovementTypeVerifier;
import com.drarero.android.placeprops.ar.store.ARSettings;
import com.drarero.android.placeprops.ar.store.CurrentARDataStore;
import com.drarero.android.placeprops.ar.util.ARLog;
import com.drarero.android.placeprops.ar.util.ARTextUtils;
import com.drarero.android.placeprops.util.log.ContextWrapper;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ARData implements IARWrapper {
    private static final String TAG = ARData.class.getSimpleName();
    //activity types that count as movement
    private final static List<Integer> sMovementActions = new ArrayList<>();
    /**
     * Each of the eight type slots starts at level 0 through the three-argument Activity
     * constructor, and init overwrites only the types present in the update.
     */
    @SerializedName("still")
    private Activity mStill = new Activity(DetectedActivity.STILL, AROrder.STILL, ARCategory.STATIONARY);
    @SerializedName("tilting")
    private Activity mTilting = new Activity(DetectedActivity.TILTING, AROrder.TILTING, ARCategory.UNKNOWN);
    @SerializedName("on_foot")
    private Activity mOnFoot = new Activity(DetectedActivity.ON_FOOT, AROrder.ON_FOOT, ARCategory.MOVEMENT);
    @SerializedName("walking")
    private Activity mWalking = new Activity(DetectedActivity.WALKING, AROrder.WALKING, ARCategory.MOVEMENT);
    @SerializedName("running")
    private Activity mRunning = new Activity(DetectedActivity.RUNNING, AROrder.RUNNING, ARCategory.MOVEMENT);
    @SerializedName("on_bicycle")
    private Activity mOnBicycle = new Activity(DetectedActivity.ON_BICYCLE, AROrder.ON_BICYCLE, ARCategory.MOVEMENT);
    @SerializedName("in_vehicle")
    private Activity mInVehicle = new Activity(DetectedActivity.IN_VEHICLE, AROrder.IN_VEHICLE, ARCategory.MOVEMENT);
    @SerializedName("un_known")
    private Activity mUnknown = new Activity( DetectedActivity.UNKNOWN, AROrder.UNKNOWN, ARCategory.UNKNOWN );
    /**
     * In the data constructor its category comes from ARCategory.get and its order is always
     * AROrder.MOST_PROBABLE; for example, a vehicle type maps to MOVEMENT.
     */
    @SerializedName("most_probable_activity")
    private Activity mMostProbable;
    @SerializedName("selected_activity")
    private SelectedActivity mSelected;
    @SerializedName("ar_data_timestamp")
    private long mTimestamp;
    /**
     * Both statics are shared by every instance and read ContextWrapper.getContext() once at class
     * load, not per snapshot.
     */
    private static ActivityFilter sFilter;
    private static ARSettings sSettings = new ARSettings(ContextWrapper.getContext());

    static {
        sMovementActions.add(DetectedActivity.ON_FOOT);
        sMovementActions.add(DetectedActivity.WALKING);
        sMovementActions.add(DetectedActivity.RUNNING);
        sMovementActions.add(DetectedActivity.ON_BICYCLE);
        sMovementActions.add(DetectedActivity.IN_VEHICLE);
        sFilter = new ActivityFilter(ContextWrapper.getContext());
    }

    /**
     * Creates an empty AR Data structure
     */
    public ARData(){
        // Default snapshot: the timestamp is now and the selected activity is whatever ARSettings
        // returns. UNKNOWN and the most probable activity carry the maximum confidence while every
        // other level stays 0. No filtering, verification or broadcast happens here.
        mTimestamp = System.currentTimeMillis();
        mSelected = new ARSettings(ContextWrapper.getContext()).getActivity();
        mUnknown.setLevel(ARSettings.MAX_ACTIVITY_CONFIDENCE_LEVEL);
        mMostProbable = new Activity(DetectedActivity.UNKNOWN, ARSettings.MAX_ACTIVITY_CONFIDENCE_LEVEL, AROrder.UNKNOWN, ARCategory.UNKNOWN);
    }


    /**
     * Creates AR Data model from all detected activities
     * @param probableActivities - list of probable activities from Activity recognition API
     * @param mostProbableType - type of most probable activity
     * @param mostProbableLevel - confidence level of most probable activity
     * @param timestamp - timestamp of current AR data
     */
    public ARData(final List<DetectedActivity> probableActivities, int mostProbableType, int mostProbableLevel, long timestamp) {
        ARLog.d(TAG, "-------------------------------------- \n");
        // The steps run in a fixed order: levels and the most probable activity are set before the
        // filter receives this object, and the selected activity exists before the verifiers and
        // notifyUI read it.
        mTimestamp = timestamp;
        init(probableActivities);
        //add most probable activity
        mMostProbable = new Activity(mostProbableType, mostProbableLevel,
                AROrder.MOST_PROBABLE, ARCategory.get(mostProbableType));
        // The filter gets this partly built object, with the fields set above, and returns the
        // selected activity that every later step reads and updates.
        mSelected = sFilter.getFilteredActivity(this);

        ARLog.d(TAG, "AR data:" + this);
        ARLog.d(TAG, "Selected:" + mSelected);
        final Context context = ContextWrapper.getContext();
        // Elapsed is read once here, before the verifiers run, and this same value goes to
        // notifyUI; the verifiers read it again themselves.
        final long elapsed = mSelected.getElapsedMs();
        ARLog.d(TAG, "Elapsed s:" + elapsed / 1000);
        //verify whether movement has started
        MovementTypeVerifier.verifyMovementStarted(mSelected, new MovementTypeVerifier.IOnStartedMovementListener() {
            // The verifier calls this only when the selected type is in the MOVEMENT category, the
            // previous type is STATIONARY, movement-started was flagged by an earlier update, and
            // elapsed is at least the hysteresis threshold. With a 60000 ms threshold, 45000 ms
            // elapsed gives no call and 60000 ms calls it.
            @Override
            public void onStartedMovement() {
                // Each send sets its flag to true, so later updates that meet the same conditions
                // skip it until the verifier sets it back to false when movement just starts. The
                // two checks are independent, so both actions can go out in one update.
                if(!mSelected.isSToMActionSent()) {
                    ARLog.d(TAG, "Send S to M action");
                    sendSToMAction();
                }
                if (!mSelected.isARGFRemoveActionSent()) {
                    ARLog.d(TAG, "SEND REMOVE GF BY STATIONARY TO MOVEMENT");
                    onMovementStarted();
                }
            }
        });
        //verify whether movement has ended
        MovementTypeVerifier.verifyMovementEnded(mSelected, new MovementTypeVerifier.IOnEndedMovementListener() {
            // The verifier calls this only for STATIONARY after MOVEMENT, with movement-ended
            // already flagged and elapsed strictly greater than the threshold. With a 60000 ms
            // threshold, exactly 60000 ms does not call it, but 60001 ms does.
            @Override
            public void onEndedMovement() {
                // The verifier cleared this flag when the movement just ended, and sendMToSAction
                // sets it again, so the action goes out once until the next clear.
                if(!mSelected.isMToSActionSent()){
                    ARLog.d(TAG, "Send M to S action");
                    sendMToSAction();
                }
            }
        });
        // The UI broadcast goes out on every update whether or not a callback fired, and the store
        // gets this object only after all broadcasts.
        notifyUI(context, elapsed, mSelected.getTimestamp());
        new CurrentARDataStore().set(this);

    }


    /**
     * Each of these getters returns the current level of one slot; the Activity objects are
     * mutable, so the values follow any later setLevel.
     */
    @Override
    public int getStill() {
        return mStill.getLevel();
    }

    @Override
    public int getTilting() {
        return mTilting.getLevel();
    }

    @Override
    public int getOnFoot() {
        return mOnFoot.getLevel();
    }

    @Override
    public int getWalking() {
        return mWalking.getLevel();
    }

    @Override
    public int getRunning() {
        return mRunning.getLevel();
    }

    @Override
    public int getOnBicycle() {
        return mOnBicycle.getLevel();
    }

    @Override
    public int getInVehicle() {
        return mInVehicle.getLevel();
    }

    @Override
    public int getUnknown() {
        return mUnknown.getLevel();
    }

    /**
     * Returns the field itself, so the setters that the verifier and the send methods call on it
     * change what callers see.
     */
    @Override
    public ISelectedActivity getSelected() {
        return mSelected;
    }

    @Override
    public IActivity getMostProbable() {
        return mMostProbable;
    }

    @Override
    public long getTimestamp(){
        return mTimestamp;
    }

    @Override
    public String toString() {
        return "ARData [ mStill=" + mStill + ",\n mTilting=" + mTilting + ",\n mOnFoot=" + mOnFoot + ",\n mWalking=" + mWalking
                + ",\n mRunning=" + mRunning + ",\n mOnBicycle=" + mOnBicycle + ",\n mInVehicle=" + mInVehicle + ",\n mUnknown=" + mUnknown
                + ",\n mSelected=" + mSelected + ",\n mMostProbable=" + mMostProbable + "]";
    }

    /**
     * Builds a new list on each call in AROrder order, from still through unknown, without the
     * most probable activity. The list holds the same Activity objects as the fields, so changing
     * the list leaves this object alone, but setLevel on an element changes its level here.
     */
    public List<IActivity> getAll() {
        final List<IActivity> all = new ArrayList<>();
        all.add(mStill);
        all.add(mTilting);
        all.add(mOnFoot);
        all.add(mWalking);
        all.add(mRunning);
        all.add(mOnBicycle);
        all.add(mInVehicle);
        all.add(mUnknown);
        return all;
    }

    //initialize activities
    private void init(final List<DetectedActivity> probableActivities){
        // A null or empty list returns before the fallback at the end, so every level, UNKNOWN
        // included, stays 0. Only a non-empty list whose levels are all 0 or below gets UNKNOWN
        // raised to the maximum.
        if(probableActivities == null){
            return;
        }
        if(probableActivities.isEmpty()){
            return;
        }
        boolean isValidConfLevelExist = false;
        // If a type appears twice, the later entry wins; a type that matches no case is ignored
        // but still counts toward the valid-level check.
        for (DetectedActivity activity : probableActivities) {
            final int level = activity.getConfidence();
            // One positive level is enough. For example, STILL 0 and TILTING 0 leave the flag
            // false, so UNKNOWN ends at the maximum.
            if(level > 0){
                isValidConfLevelExist = true;
            }
            switch (activity.getType()) {
                case DetectedActivity.STILL : {
                    mStill.setLevel(level);
                    break;
                }
                case DetectedActivity.TILTING : {
                    mTilting.setLevel(level);
                    break;
                }
                case DetectedActivity.ON_FOOT : {
                    mOnFoot.setLevel(level);
                    break;
                }
                case DetectedActivity.WALKING : {
                    mWalking.setLevel(level);
                    break;
                }
                case DetectedActivity.RUNNING : {
                    mRunning.setLevel(level);
                    break;
                }
                case DetectedActivity.ON_BICYCLE : {
                    mOnBicycle.setLevel(level);
                    break;
                }
                case DetectedActivity.IN_VEHICLE : {
                    mInVehicle.setLevel(level);
                    break;
                }
                case DetectedActivity.UNKNOWN : {
                    mUnknown.setLevel(level);
                    break;
                }
            }
        }
        //when no valid confidence level exists at all set UNKNOWN to 100
        if(!isValidConfLevelExist){
            ARLog.d(TAG, "No valid confidence level, set UNknown 100 confidence");
            mUnknown.setLevel(ARSettings.MAX_ACTIVITY_CONFIDENCE_LEVEL);
        }
    }

    //notify UI that activity recognition type has changed
    private void notifyUI(Context context, long elapsedTime, long timestamp) {
        //notify UI that activity type has changed
        Intent intentBroadcastMessages = new Intent("com.drarero.android.placeprops.ar.core.AR_DATA_CHANGED");
        // Types become display strings through ARTextUtils before they go into the extras, while
        // the times are passed as longs.
        Bundle extras = new Bundle();
        String prevActivity = ARTextUtils.convertAR(context, mSelected.getPrevType());
        extras.putString("prev_activity", prevActivity);
        String currentActivity = ARTextUtils.convertAR(context, mSelected.getType());
        extras.putString("current_activity", currentActivity);
        extras.putLong("timestamp", timestamp);
        extras.putLong("elapsed_time", elapsedTime);
        //add to intent whether movement has started
        extras.putBoolean("is_movement_started", mSelected.isMovementStarted());
        //add to intent crossing the mobility threshold
        String transitionStr = "";
        // Started takes precedence: if both flags are true the transition reads "to Movement", and
        // with neither it is the empty string.
        if (mSelected.isMovementStarted()) {
            transitionStr = "to Movement";
        } else if (mSelected.isMovementEnded()) {
            transitionStr = "to Still";
        }
        extras.putString("transition", transitionStr);
        intentBroadcastMessages.putExtras(extras);
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(ContextWrapper.getContext()).sendBroadcast(
                intentBroadcastMessages);
    }

    /**
     * Broadcasts first, then records the send both on the selected activity and in ARSettings, so
     * the in-memory flag and the stored one agree.
     */
    private void sendMToSAction(){
        ARLog.d(TAG, "sendMToSAction");
        this.sendARIntent("com.drarero.android.placeprops.ar.core.MOVEMENT_TO_STATIONARY_ACTION");
        Log.d(TAG, "setMToSActionSent:" + true);
        mSelected.setMToSActionSent(true);
        sSettings.setMtoSActionSent(true);
    }

    /**
     * Follows the same pattern for stationary to movement, and the started callback checks this
     * flag before calling it.
     */
    private void sendSToMAction(){
        ARLog.d(TAG, "sendSToMAction");
        this.sendARIntent("com.drarero.android.placeprops.ar.core.STATIONARY_TO_MOVEMENT_ACTION");
        mSelected.setSToMActionSent(true);
        sSettings.setStoMActionSent(true);
    }

    /**
     * Sends the remove action and sets, in settings and on the selected activity, the flag the
     * started callback checks.
     */
    private void onMovementStarted(){
        ARLog.d(TAG, "onMovementStarted");
        this.sendARIntent("com.drarero.android.placeprops.ar.core.REMOVE_GF_BY_STATIONARY_TO_MOVEMENT_ACTION");
        sSettings.setARGFRemoveActionSent(true);
        mSelected.setARGFRemoveActionSent(true);
    }

    /**
     * Every action broadcast carries the selected activity's current and previous types as int
     * extras.
     */
    private void sendARIntent(String action){
        ARLog.d(TAG, "sendARIntent: " + action);
        Intent intentBroadcastMessages = new Intent(action);
        Bundle extras = new Bundle();
        extras.putInt("present_type_key", mSelected.getType());
        extras.putInt("prev_type_key", mSelected.getPrevType());
        intentBroadcastMessages.putExtras(extras);
        LocalBroadcastManager.getInstance(ContextWrapper.getContext()).sendBroadcast(
                intentBroadcastMessages);
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ARData)) return false;

        ARData arData = (ARData) o;

        // Two snapshots are equal only when the timestamp and all ten activity fields match, which
        // relies on the equals of Activity and of the selected activity's class.
        return mTimestamp == arData.mTimestamp &&
                mStill.equals(arData.mStill) &&
                mTilting.equals(arData.mTilting) &&
                mOnFoot.equals(arData.mOnFoot) &&
                mWalking.equals(arData.mWalking) &&
                mRunning.equals(arData.mRunning) &&
                mOnBicycle.equals(arData.mOnBicycle) &&
                mInVehicle.equals(arData.mInVehicle) &&
                mUnknown.equals(arData.mUnknown) &&
                mSelected.equals(arData.mSelected) &&
                mMostProbable.equals(arData.mMostProbable);
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the 31 multiplier, and folds the long timestamp
        // to an int by XOR of its high and low 32 bits; for example, 0x0000000100000002 gives 3.
        int result = mStill.hashCode();
        result = 31 * result + mTilting.hashCode();
        result = 31 * result + mOnFoot.hashCode();
        result = 31 * result + mWalking.hashCode();
        result = 31 * result + mRunning.hashCode();
        result = 31 * result + mOnBicycle.hashCode();
        result = 31 * result + mInVehicle.hashCode();
        result = 31 * result + mUnknown.hashCode();
        result = 31 * result + mSelected.hashCode();
        result = 31 * result + mMostProbable.hashCode();
        result = 31 * result + (int) (mTimestamp ^ (mTimestamp >>> 32));
        return result;
    }
}
