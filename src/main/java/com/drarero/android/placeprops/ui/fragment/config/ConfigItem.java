/*
 * Base for typed config values, holding one optional listener that the shown subclasses call with
 * their stored value.
 */
package com.drarero.android.placeprops.ui.fragment.config;

public abstract class ConfigItem<T> implements IConfigItem{

    protected IOnConfigValueChanged<T> mChangeListener;

    public void setChangeListener(IOnConfigValueChanged<T> changeListener) {
        this.mChangeListener = changeListener;
    }
}
