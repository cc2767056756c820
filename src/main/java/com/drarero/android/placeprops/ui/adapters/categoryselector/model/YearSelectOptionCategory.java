/*
 * A year category whose title and not-selected message come from string resources. This
 * constructor creates no options, so the set stays empty until addOption is called.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.model;

import android.content.Context;

public class YearSelectOptionCategory extends BaseOptionsCategory<YearSelectOption> {

    public YearSelectOptionCategory(Context context, int categoryNotSelectedMessageId, int categoryTitleId) {
        super(context, context.getString(categoryTitleId), context.getString(categoryNotSelectedMessageId));
    }

    @Override
    protected YearSelectOption getNewObject(String title) {
        return new YearSelectOption(title);
    }
}
