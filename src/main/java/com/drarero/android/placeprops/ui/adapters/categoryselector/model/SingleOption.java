/*
 * Option kind for single-choice categories; it reports SINGLE_OPTION.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.model;

public class SingleOption extends BaseOption {

    public SingleOption(String title) {
        super(title);
    }

    @Override
    public OptionType getType() {
        return OptionType.SINGLE_OPTION;
    }

}
