package com.drarero.android.placeprops.ar.core.model;

/**
 * Current selected AR data.It is set depending on the results of incoming activity recognition data,
 * their verification and actions filtering
 */
public interface ISelectedActivity extends IActivity {
    /**
     * @return previous activity type
     */
    int getPrevType();
    /**
     * @return whether activity is changed after previous activity recognition data
     */
    boolean isActivityChanged();
    /**
     * @return milliseconds passed since the event that changed current activity type
     */
    long getElapsedMs();
    /**
     * @return total timestamp of current activity recognition data
     */
    long getTimestamp();


    /**
     * @return movement has ended flag that indicate whether user isn't in motion
     */
    boolean isMovementEnded();

    /**
     * @return movement started flag that indicate whether user is in motion
     */
    boolean isMovementStarted();

    /**
     * @param value the movement has ended flag value
     */
    void setMovementEnded(boolean value);

    /**
     * @param value the movement started flag value
     */
    void setMovementStarted(boolean value);

    /**
     * @return whether stationary to movement action is sent to the system
     */

    boolean isSToMActionSent();

    /**
     * @param value whether stationary to movement action is sent to the system
     */
    void setSToMActionSent(boolean value);
    /**
     * @return whether movement to stationary action is sent to the system
     */
    boolean isMToSActionSent();

    /**
     * @param value whether movement to stationary action is sent to the system
     */
    void setMToSActionSent(boolean value);


    /**
     * @return whether remove ar global fence by stationary to movement action is sent to the system
     */
    boolean isARGFRemoveActionSent();

    /**
     * @param value whether remove ar global fence by stationary to movement action is sent to the system
     */
    void setARGFRemoveActionSent(boolean value);

}
