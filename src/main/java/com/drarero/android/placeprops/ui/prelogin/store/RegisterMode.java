/*
 * Maps the sign-up page's three opt modes to the integer codes 1, 2 and 3 and back, so a mode can
 * be stored as an int and restored later.
 */
package com.drarero.android.placeprops.ui.prelogin.store;

public enum RegisterMode {
    OPT_IN(1),
    OPT_OUT(2),
    OPT_REQUIRED(3);

    public static final String OPT_KEY = "opt_key";

    private static final int OPT_IN_VALUE = 1;
    private static final int OPT_OUT_VALUE = 2;
    private static final int OPT_REQUIRED_VALUE = 3;

    private final int mValue;

    RegisterMode(int mode) {
        mValue = mode;
    }

    public final int getValue() {
        return mValue;
    }

    /**
     * Any code outside 1 to 3 falls back to OPT_OUT rather than failing. This includes the 0 that
     * a missing preference yields.
     */
    public static final RegisterMode getMode(int modeAsIntValue) {
        RegisterMode markerMode;
        switch (modeAsIntValue) {
            case OPT_IN_VALUE:
                markerMode = OPT_IN;
                break;
            case OPT_OUT_VALUE:
                markerMode = OPT_OUT;
                break;
            case OPT_REQUIRED_VALUE:
                markerMode = OPT_REQUIRED;
                break;
            default:
                markerMode = OPT_OUT;
                break;
        }
        return markerMode;
    }

    @Override
    public String toString() {
        return "Mode as int: " + getValue();
    }
}
