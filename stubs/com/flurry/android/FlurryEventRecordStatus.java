// Stand-in for Flurry's analytics SDK: records nothing, sends nothing.
package com.flurry.android;

/**
 * Result of FlurryAgent.logEvent.
 */
public enum FlurryEventRecordStatus {
	kFlurryEventFailed,
	kFlurryEventRecorded,
	kFlurryEventUniqueCountExceeded,
	kFlurryEventParamsCountExceeded,
	kFlurryEventLogCountExceeded,
	kFlurryEventLoggingDelayed
}
