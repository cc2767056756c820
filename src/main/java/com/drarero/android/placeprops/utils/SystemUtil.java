/*
 * Guesses whether the app runs on an emulator by matching Build fields (fingerprint, model,
 * manufacturer, brand, device, product) against known emulator markers; a single match is enough.
 */
package com.drarero.android.placeprops.utils;

import android.os.Build;

public class SystemUtil {

    private static final String x86 = "x86";
    private static final String GOOGLE_SDK = "google_sdk";
    private static final String GENERIC = "generic";
    private static final String GENYMOTION = "Genymotion";
    private static final String EMULATOR = "Emulator";
    private static final String UNKNOWN = "unknown";

    private SystemUtil() {
    }

    /**
     * Check if the app is running on an emulated device.
     */
    public static boolean isEmulator() {
        boolean result = (Build.FINGERPRINT.startsWith(GENERIC)
                || Build.FINGERPRINT.startsWith(UNKNOWN)
                || Build.MODEL.contains(GOOGLE_SDK)
                || Build.MODEL.contains(EMULATOR)
                || Build.MODEL.contains(x86)
                || Build.MANUFACTURER.contains(GENYMOTION)
                || Build.BRAND.equalsIgnoreCase(GENERIC));

        if (result) {
            return true;
        }
        // Each later test runs only if every earlier one failed, so OR-ing with the false result
        // leaves just the new test deciding; brand and device must both start with generic.
        result |= (Build.BRAND.startsWith(GENERIC) && Build.DEVICE.startsWith(GENERIC));
        if (result) {
            return true;
        }
        result |= Build.MANUFACTURER.equals(UNKNOWN);
        if (result) {
            return true;
        }
        result |= GOOGLE_SDK.equals(Build.PRODUCT);

        return result;
    }

}
