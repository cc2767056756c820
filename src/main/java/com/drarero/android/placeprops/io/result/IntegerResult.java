/*
 * Mutable integer starting at zero; for example, setStatus(3) then increaseWith(2) leaves 5.
 */
package com.drarero.android.placeprops.io.result;

public class IntegerResult {

    private int mResult;

    public void setStatus(int result) {
        mResult = result;
    }

    public int getResult(){
        return mResult;
    }

    public void increaseWith(int value) {
        mResult += value;
    }
}
