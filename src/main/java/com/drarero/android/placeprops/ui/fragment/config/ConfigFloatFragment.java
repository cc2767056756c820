/*
 * Binds the shared config editor screen to a float item, so its buttons step values by 0.1.
 */
package com.drarero.android.placeprops.ui.fragment.config;

public class ConfigFloatFragment extends ConfigItemFragment {

    private FloatConfigItem mConfig = new FloatConfigItem();

    @Override
    public FloatConfigItem getConfigItem() {
        return this.mConfig;
    }
}
