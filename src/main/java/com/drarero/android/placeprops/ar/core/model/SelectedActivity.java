/*
 * Holds one recognized activity together with its context: the previous activity type, when it was
 * recorded, whether movement started or ended, and whether each of three related actions has been
 * sent. The constructors fill the base Activity fields and compute its category from the type
 * through ARCategory.get. The flags then change through setters. ARSettings.setActivity writes
 * every field here to preferences, and ARSettings.getActivity rebuilds an instance from them. The
 * SerializedName keys fix the JSON names Gson uses for the fields.
 */
package com.drarero.android.placeprops.ar.core.model;

import com.drarero.android.placeprops.ar.store.ARSettings;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.annotations.SerializedName;

/**
 * Extends Activity and adds the activity timestamp, the previous activity type and the
 * movement state flags.
 */
public class SelectedActivity extends Activity implements ISelectedActivity {
    /**
     * Wall-clock milliseconds as given by System.currentTimeMillis; getElapsedMs measures from
     * this value.
     */
    @SerializedName("timestamp")
    private long mTimestamp;

    @SerializedName("prev_type")
    private int mPrevType;

    @SerializedName("is_stationary_to_movement")
    private boolean mIsStationaryToMovement;

    @SerializedName("is_movement_to_stationary")
    private boolean mIsMovementToStationary;

    @SerializedName("is_gf_remove_action_sent")
    private boolean mIsGFRemoveActionSent;

    @SerializedName("is_stationary_to_movement_action_sent")
    private boolean mIsStationaryToMovementActionSent;

    @SerializedName("is_movement_to_stationary_action_sent")
    private boolean mIsMovementToStationaryActionSent;

    /**
     * Starts as an UNKNOWN activity at full confidence (100), with previous type UNKNOWN, recorded
     * now, and every movement and sent flag false. The setter calls below reapply the same
     * movement defaults and also set the three sent flags, which the delegated constructor does
     * not take.
     */
    public SelectedActivity() {
        this(DetectedActivity.UNKNOWN,
                ARSettings.MAX_ACTIVITY_CONFIDENCE_LEVEL,
                ARSettings.DEFAULT_AR_ORDER,
                ARSettings.DEFAULT_AR_PREV_TYPE,
                System.currentTimeMillis(),
                ARSettings.DEFAULT_MOVEMENT_STARTED_STATE,
                ARSettings.DEFAULT_MOVEMENT_ENDED_STATE);
        setARGFRemoveActionSent(ARSettings.DEFAULT_GF_REMOVE_ACTION_SENT_STATE);
        setMovementEnded(ARSettings.DEFAULT_MOVEMENT_ENDED_STATE);
        setMovementStarted(ARSettings.DEFAULT_MOVEMENT_STARTED_STATE);
        setMToSActionSent(ARSettings.DEFAULT_M_TO_S_ACTION_SENT);
        setSToMActionSent(ARSettings.DEFAULT_S_TO_M_ACTION_SENT);
    }

    /**
     * Leaves the three action-sent flags at false, so callers that restore saved state, such as
     * ARSettings.getActivity, must set them afterwards.
     */
    public SelectedActivity(final int type,
                            final int level,
                            final int order,
                            final int prevActivityType,
                            final long timestamp,
                            final boolean isStationaryToMovement,
                            final boolean isMovementToStationary) {
        // The category is computed from the type by ARCategory.get rather than taken from the
        // caller.
        super(type, level, order, ARCategory.get(type));
        this.mIsStationaryToMovement = isStationaryToMovement;
        this.mIsMovementToStationary = isMovementToStationary;
        this.mTimestamp = timestamp;
        this.mPrevType = prevActivityType;
    }

    /**
     * Copies type, level and order from another activity; its category is not read but recomputed
     * from its type.
     */
    public SelectedActivity(IActivity activity,
                            final int prevActivityType,
                            final long timestamp,
                            final boolean isStationaryToMovement,
                            final boolean isMovementToStationary) {
        this(activity.getType(),
                activity.getLevel(),
                activity.getOrder(),
                prevActivityType,
                timestamp,
                isStationaryToMovement,
                isMovementToStationary);
    }

