package com.drarero.android.placeprops.io.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

/**
 * Class with static network helpers used before data is loaded
 * 
 */
public class DataTrafficUtil {

    /**
     * Checks whether the active network is connected
     * 
     * @param context
     *            Context used to reach the connectivity service
     * @return true if there is an active, connected network
     */
    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as no connection.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null) && netInfo.isConnected();
    }

    /**
     * Tells a web image URL from a local file path
     * 
     * @param path
     *            Image URL or file path
     * @return true for http and https URLs, false for file paths and null
     */
    public static boolean isWebResource(String path) {
        return URLUtil.isNetworkUrl(path);
    }
}
