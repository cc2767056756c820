/*
 * Holds one activity type's confidence level, together with display names derived from the type at
 * construction, a natural order and a category. Both names come from ARTextUtils using
 * ContextWrapper's context. Only the level can change afterwards, and equality and hashing cover
 * all six fields.
 */
package com.drarero.android.placeprops.ar.core.model;

import android.content.Context;

import com.drarero.android.placeprops.ar.store.ARSettings;
import com.drarero.android.placeprops.ar.util.ARTextUtils;
import com.drarero.android.placeprops.util.log.ContextWrapper;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.annotations.SerializedName;

public class Activity implements IActivity {
    //starting activity level
    public static final int DEFAULT_ACTIVITY_LEVEL = 0;

    @SerializedName("name")
    private String mName;
    @SerializedName("arName")
    private String mARName;
    @SerializedName("type")
    private int mType;
    @SerializedName("level")
    private int mLevel;
    @SerializedName("order")
    private int mOrder;
    @SerializedName("category")
    private ARCategory mCategory;

    /**
     * Defaults to the unknown type at maximum confidence. ARCategory.get returns UNKNOWN for that
     * type, as it does for any type its switch does not list. Gson uses this no-argument
     * constructor when it deserializes, then overwrites the fields found in the JSON.
     */
    public Activity(){
       this(DetectedActivity.UNKNOWN, ARSettings.MAX_ACTIVITY_CONFIDENCE_LEVEL, AROrder.UNKNOWN, ARCategory.get(DetectedActivity.UNKNOWN));
    }



    /**
     * The category is taken as given rather than derived from the type, so a caller can pass one
     * that disagrees with ARCategory.get; ARData derives it only for the most probable activity.
     */
    public Activity(final int activityType, final int level, final int order,final ARCategory category) {
        final Context context = ContextWrapper.getContext();
        this.mName = ARTextUtils.convert(context, activityType);
        this.mARName = ARTextUtils.convertAR(context, activityType);
        this.mType = activityType;
        this.mLevel = level;
        this.mOrder = order;
        this.mCategory = category;
    }

    /**
     * Constructor that creates empty activity with default level values
     * @param activityType - type of activity
     * @param order - natural order of activity in the list with the rest ones
     * @param category - category of the activity
     */
    public Activity(final int activityType, final int order, final ARCategory category){
        this(activityType, DEFAULT_ACTIVITY_LEVEL, order, category);
    }

    /**
     * This is the only mutator, and it changes hashCode, so an Activity used as a hash key or set
     * member changes its hash when its level is set.
     */
    @Override
    public void setLevel(final int level) {
        this.mLevel = level;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public int getLevel() {
        return mLevel;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getARName() {
        return mARName;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    @Override
    public ARCategory getCategory() {
        return mCategory;
    }

    @Override
    public String toString() {
        return "Activity [mName=" + mName + ", mARName=" + mARName + ", mType=" + mType + ", mLevel=" + mLevel + ", mOrder=" + mOrder + ", mCategory=" + (mCategory == null ? "null" : mCategory.name()) + "]";
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) return true;

        if (!(object instanceof Activity)) return false;

        final Activity activity = (Activity) object;

        // The category is compared with == because it is an enum, and the names are compared
        // null-safely.
        return mType == activity.mType &&
                mLevel == activity.mLevel &&
                mOrder == activity.mOrder &&
                (mName != null ? mName.equals(activity.mName) : activity.mName == null) &&
                (mARName != null ? mARName.equals(activity.mARName) : activity.mARName == null) &&
                mCategory == activity.mCategory;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with 0 for a null name or category.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mARName != null ? mARName.hashCode() : 0);
        result = 31 * result + mType;
        result = 31 * result + mLevel;
        result = 31 * result + mOrder;
        result = 31 * result + (mCategory != null ? mCategory.hashCode() : 0);
        return result;
    }
}
