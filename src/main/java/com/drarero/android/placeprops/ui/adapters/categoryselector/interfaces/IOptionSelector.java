/*
 * Callback contract invoked once an option has been selected.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces;

public interface IOptionSelector {

    void onOptionSelected();

}
