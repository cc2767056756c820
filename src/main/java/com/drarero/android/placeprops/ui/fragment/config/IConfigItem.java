/*
 * Contract the editor fragment relies on: setting and stepping a value through text, giving its
 * display text, and notifying a listener.
 */
package com.drarero.android.placeprops.ui.fragment.config;

public interface IConfigItem {
    void set(String input);
    String increase(String value);
    String decrease(String value);
    CharSequence getString();
    void notifyObservers();

    public interface IOnConfigValueChanged<T> {
        void onConfigValueChanged(T value);
    }
}
