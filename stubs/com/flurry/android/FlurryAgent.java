// Stand-in for Flurry's analytics SDK: records nothing, sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

/**
 * Accepts the app's setup, session and event calls and drops them.
 */
public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void setVersionName(String versionName) {
	}

	public static void setUserId(String userId) {
	}

	public static void setLogEvents(boolean logEvents) {
	}

	public static void setLogLevel(int logLevel) {
	}

	public static void setLogEnabled(boolean isEnabled) {
	}

	public static void setContinueSessionMillis(long millis) {
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	/**
	 * The event is dropped; it is reported as recorded, so callers do not resend it.
	 */
	public static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters) {
		return FlurryEventRecordStatus.kFlurryEventRecorded;
	}
}
