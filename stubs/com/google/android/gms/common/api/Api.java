// Stand-in for Google Play services (common.api): names one API a client is built with.
package com.google.android.gms.common.api;

/**
 * One API that a {@link GoogleApiClient} can be built with (e.g. LocationServices.API).
 */
public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "Api{" + mName + "}";
    }
}
