package com.drarero.android.placeprops.io.util;

/**
 * Class with static string utility methods
 * 
 */
public class StringUtil {

    /**
     * Method checks if float number is NaN and prints "" in that case
     * 
     * @param number
     *            Float number that value will be used in text representation.
     * @return Text representation of float or if it's not a number empty string
     *         is returned.
     */
    public static String formatFloat(float number) {

        // Only NaN becomes empty; infinities give "Infinity" or "-Infinity", and small values use
        // exponent form, e.g. 0.0001f gives "1.0E-4".
        return Float.isNaN(number) ? "" : Float.toString(number);
    }

    /**
     * Method checks if double number is NaN and prints "" in that case
     * 
     * @param number
     *            Double number that value will be used in text representation.
     * @return Text representation of double or if it's not a number empty
     *         string is returned.
     */
    public static String formatDouble(double number) {

        // Same rules for double, e.g. 0.0001 gives "1.0E-4".
        return Double.isNaN(number) ? "" : Double.toString(number);
    }
}
