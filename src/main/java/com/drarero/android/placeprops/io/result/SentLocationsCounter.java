/*
 * Behaves like IntegerResult but logs each increment amount under the UploadLocations tag.
 */
package com.drarero.android.placeprops.io.result;

import com.drarero.android.placeprops.utils.DrareroLog;

public class SentLocationsCounter extends IntegerResult {

    @Override
    public void increaseWith(int value) {
        super.increaseWith(value);

        DrareroLog.d("UploadLocations", "increased counter with:" + value);
    }
}
