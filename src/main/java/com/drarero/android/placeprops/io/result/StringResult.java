/*
 * Mutable message holder, empty until set, filled either with a literal string or with a string
 * resource resolved through the application context.
 */
package com.drarero.android.placeprops.io.result;

import com.drarero.android.placeprops.PlacePropsApplication;

public class StringResult {

    private String mMessage;

    public StringResult() {
        mMessage = "";
    }

    public void setStatus(String result) {
        mMessage = result;
    }


    public void setStatus(int resultResId) {
        mMessage = PlacePropsApplication.getContext().getString(resultResId);
    }

    public String getMessage() {
        return mMessage;
    }
}
