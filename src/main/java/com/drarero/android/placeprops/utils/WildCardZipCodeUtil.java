/*
 * Checks a zip code against a fixed list of wildcard codes by exact string match.
 */
package com.drarero.android.placeprops.utils;

import android.text.TextUtils;

public class WildCardZipCodeUtil {

    public static final String[] WILDCARD_ZIP_CODES = new String[] { "71000"} ;

    public static final boolean isWildCardZipCode(String comparedZipCode) {
        for (String zipCode : WILDCARD_ZIP_CODES) {
            // TextUtils.equals tolerates null, so a null input returns false.
            if (TextUtils.equals(zipCode, comparedZipCode)) {
                return true;
            }
        }
        return false;
    }

}
