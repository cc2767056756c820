/*
 * Collects categories in insertion order and lets a form check completeness. isContainerFilled
 * reports whether all categories have a choice, and setupErrorsVisibilityState turns on the error
 * of each category that lacks one.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.model;

import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.ICategoryList;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionCategory;

import java.util.Collection;
import java.util.LinkedHashSet;

public class CategoryList implements ICategoryList {
    private LinkedHashSet<IOptionCategory> mCategoryList;

    public CategoryList() {
        mCategoryList = new LinkedHashSet<>();
    }

    @Override
    public void addCategory(IOptionCategory category) {
        mCategoryList.add(category);
    }

    /**
     * An empty list counts as filled, and the loop stops at the first category without a choice.
     */
    @Override
    public boolean isContainerFilled() {
        for (IOptionCategory category : mCategoryList) {
            if (!category.hasSelectedOption()) {
                return false;
            }
        }
        return true;
    }


    /**
     * This only turns errors on; categories that already have a choice keep their current error
     * flag.
     */
    @Override
    public void setupErrorsVisibilityState() {
        for (IOptionCategory category : mCategoryList) {
            if (!category.hasSelectedOption()) {
                category.setErrorVisible(true);
            }
        }
    }

    /**
     * Returns the live set rather than a copy.
     */
    @Override
    public Collection<IOptionCategory> getContainer() {
        return mCategoryList;
    }
}
