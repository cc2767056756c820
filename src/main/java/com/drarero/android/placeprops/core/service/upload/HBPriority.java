/*
 * Converts heartbeat priority ints from intents into constants, where 0 is NORMAL, 1 is HIGH and
 * any other value falls back to NORMAL, and get() returns the int for a constant.
 */
package com.drarero.android.placeprops.core.service.upload;

public enum HBPriority {
    NORMAL(0), HIGH(1);

    private int mValue;

    private HBPriority(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    public static final HBPriority get(int value) {
        HBPriority result;
        switch (value) {
            case 0:
                result = NORMAL;
                break;
            case 1:
                result = HIGH;
                break;
            default:
                result = NORMAL;

        }
        return result;
    }
}
