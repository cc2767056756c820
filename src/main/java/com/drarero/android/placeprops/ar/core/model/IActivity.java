package com.drarero.android.placeprops.ar.core.model;

/**
 * Activity recognition data.
 * Activity is considered to be one from the supported activity types by the OS with certain level.The higher is level
 * the higher is probability user is doing specific activity.
 */
public interface IActivity {

    /**
     * @return activity type.
     */
    int getType();

    /**
     * @return activity level.
     */
    int getLevel();

    /**
     * Sets new activity level
     * @param level new activity level
     */
    void setLevel(int level);

    /**
     * @return name of activity
     */
    String getName();

    /**
     * @return AR optimized  name of activity that reflects that it was detected by AR system
     */

    String getARName();

    /**
     * @return order of activity recognition
     */
    int getOrder();

    /**
     * @return activity category.The category reflects whether activity is still ,movement or unknown
     */
    ARCategory getCategory();
}
