/*
 * Option kind for year selection; it reports YEAR_OPTION.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.model;

public class YearSelectOption extends BaseOption {
    public YearSelectOption(String title) {
        super(title);
    }

    @Override
    public OptionType getType() {
        return OptionType.YEAR_OPTION;
    }

}
