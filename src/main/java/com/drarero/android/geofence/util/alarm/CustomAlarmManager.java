package com.drarero.android.geofence.util.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.drarero.android.geofence.GeofenceApplication;
import com.drarero.android.geofence.util.GFLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Wraps an {@link AlarmManager} to allow repeating alarms.
 * 
 */
public class CustomAlarmManager {

	// A debugging tag for this class.
	public final static String TAG = CustomAlarmManager.class.getSimpleName();
	
	private Context mContext;
	private AlarmManager mAManager;
	private List<Alarm> mAlarms;

	/**
	 * The shared instance is held by GeofenceApplication.
	 */
	public static final CustomAlarmManager getInstance() {
		return GeofenceApplication.getAlarmManager();
	}

	/**
	 * Creates a new, separate instance of {@link CustomAlarmManager} bound to the
	 * application context. To retrieve the shared instance, use
	 * {@link CustomAlarmManager#getInstance()}.
	 * @return A new instance of {@link CustomAlarmManager}.
	 */
	public static CustomAlarmManager getNewInstance() {
		return new CustomAlarmManager(GeofenceApplication.getContext());
	}
	
	public CustomAlarmManager(Context context) {
		mContext = context;
		mAManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		mAlarms = new ArrayList<Alarm>();
	}

	/**
	 * An ID that is not registered does nothing, and no system alarm is cancelled.
	 */
	public synchronized void cancel(int Id) {
		GFLog.d(TAG, "cancel:" + Id);
		
		final Alarm alarm = getById(Id);
		if (alarm != null) {
			cancel(alarm);
		}
	}
	
	/**
	 * The system alarm is cancelled even if this alarm is not registered. Alarm does not override
	 * equals, so remove matches by identity.
	 */
	public synchronized void cancel(Alarm alarm) {
		GFLog.d(TAG, "cancel:" + alarm);
		mAManager.cancel(alarm.getIntent());
		mAlarms.remove(alarm);
	}
	
	/**
	 * The registry is left unchanged; the alarm's trigger time moves one step forward and it is
	 * scheduled again.
	 */
	public synchronized void repeat(int Id) {
		GFLog.d(TAG, "repeat:" + Id);
		
		final Alarm alarm = getById(Id);
		if(alarm != null)
		{
			alarm.setupNextTriggering();
			schedule(alarm);
		}
	}
	
	/**
	 * The order matters. cleanUp first cancels and drops every registered alarm with this ID,
	 * including this same object. Without that, an older entry would stay, and getById would keep
	 * returning the first match.
	 */
	public synchronized void scheduleRepeat(final Alarm alarm) {
		GFLog.d(TAG, "scheduleRepeat.alarm:" + alarm);
		
		cleanUp(alarm);
		setup(alarm);
		schedule(alarm);
	}
	
	/**
	 * Cancels all alarms that has the same ID of the specified alarm. Note that,
	 * only alarms already registered internally are cancelled. 
	 * @param alarm
	 *            The alarm whose ID is looked up.
	 */
	private void cleanUp(final Alarm alarm) {
		final int currentID = alarm.getId();
		final Iterator<Alarm> iterator = mAlarms.iterator();

		while (iterator.hasNext()) {
			final Alarm item = iterator.next();

			if (item.getId() == currentID) {

				mAManager.cancel(item.getIntent());
				iterator.remove();
				GFLog.d(TAG, "cleaned:" + alarm);
			}
		}
	}

	/**
	 * A disabled alarm stays registered but gets no system alarm.
	 */
	private void schedule(Alarm alarm) {
		if(alarm.isEnabled())
		{
			final long interval = alarm.getMSInterval();
			final PendingIntent intent = alarm.getIntent();

			GFLog.d(TAG, "schedule:" + interval);
			// From KitKat on, set() may be delivered inexactly, so setExact is used. If exact
			// alarms are not permitted, set() is used instead. Other exceptions are only logged,
			// which leaves the alarm registered with nothing scheduled.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					mAManager.setExact(AlarmManager.RTC_WAKEUP, interval,
							intent);
				} catch (SecurityException ex) {
					GFLog.d(TAG,
							"setExact ex:" + ex);
					mAManager.set(AlarmManager.RTC_WAKEUP, interval, intent);
				} catch (RuntimeException ex) {
					GFLog.d(TAG, "setExact ex:" + ex);
				}
			} else {
				mAManager.set(AlarmManager.RTC_WAKEUP, interval, intent);
			}
		}
	}

	private void setup(Alarm alarm) {
		// contains matches by identity.
		if(!mAlarms.contains(alarm))
		{
			GFLog.d(TAG, "schedule add:" + alarm);
			mAlarms.add(alarm);
		}
	}

	private Alarm getById(int id) {
		for (final Alarm alarm : mAlarms) {
			if (alarm.getId() == id)
				return alarm;
		}
		
		return null;
	}

}
