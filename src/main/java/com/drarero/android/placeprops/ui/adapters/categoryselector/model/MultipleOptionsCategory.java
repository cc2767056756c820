/*
 * A category that collects several chosen titles and stores their comma-joined text as the base
 * selected value. Adding or removing a title rebuilds that text through the base setSelectedValue,
 * so the chosen and error flags follow the base rules.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.model;

import android.content.Context;

import java.util.HashSet;

public class MultipleOptionsCategory extends BaseOptionsCategory<MultiplyOption> {

    /**
     * A HashSet, so duplicates are ignored and the join order follows hashing, not the order of
     * selection.
     */
    private HashSet<String> mAddedOptionTitles;


    public MultipleOptionsCategory(Context context, int categoryNotSelectedMessageId, int categoryTitleId, int innnerCategoryTitleId,
                                   int resArray) {
        super(context, categoryNotSelectedMessageId, categoryTitleId, innnerCategoryTitleId, resArray);
        // init runs only after super returns, but getNewObject does not touch this set during
        // construction.
        init();
    }

    public MultipleOptionsCategory(Context context, String categoryTitle) {
        super(context, categoryTitle);
        init();
    }

    /**
     * After "a" and then "b" are added, the base value becomes the two titles joined by a comma,
     * and the category is marked as chosen.
     */
    @Override
    public void setSelectedValue(String value) {
        mAddedOptionTitles.add(value);
        refreshCategoryTitle();
    }

    /**
     * When the last title is removed, setHasSelectedOption(false) shows the error. The refresh
     * then stores "", and the base setter hides the error again while leaving the chosen flag
     * false.
     */
    @Override
    public void removeCategoryValue(String title) {
        mAddedOptionTitles.remove(title);
        if (mAddedOptionTitles.isEmpty()) {
            setHasSelectedOption(false);
        }
        refreshCategoryTitle();
    }


    @Override
    protected MultiplyOption getNewObject(String title) {
        return new MultiplyOption(title);
    }

    /**
     * Display text uses a line break between titles, while the stored selected value uses commas.
     */
    @Override
    public String getCategoryValue() {
        return getAddedOptionTitles(" \n");
    }

    private void refreshCategoryTitle() {
        String categorySelectedValue = getAddedOptionTitles(",");
        super.setSelectedValue(categorySelectedValue);
    }

    /**
     * No separator follows the last title; for example, {"a","b"} with "," gives "a,b", and an
     * empty set gives "".
     */
    private String getAddedOptionTitles(String separator) {
        String result = "";
        int count = 0;
        for (String addedTitle : mAddedOptionTitles) {
            result += addedTitle;
            if (count != mAddedOptionTitles.size() - 1) {
                result += separator;
            }
            count++;
        }
        return result;
    }

    private void init() {
        mAddedOptionTitles = new HashSet<>();

    }
}
