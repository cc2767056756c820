/*
 * Builds the payload of one activity reading and turns it into a JSON object. An instance is
 * either a default reading or a copy of an IARWrapper's levels and timestamp, and setters can then
 * change any field. The static toJson reads only through the ISActivity interface, so any
 * implementation can be serialized. It writes a level key only for a positive value and always
 * adds the observation time and the selected activity.
 */
package com.drarero.android.placeprops.ar.core.sent;

import com.drarero.android.placeprops.ar.core.model.IARWrapper;
import com.drarero.android.placeprops.ar.store.ARSettings;
import com.drarero.android.placeprops.ar.util.ARLog;
import com.drarero.android.placeprops.ar.util.ARTextUtils;
import com.google.android.gms.location.DetectedActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SActivity implements ISActivity {
    private static final String TAG = SActivity.class.getSimpleName();

    /**
     * Set by both constructors and by setSelected; toJson reads it without a null check, so it
     * must not be null when serialized.
     */
    private ISSelectedActivity mSelectedActivity;
    private int mStill;
    private int mTilting;
    private int mOnFoot;
    private int mWalking;
    private int mRunning;
    private int mOnBicycle;
    private int mInVehicle;
    private int mUnknown;
    private long mTimestamp;//observation_time



    /**
     * Default reading: still at 100, every other level at 0, observation time now, and a selected
     * activity fixed at UNKNOWN with level 100. Because toJson skips zero levels, its JSON carries
     * still as the only level key.
     */
    public SActivity() {
        mStill = ARSettings.MAX_ACTIVITY_CONFIDENCE_LEVEL;
        mTimestamp = System.currentTimeMillis();
        mSelectedActivity = new ISSelectedActivity() {
            @Override
            public int getType() {
                return DetectedActivity.UNKNOWN;
            }

            @Override
            public int getLevel() {
                return ARSettings.MAX_ACTIVITY_CONFIDENCE_LEVEL;
            }
        };
    }

    /**
     * Copies each level and the timestamp as they are now; later changes to data do not reach
     * these primitive fields.
     */
    public SActivity(final IARWrapper data) {
        mStill = data.getStill();
        mTilting = data.getTilting();
        mOnFoot = data.getOnFoot();
        mWalking = data.getWalking();
        mRunning = data.getRunning();
        mOnBicycle = data.getOnBicycle();
        mInVehicle = data.getInVehicle();
        mUnknown = data.getUnknown();
        // The selected activity is not copied. Each getType or getLevel call goes back to
        // data.getSelected(), so it reports whatever the wrapper holds at that moment, and this
        // object keeps a reference to data.
        mSelectedActivity = new ISSelectedActivity() {
            @Override
            public int getType() {
                return data.getSelected().getType();
            }

            @Override
            public int getLevel() {
                return data.getSelected().getLevel();
            }
        };
        mTimestamp = data.getTimestamp();
    }

    @Override
    public int getStill() {
        return mStill;
    }

    @Override
    public int getTilting() {
        return mTilting;
    }

    @Override
    public int getOnFoot() {
        return mOnFoot;
    }

    @Override
    public int getWalking() {
        return mWalking;
    }

    @Override
    public int getRunning() {
        return mRunning;
    }

    @Override
    public int getOnBicycle() {
        return mOnBicycle;
    }

    @Override
    public int getInVehicle() {
        return mInVehicle;
    }

    @Override
    public int getUnknown() {
        return mUnknown;
    }

    @Override
    public ISSelectedActivity getSelected() {
        return mSelectedActivity;
    }

    @Override
    public void setStill(int stillLevel) {
        this.mStill = stillLevel;
    }

    @Override
    public void setTilting(int tiltingLevel) {
        this.mTilting = tiltingLevel;
    }

    @Override
    public void setOnFoot(int onFootLevel) {
        this.mOnFoot = onFootLevel;
    }

    @Override
    public void setWalking(int walkingLevel) {
        this.mWalking = walkingLevel;
    }

    @Override
    public void setRunning(int runningLevel) {
        this.mRunning = runningLevel;
    }

    @Override
    public void setOnBicycle(int onBicycleLevel) {
        this.mOnBicycle = onBicycleLevel;
    }

    @Override
    public void setInVehicle(int inVehicleLevel) {
        this.mInVehicle = inVehicleLevel;
    }

    @Override
    public void setUnknown(int unknownLevel) {
        this.mUnknown = unknownLevel;
    }

    @Override
    public void setSelected(ISSelectedActivity selected) {
        this.mSelectedActivity = selected;
    }

    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public void setTimestamp(final long timestamp) {
        this.mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        return "SActivity [mStill=" + mStill + ",\n" +
                " mTilting=" + mTilting + ",\n" +
                " mOnFoot=" + mOnFoot + ",\n" +
                " mWalking=" + mWalking + ",\n" +
                " mRunning=" + mRunning + ",\n" +
                " mOnBicycle=" + mOnBicycle + ",\n" +
                " mInVehicle=" + mInVehicle + ",\n" +
                " mUnknown=" + mUnknown + ",\n" +
                " mSelectedActivity=" + mSelectedActivity + "]";
    }

    public final JSONObject toJson() throws JSONException {
        return toJson(this);
    }

    /**
     * Builds a new JSONObject from the interface getters. getSelected() must return non-null. The
     * selected type is written as the string from ARTextUtils.getAsServerReadable, and its level
     * as a plain number.
     */
    public static final JSONObject toJson(final ISActivity activityData) throws JSONException {
        final JSONObject jActivityData = new JSONObject();
        final int still = activityData.getStill();
        // Zero and negative levels are left out, so a reading with still 90 and walking 0 gets a
        // still key and no walking key; an absent key therefore stands for a level of zero or
        // below.
        if(still > 0) {
            jActivityData.put("still", still);
        }
        final int tilting = activityData.getTilting();
        if(tilting > 0) {
            jActivityData.put("tilting", tilting);
        }
        final int onFoot = activityData.getOnFoot();
        if(onFoot > 0) {
            jActivityData.put("on_foot", onFoot);
        }
        final int walking = activityData.getWalking();
        if(walking > 0) {
            jActivityData.put("walking", walking);
        }
        final int running = activityData.getRunning();
        if(running > 0) {
            jActivityData.put("running", running);
        }
        final int onBicycle = activityData.getOnBicycle();
        if(onBicycle > 0) {
            jActivityData.put("on_bicycle", onBicycle);
        }
        final int inVehicle = activityData.getInVehicle();
        if(inVehicle > 0) {
            jActivityData.put("in_vehicle", inVehicle);
        }
        final int unknown = activityData.getUnknown();
        if(unknown > 0) {
            jActivityData.put("unknown", unknown);
        }
        final long observationTime = activityData.getTimestamp();

        // Written unconditionally, even when the timestamp is 0.
        jActivityData.put("observation_time", observationTime);

        final ISSelectedActivity selActivity = activityData.getSelected();
        jActivityData.put("selected_activity", ARTextUtils.getAsServerReadable(selActivity.getType()));
        jActivityData.put("selected_activity_confidence_android", selActivity.getLevel());

        // Logs the full JSON through ARLog on every call.
        ARLog.d(TAG, "asJson:" + jActivityData.toString());
        return jActivityData;
    }

}
