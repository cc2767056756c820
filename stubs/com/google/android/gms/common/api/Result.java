// Stand-in for Google Play services (common.api): the result of an API call.
package com.google.android.gms.common.api;

/**
 * Result of an API call; every result carries a {@link Status}.
 */
public interface Result {

    Status getStatus();
}
