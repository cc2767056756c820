/*
 * Binds the shared config editor screen to an integer item, so its buttons step values by one.
 */
package com.drarero.android.placeprops.ui.fragment.config;

public class ConfigIntegerFragment extends ConfigItemFragment {

    private IntegerConfigItem mConfig = new IntegerConfigItem();

    @Override
    public IntegerConfigItem getConfigItem() {
        return this.mConfig;
    }
}
