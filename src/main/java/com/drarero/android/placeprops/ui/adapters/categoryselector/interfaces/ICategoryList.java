/*
 * Contract for a group of option categories that checks whether every category has a selection and
 * marks the ones without.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces;

import java.util.Collection;

public interface ICategoryList {

    void addCategory(IOptionCategory category);

    boolean isContainerFilled();
    void setupErrorsVisibilityState();
    Collection<IOptionCategory> getContainer();
}
