// Stand-in for Google Play services (location): the activities detected at one time.
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activities detected at one time, as an activity updates PendingIntent carries them in its
 * extra "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT".
 */
public class ActivityRecognitionResult implements Parcelable {

    private static final String EXTRA_ACTIVITY_RESULT =
            "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

    public static final Creator<ActivityRecognitionResult> CREATOR =
            new Creator<ActivityRecognitionResult>() {
                @Override
                public ActivityRecognitionResult createFromParcel(Parcel source) {
                    List<DetectedActivity> activities = new ArrayList<DetectedActivity>();
                    source.readTypedList(activities, DetectedActivity.CREATOR);
                    return new ActivityRecognitionResult(activities, source.readLong(),
                            source.readLong());
                }

                @Override
                public ActivityRecognitionResult[] newArray(int size) {
                    return new ActivityRecognitionResult[size];
                }
            };

    private final List<DetectedActivity> mProbableActivities;
    private final long mTime;
    private final long mElapsedRealtimeMillis;

    /**
     * @param probableActivities not empty
     * @param time UTC time of the detection in milliseconds
     */
    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time,
            long elapsedRealtimeMillis) {
        // No check is made here. An empty list is kept, and getMostProbableActivity then returns
        // null, while Play services' constructor throws IllegalArgumentException for a null or
        // empty list.
        mProbableActivities =
                Collections.unmodifiableList(new ArrayList<DetectedActivity>(probableActivities));
        mTime = time;
        mElapsedRealtimeMillis = elapsedRealtimeMillis;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_ACTIVITY_RESULT);
    }

    /**
     * The result an intent carries, or null.
     */
    public static ActivityRecognitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        Object result = intent.getExtras().get(EXTRA_ACTIVITY_RESULT);
        return result instanceof ActivityRecognitionResult ? (ActivityRecognitionResult) result : null;
    }

    /**
     * The activity with the highest confidence (the first of them on a tie).
     */
    public DetectedActivity getMostProbableActivity() {
        DetectedActivity most = null;
        for (DetectedActivity activity : mProbableActivities) {
            if (most == null || activity.getConfidence() > most.getConfidence()) {
                most = activity;
            }
        }
        return most;
    }

    public List<DetectedActivity> getProbableActivities() {
        return mProbableActivities;
    }

    public long getTime() {
        return mTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mProbableActivities);
        dest.writeLong(mTime);
        dest.writeLong(mElapsedRealtimeMillis);
    }

    @Override
    public String toString() {
        return "ActivityRecognitionResult [probableActivities=" + mProbableActivities + ", timeMillis="
                + mTime + ", elapsedRealtimeMillis=" + mElapsedRealtimeMillis + "]";
    }
}
