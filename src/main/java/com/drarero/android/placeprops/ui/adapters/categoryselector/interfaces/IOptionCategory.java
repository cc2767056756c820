/*
 * Contract for a titled group of options that tracks whether an option is chosen, the chosen value
 * and an error flag. It also exposes the message to show when nothing is chosen.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces;

import com.drarero.android.placeprops.ui.adapters.categoryselector.model.OptionType;

import java.util.Collection;

public interface IOptionCategory {

    void setHasSelectedOption(boolean hasSelectedOption);
    boolean hasSelectedOption();

    void setSelectedValue(String value);
    String getSelectedValue();

    /**
     * The title names the value to drop from the category's current selection.
     */
    void removeCategoryValue(String title);
    String getCategoryValue();

    void setErrorVisible(boolean state);
    boolean isErrorVisible();
    String getCategoryNotSelectedMessage();

    String getTitle();

    OptionType getType();

    String getInnerTitle();

    Collection<IOption> getItems();

}
