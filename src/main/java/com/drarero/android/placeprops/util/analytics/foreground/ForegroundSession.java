/*
 * Counts wall-clock milliseconds from construction, or from the latest startSession call, to each
 * endSession call; endSession does not reset the start time.
 */
package com.drarero.android.placeprops.util.analytics.foreground;

public class ForegroundSession
{
	private long mStartTime;


	
	public ForegroundSession()
	{
		startSession();
	}
	
	public void startSession(){
		mStartTime = System.currentTimeMillis();
	}
	
	public long endSession(){
		final long since = System.currentTimeMillis();
		return (since - mStartTime);
	}
}
