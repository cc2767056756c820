/*
 * Holds a float setting parsed from text. increase and decrease work only on the text passed in
 * and leave the stored value unchanged. notifyObservers passes the stored value to the listener.
 */
package com.drarero.android.placeprops.ui.fragment.config;

public class FloatConfigItem extends ConfigItem<Float> {

    private Float mValue = 0f;

    @Override
    public void set(String input) {
        try {
            mValue = Float.parseFloat(input);
        } catch (NumberFormatException e) {
            // Unparseable input stores zero, replacing any earlier value.
            mValue = 0f;
        }
    }

    @Override
    public String increase(String currentInput) {
        // Text that does not parse counts as zero, so increasing "abc" gives "0.1".
        float increased = parseLenient(currentInput) + 0.1f;
        return String.valueOf(increased);
    }

    @Override
    public String decrease(String currentInput) {
        float value = parseLenient(currentInput);
        // Only positive values are decreased; zero or negative text is returned exactly as given,
        // e.g. "0" stays "0".
        if(value > 0.0f) {
            value -= 0.1f;
            currentInput = String.valueOf(value);
        }
        return currentInput;
    }

    private static float parseLenient(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    @Override
    public CharSequence getString() {
        return Float.toString(mValue);
    }

    @Override
    public void notifyObservers() {
        if(mChangeListener != null) {
            mChangeListener.onConfigValueChanged(mValue);
        }
    }
}
