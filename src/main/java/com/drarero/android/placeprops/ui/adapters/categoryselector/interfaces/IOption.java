/*
 * Contract for one selectable option: an editable title, a selected flag and the option's kind.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces;

import com.drarero.android.placeprops.ui.adapters.categoryselector.model.OptionType;

public interface IOption {

    void setTitle(String title);
    String getTitle();

    boolean getState();
    void setSelected(boolean selected);

    OptionType getType();
}
