/*
 * Measures how long tagged sessions run and keeps a running total in the default shared
 * preferences. Each whole half hour of that total fires one analytics event and is then
 * subtracted. startSession(tag) stores a ForegroundSession that starts timing now. endSession(tag)
 * removes that session, adds its duration to the stored total, and then drains every complete half
 * hour. Both public methods lock on the single instance, so the session map and the stored total
 * change one call at a time. Starting a tag that is already open replaces its session and drops
 * the earlier start time. Ending a tag that is not open does nothing.
 */
package com.drarero.android.placeprops.util.analytics.foreground;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drarero.android.placeprops.util.analytics.AnalyticsManager;

import java.util.Hashtable;
import java.util.Map;

/**
 * Accumulates the time the application spends in the foreground and triggers an
 * analytics event for every half hour of accumulated foreground time.
 */
public class ForegroundManager
{
	private static final String TAG = ForegroundManager.class.getSimpleName();
	//-------------------------------
	// CONSTANTS   
	//-------------------------------
	private static final String ELAPSED_FOREGROUND_TIME = "elapsed_foreground_time_key";
	/**
	 * 1000*60*30 is 1,800,000 milliseconds, which fits in int arithmetic before it is widened to
	 * long.
	 */
	private static final long HALF_HOUR_INTERACTION = 1000*60*30;
	private static ForegroundManager sInstance;
	
	
	//-------------------------------
	// DATA MEMBERS   
	//-------------------------------
	
	/** Application context */
	private Context mContext;
	private SharedPreferences mPrefs;
	/**
	 * Open sessions keyed by the caller's tag. Hashtable rejects null keys, so startSession(null)
	 * or endSession(null) throws NullPointerException.
	 */
	private Map<Object, ForegroundSession> mAvailableSessions;
	
	
	//-------------------------------
	// CONSTRUCTORS/INITIALIZERS   
	//-------------------------------
	public final static synchronized ForegroundManager getInstance(Context instance){
		if(sInstance == null){
			// Only the first caller's context is kept, so later calls get the same instance
			// whatever context they pass.
			sInstance = new ForegroundManager(instance);
		}
		return sInstance;
	}
	private ForegroundManager (Context context)
	{
		mContext = context;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		mAvailableSessions = new Hashtable<Object, ForegroundSession>();
	}
	
	
	//-------------------------------
	// CLASS METHODS   
	//-------------------------------
	
	public synchronized void startSession(Object tag){
		mAvailableSessions.put(tag, new ForegroundSession());
	}
	
	public synchronized void endSession(Object tag){
		// Removing the entry before using it means a second endSession for the same tag finds null
		// and adds nothing.
		ForegroundSession session = mAvailableSessions.remove(tag);
		if(session != null){
			long sessiontime = session.endSession();
			increaseForegroundTime(sessiontime);
		}
	}
	
	private long getElapsedTime(){
		return mPrefs.getLong(ELAPSED_FOREGROUND_TIME, 0);
	}
	private void increaseForegroundTime(long elapsedtime){
		final long time = getElapsedTime();
		SharedPreferences.Editor editor = mPrefs.edit();
		// The session's milliseconds are added to the total kept under ELAPSED_FOREGROUND_TIME,
		// which reads as 0 when the key is absent.
		editor.putLong(ELAPSED_FOREGROUND_TIME, elapsedtime + time);
		editor.commit();
		onElapsedTimeIncreased();
	}
	private void onElapsedTimeIncreased(){
		final long elapsedTime = getElapsedTime();
		// The comparison is strict, so a total of exactly 1,800,000 ms is not reported until more
		// time is added.
		if(elapsedTime > HALF_HOUR_INTERACTION){
			reportAppInteraction();
		}
	}
	private void reportAppInteraction(){
		// Integer division counts whole half hours. For example, a total of 4,000,000 gives 2
		// events and leaves 400,000 stored.
		long elapsedReported = getElapsedTime() / HALF_HOUR_INTERACTION;
		while(elapsedReported > 0){
			// The stored total is lowered and committed before each event fires, so the
			// preferences always hold the part still unreported.
			decreaseElapsedTimeByHalfHour();
			AnalyticsManager.getInstance().triggerHalfHourAppInteractionEvent();
			elapsedReported--;
		}
	}
	private void decreaseElapsedTimeByHalfHour(){
		final long elaspedTime = getElapsedTime();
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putLong(ELAPSED_FOREGROUND_TIME, elaspedTime - ForegroundManager.HALF_HOUR_INTERACTION);
		editor.commit();
	}
	
	
}
