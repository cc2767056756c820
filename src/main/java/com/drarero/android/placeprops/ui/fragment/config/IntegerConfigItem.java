/*
 * Holds an integer setting parsed from text and accepts decimal input by truncating it. increase
 * and decrease work only on the text passed in and leave the stored value unchanged.
 */
package com.drarero.android.placeprops.ui.fragment.config;

public class IntegerConfigItem extends ConfigItem<Integer> {

    private Integer mValue = 0;

    @Override
    public void set(String input) {
        try {
            mValue = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            //maybe float?
            try {
                // Decimal text is truncated toward zero, e.g. "3.9" stores 3 and "-2.7" stores -2.
                Float fValue = Float.parseFloat(input);
                if(fValue != null) {
                    mValue = fValue.intValue();
                }
            } catch (NumberFormatException e1) {
                // Text that is neither an integer nor a float stores zero, replacing any earlier
                // value.
                mValue = 0;
            }
        }
    }

    @Override
    public String increase(String value) {
        int intVal = parseLenient(value);
        // Decimal text is truncated before stepping, so "2.5" becomes "3". Non-numeric text counts
        // as zero, so "x" becomes "1".
        return String.valueOf(++intVal);
    }

    @Override
    public String decrease(String value) {
        int intVal = parseLenient(value);
        // Zero or below is returned as the original text, so "0" stays "0" and "-3" stays "-3".
        if(intVal > 0) {
            value = String.valueOf(--intVal);
        }
        return value;
    }

    private static int parseLenient(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                // The int cast truncates toward zero, matching how set treats decimal input.
                return (int) Float.parseFloat(value);
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }

    @Override
    public CharSequence getString() {
        return Integer.toString(mValue);
    }

    @Override
    public void notifyObservers() {
        if(mChangeListener != null) {
            mChangeListener.onConfigValueChanged(mValue);
        }
    }
}
