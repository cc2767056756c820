// Stand-in for Google Play services (common.api): receives the result of an API call.
package com.google.android.gms.common.api;

/**
 * Called on the main thread once the result of a {@link PendingResult} is ready.
 */
public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
