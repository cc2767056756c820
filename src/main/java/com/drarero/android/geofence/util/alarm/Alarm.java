package com.drarero.android.geofence.util.alarm;

import android.app.PendingIntent;

import java.io.Serializable;

/**
 * 
 * A class that describes an alarm scheduled through the
 * {@link CustomAlarmManager}.
 * 
 */
public class Alarm implements Serializable {

	/**
	 * Keep this value fixed so that previously serialized alarms stay readable.
	 */
	private static final long serialVersionUID = -7967613188220393062L;

	private long mStartTriggerMs;
	private long mNextTriggerMs;

	// Accumulated offset added to {@link #mStartTriggerMs} for repeated
	// triggers; grows by {@link #mNextTriggerMs} on each repetition.
	private long mNextTriggerMsInterval;

	private int mId;
	private boolean mIsEnabled;
	private boolean mIsRepeatingAlarm;
	private PendingIntent mIntent;

	/**
	 * Creates a new instance of an {@link Alarm}. Note that {@code
	 * startTriggerMs} specifies the time to trigger the first
	 * notification and {@code nextTriggerMs} is the reference value in
	 * milliseconds to trigger a repeating notification.
	 * 
	 * @param Id
	 *            A unique ID for this alarm.
	 * @param startTriggerMs
	 *            A long value, in milliseconds, specifying the first alarm
	 *            trigger.
	 * @param nextTriggerMs
	 *            A long value, in milliseconds, specifying the next alarm
	 *            trigger.
	 * @param intent
	 *            A {@link PendingIntent} to fire when the alarm is
	 *            triggered.
	 */
	public Alarm(int Id, long startTriggerMs, long nextTriggerMs,
			PendingIntent intent) {
		mId = Id;
		mIntent = intent;
		clearNextAlarmInterval();
		mNextTriggerMs = nextTriggerMs;
		mStartTriggerMs = startTriggerMs;
		mIsEnabled = true;
	}

	/**
	 * Sets the first alarm trigger and resets the accumulated repeat offset.
	 * 
	 * @param startTriggerMs
	 *            A long value, in milliseconds, specifying the first alarm
	 *            trigger.
	 * 
	 * @see Alarm#setNextTriggerMs(long)
	 */
	public void setStartTriggerMs(long startTriggerMs) {
		clearNextAlarmInterval();
		mStartTriggerMs = startTriggerMs;
	}

	/**
	 * Sets the step, in milliseconds, added for each repeated trigger of this
	 * alarm, and resets the accumulated repeat offset.
	 * 
	 * @param nextTriggerMs
	 *            A long value, in milliseconds, specifying the next alarm
	 *            trigger.
	 */
	public void setNextTriggerMs(long nextTriggerMs) {
		clearNextAlarmInterval();
		mNextTriggerMs = nextTriggerMs;
	}

	/**
	 * Sets the state of this particular alarm. A disabled alarm is not
	 * scheduled.
	 * 
	 * @param state
	 *            {@code true} to enable the alarm.
	 */
	public void setEnabled(boolean state) {
		mIsEnabled = state;
	}

	public PendingIntent getIntent() {
		return (mIntent);
	}

	public int getId() {
		return (mId);
	}

	public boolean isEnabled() {
		return (mIsEnabled);
	}

	/**
	 * Each call adds one step to the offset. With start 1,000 and step 60,000, two calls make
	 * getMSInterval return 121,000.
	 */
	public void setupNextTriggering() {
		mIsRepeatingAlarm = Boolean.TRUE;

		// The flag is set just above, so the step is always added.
		if (mIsRepeatingAlarm) {
			mNextTriggerMsInterval += mNextTriggerMs;
		}
	}

	/**
	 * Gets the time in milliseconds at which this alarm is expected to be
	 * triggered. Note that, if this alarm has been set up to repeat, the
	 * accumulated {@link #mNextTriggerMsInterval} is added to the start
	 * trigger.
	 * 
	 * @return a long with the time in milliseconds when this event should be
	 *         triggered.
	 */
	public long getMSInterval() {
		// Returns an absolute wall-clock time, not a delay. The setters reset the offset but never
		// the repeating flag, so after setStartTriggerMs this returns the new start until
		// setupNextTriggering runs again.
		return mIsRepeatingAlarm ? mStartTriggerMs + mNextTriggerMsInterval
				: mStartTriggerMs;
	}

	private void clearNextAlarmInterval() {
		mNextTriggerMsInterval = 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Alarm [mId=").append(mId).append(", mIsEnabled=")
				.append(mIsEnabled).append(", mIsRepeated=")
				.append(mIsRepeatingAlarm).append(", mNextTriggerMs=")
				.append(mNextTriggerMs).append(", mNextTriggerMsInterval=")
				.append(mNextTriggerMsInterval).append(", mStartTriggerMs=")
				.append(mStartTriggerMs).append("]");
		return builder.toString();
	}

}
