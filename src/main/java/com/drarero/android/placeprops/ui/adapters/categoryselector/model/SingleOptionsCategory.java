/*
 * A single-choice category built from resources, with one SingleOption created per inner array
 * entry. It exposes the base rules for selection and errors.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.model;

import android.content.Context;

public class SingleOptionsCategory extends BaseOptionsCategory<SingleOption> {


    /**
     * The extra outer array maps each chosen inner value to the value at the same index; its
     * length must match the inner array.
     */
    public SingleOptionsCategory(Context context, int categoryNotSelectedMessageId, int categoryTitleId, int innnerCategoryTitleId,
                                   int resArray, int outterValuesArray) {
        super(context, categoryNotSelectedMessageId, categoryTitleId, innnerCategoryTitleId, resArray, outterValuesArray);
    }

    public SingleOptionsCategory(Context context, int categoryNotSelectedMessageId, int categoryTitleId, int innnerCategoryTitleId,
                                   int resArray) {
        super(context, categoryNotSelectedMessageId, categoryTitleId, innnerCategoryTitleId, resArray);
    }


    @Override
    protected SingleOption getNewObject(String title) {
        return new SingleOption(title);
    }
}
