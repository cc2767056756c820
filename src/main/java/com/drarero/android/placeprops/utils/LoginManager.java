/*
 * Runs the login-time steps in a fixed order from one static entry point, using the
 * application-wide context: heatmap caching is switched on when the session reports opt-in, a
 * fresh heatmap profile helper instance is requested, and a GPS status report is sent.
 */
package com.drarero.android.placeprops.utils;

import android.content.Context;

import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapCacheManager;
import com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapProfileHelper;

public class LoginManager {

    private LoginManager() {
    }

    /**
     * Runs all steps that happen on login
     */
    public static void onLogin() {
        Context context = PlacePropsApplication.getContext();

        // Caching is only ever enabled here; when the flag is false nothing in this method turns
        // off caching enabled earlier.
        if (SessionManager.getInstance().isWSUOptIn()) {
            HeatmapCacheManager heatmapCacheManager = HeatmapCacheManager.getInstance(context);
            heatmapCacheManager.enableCaching();
        }

        HeatmapProfileHelper.getNewInstance();

        DrareroLog.d("ReportGPSStatus", "reportGPSStatus.LoginManager");
        GPSStatusReportManager.getInstance(context).reportGPSStatus();
    }

}
