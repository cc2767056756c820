/*
 * Callback contract that loads the options of a given category.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces;

public interface IOptionLoader {
    void loadOptions(IOptionCategory category);
}
