/*
 * Kinds of option that each option class reports from getType.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.model;

public enum  OptionType {
    SINGLE_OPTION,
    MULTIPLY_OPTION,
    YEAR_OPTION
}