    @Override
    public long getElapsedMs() {
        // Current time minus the stored timestamp. A timestamp of 1,000 read when the clock shows
        // 31,000 gives 30,000 ms, the default hysteresis threshold in ARSettings. A timestamp
        // later than now gives a negative value.
        return System.currentTimeMillis() - mTimestamp;
    }

    @Override
    public int getPrevType() {
        return mPrevType;
    }

    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public boolean isActivityChanged() {
        // True whenever the previous type differs from the current one; a default instance has
        // both set to UNKNOWN, so it reports no change.
        return mPrevType != getType();
    }

    @Override
    public boolean isMovementStarted() {
        return mIsStationaryToMovement;
    }

    @Override
    public boolean isMovementEnded() {
        return mIsMovementToStationary;
    }

    @Override
    public void setMovementStarted(boolean state) {
        mIsStationaryToMovement = state;
    }

    @Override
    public void setMovementEnded(boolean state) {
        mIsMovementToStationary = state;
    }

    @Override
    public boolean isARGFRemoveActionSent() {
        return mIsGFRemoveActionSent;
    }

    @Override
    public void setARGFRemoveActionSent(boolean isARGFRemoveActionSent) {
        this.mIsGFRemoveActionSent = isARGFRemoveActionSent;
    }

    @Override
    public String toString() {
        return "[" + super.toString() + "\n" + "SelectedActivity [ mTimestamp=" + mTimestamp +
                ",\n mPrevType=" + mPrevType +
                ",\n mIsStationaryToMovement=" + mIsStationaryToMovement +
                ",\n mIsMovementToStationary=" + mIsMovementToStationary +
                ",\n mIsGFRemoveActionSent=" + mIsGFRemoveActionSent +
                ",\n mIsStationaryToMovementActionSent=" + mIsStationaryToMovementActionSent +
                ",\n mIsMovementToStationaryActionSent=" + mIsMovementToStationaryActionSent + " ]]";
    }

    @Override
    public void setSToMActionSent(boolean isSToMActionSent) {
        this.mIsStationaryToMovementActionSent = isSToMActionSent;
    }

    @Override
    public void setMToSActionSent(boolean isMToSActionSent) {
        this.mIsMovementToStationaryActionSent = isMToSActionSent;
    }

    @Override
    public boolean isSToMActionSent() {
        return mIsStationaryToMovementActionSent;
    }

    @Override
    public boolean isMToSActionSent() {
        return mIsMovementToStationaryActionSent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SelectedActivity)) return false;
        if (!super.equals(o)) return false;

        SelectedActivity that = (SelectedActivity) o;

        // Every field takes part, including the timestamp and all sent flags, so two readings of
        // the same activity recorded at different times are not equal.
        if (mTimestamp != that.mTimestamp) return false;
        if (mPrevType != that.mPrevType) return false;
        if (mIsStationaryToMovement != that.mIsStationaryToMovement) return false;
        if (mIsMovementToStationary != that.mIsMovementToStationary) return false;
        if (mIsGFRemoveActionSent != that.mIsGFRemoveActionSent) return false;
        if (mIsStationaryToMovementActionSent != that.mIsStationaryToMovementActionSent) return false;
        return mIsMovementToStationaryActionSent == that.mIsMovementToStationaryActionSent;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves, the same
        // value Long.hashCode gives. The fields match those in equals, so equal objects hash
        // alike.
        result = 31 * result + (int) (mTimestamp ^ (mTimestamp >>> 32));
        result = 31 * result + mPrevType;
        result = 31 * result + (mIsStationaryToMovement ? 1 : 0);
        result = 31 * result + (mIsMovementToStationary ? 1 : 0);
        result = 31 * result + (mIsGFRemoveActionSent ? 1 : 0);
        result = 31 * result + (mIsStationaryToMovementActionSent ? 1 : 0);
        result = 31 * result + (mIsMovementToStationaryActionSent ? 1 : 0);
        return result;
    }
}
