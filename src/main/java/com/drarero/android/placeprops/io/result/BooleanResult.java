/*
 * Mutable success flag, false until set; setStatus and getResult are synchronized on the instance.
 */
package com.drarero.android.placeprops.io.result;

public class BooleanResult {

    private Boolean mResult;

    public BooleanResult() {
        mResult = Boolean.FALSE;
    }

    public synchronized void setStatus(boolean result) {
        mResult = result;
    }

    public synchronized boolean getResult(){
        return mResult;
    }

    public boolean isSuccess() {
        return mResult;
    }
}
