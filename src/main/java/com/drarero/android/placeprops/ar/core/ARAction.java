package com.drarero.android.placeprops.ar.core;

/**
 * Wrapper class for any actions sent to LocalBroadcastManager from ar layer.
 */
public class ARAction {

    /**
     * Prefix shared by every action below. Receivers match the full string, so changing it changes
     * every action value.
     */
    private static final String PACKAGE = "com.drarero.android.placeprops.ar.core";

    /**
     * Action for receiving detected activity data.
     */
    public static final String ACTIVITY_GENERATED = PACKAGE + ".ACTIVITY_GENERATED";
    /**
     * Action to notify that the recognition state changed.
     */
    public static final String ACTIVITY_STATE_CHANGED =  PACKAGE + ".ACITVITY_STATE_CHANGED";
    /**
     * Acton  for  restart request
     */
    public static final String RESTART = PACKAGE + ".RESTART_ACTION";

    /**
     * Action when detection update requested result is success
     */
    public static final String DETECTION_REQUESTED = PACKAGE + ".ACTION_DETECTION_REQUESTED";

    /**
     * Action when detection update requested result is fail
     */
    public static final String DETECTION_REQUEST_FAIL = PACKAGE + ".ACTION_DETECTION_REQUEST_FAIL";

    /**
     * Action when detection update remove result is success
     */
    public static final String DETECTION_REMOVED =  PACKAGE + ".ACTION_DETECTION_REMOVED";

    /**
     * Action when detection update remove result is fail
     */
    public static final String DETECTION_REMOVE_FAIL =  PACKAGE + ".ACTION_DETECTION_REMOVE_FAIL";

    /**
     * Action to notify that basic ar data have been changed.
     */
    public static final String AR_DATA_CHANGED = PACKAGE + ".AR_DATA_CHANGED";

    /**
     *  Keys for the intent tags.
     */
    public static class Key {

        public static final String ELAPSED_TIME = "elapsed_time";

        public static final String CURRRENT_ACTIVITY = "current_activity";

        public static final String PREV_ACTIVITY = "prev_activity";

        public static final String IS_MOVEMENT_STARTED =  "is_movement_started";

        public static final String TRANSITION =  "transition";

        public static final String TIMESTAMP =  "timestamp";

        /**
         * Extra holding the ArrayList of DetectedActivity that ARRequester's receiver passes into
         * ARData.
         */
        public static final String ACTIVITY_DATA = "activity_data";

        /**
         * Extra holding the single most probable DetectedActivity. The receiver reads it without a
         * null check, so every ACTIVITY_GENERATED intent must carry it.
         */
        public static final String MOST_PROBABLE_ACTIVITY = "most_probable_activity";

        /**
         * Long extra in milliseconds. When it is absent, the receiver uses the current time.
         */
        public static final String OBSERVATION_TIME = "observation_time";

    }
}
