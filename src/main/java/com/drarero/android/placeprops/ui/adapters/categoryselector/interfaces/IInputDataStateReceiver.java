/*
 * Callback contract for being told that input data is invalid.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces;

public interface IInputDataStateReceiver {
    void onInvalidInput();
}
