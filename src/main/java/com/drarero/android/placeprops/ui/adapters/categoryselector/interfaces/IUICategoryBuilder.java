/*
 * Contract for building a category's UI, with selections reported through the given selector.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces;

public interface IUICategoryBuilder {
    void createUI(IOptionSelector optionSelector, IOptionCategory optionCategory);
}
