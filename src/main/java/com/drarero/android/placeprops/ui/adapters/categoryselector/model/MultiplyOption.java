/*
 * Option kind for categories that allow several selections; it reports MULTIPLY_OPTION and keeps
 * BaseOption's title and flag.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.model;

import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOption;

public class MultiplyOption extends BaseOption implements IOption {

    public MultiplyOption(String title) {
        super(title);
    }

    @Override
    public OptionType getType() {
        return OptionType.MULTIPLY_OPTION;
    }
}
