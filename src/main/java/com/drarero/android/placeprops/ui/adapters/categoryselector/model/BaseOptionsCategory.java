/*
 * Holds a category's options in insertion order, together with selection state, error state and
 * display texts. Resource constructors read titles and string arrays through the Context and
 * create one option per inner value via getNewObject. The chosen value is stored as an inner
 * value. When an outer array was given, getSelectedValue maps that inner value to the outer value
 * at the same index. Selecting a non-empty value marks the category as chosen and hides the error;
 * clearing it resets both flags.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.model;

import android.content.Context;
import android.text.TextUtils;

import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOption;
import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOptionCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseOptionsCategory<T extends BaseOption> implements IOptionCategory {

    private String mCategoryTitle;
    private String mCategoryNotSelectedMessage;
    /**
     * The LinkedHashSet keeps options in insertion order and drops an option already present by
     * equals.
     */
    private LinkedHashSet<IOption> mOptionsList;
    private boolean mIsErrorVisible;
    private boolean mHasSelectedOption;
    private String mInnerTitle;

    private Context mContext;
    /**
     * Stored as given by setSelectedValue, before any mapping to an outer value.
     */
    private String mSelectedInnerValue;
    /**
     * Read from a string-array resource; each entry becomes one option and is matched by index
     * against mOuterValues.
     */
    private List<String> mInnerValues;
    private List<String> mOuterValues;

    /**
     * The chained constructor creates the empty set, so addAll runs on an existing set.
     */
    public BaseOptionsCategory(Context context, ArrayList<IOption> optionsList, String categoryTitle) {
        this(context, categoryTitle);
        this.mOptionsList.addAll(optionsList);
    }

    /**
     * The size check keeps every inner index backed by an outer value; for example, three inner
     * and two outer entries throw at construction.
     */
    public BaseOptionsCategory(Context context, int categoryNotSelectedMessageId, int categoryTitleId, int innnerCategoryTitleId,
                               int resArray, int outterValuesArray) {
        this(context, categoryNotSelectedMessageId, categoryTitleId, innnerCategoryTitleId, resArray);
        mOuterValues = getArray(outterValuesArray);
        if (mOuterValues.size() != mInnerValues.size()) {
            throw new RuntimeException("The inner items count must to be equal to the outer values count");
        }
    }

    /**
     * getNewObject runs here, while the superclass constructor is still executing, so a subclass
     * override must not depend on the subclass's own fields.
     */
    public BaseOptionsCategory(Context context, int categoryNotSelectedMessageId, int categoryTitleId, int innnerCategoryTitleId,
                               int resArray) {
        this(context, context.getString(categoryTitleId));
        mInnerTitle = context.getString(innnerCategoryTitleId);
        mCategoryNotSelectedMessage = context.getString(categoryNotSelectedMessageId);
        mInnerValues = getArray(resArray);
        for (Iterator<String> innerValuesItr = mInnerValues.iterator(); innerValuesItr.hasNext(); ) {
            T singleOption = getNewObject(innerValuesItr.next());
            addOption(singleOption);
        }
    }

    public BaseOptionsCategory(Context context, String categoryTitle, String categoryNotSelectedMessage) {
        this(context, categoryTitle);
        mCategoryNotSelectedMessage = categoryNotSelectedMessage;
    }

    public BaseOptionsCategory(Context context, String categoryTitle) {
        this(context);
        this.mCategoryTitle = categoryTitle;
    }

    /**
     * Every constructor chains here, so the option set always exists and the inner title defaults
     * to empty.
     */
    public BaseOptionsCategory(Context context) {
        this.mContext = context;
        mInnerTitle = "";
        mOptionsList = new LinkedHashSet<>();
    }



    @Override
    public String toString() {
        String result = "";
        if (!mOptionsList.isEmpty()) {
            result += "------------------------------------- \n";
            result += "----type: " + getType() + "--------- \n";
            result += " Category name: " + mCategoryTitle + " \n ";
            result += " Category inner value: " + mSelectedInnerValue + " \n ";

            for (IOption option : mOptionsList) {
                result += option.toString() + "; \n";
            }
            result += "------------------------------------- \n";
        } else {
            result = "empty category";
        }

        return result;
    }

    @Override
    public String getInnerTitle() {
        return mInnerTitle;
    }

    @Override
    public void setErrorVisible(boolean state) {
        if (mCategoryNotSelectedMessage != null && state) {
            this.mIsErrorVisible = state;
        } else {
            this.mIsErrorVisible = state;
        }

    }

    @Override
    public boolean isErrorVisible() {
        return mIsErrorVisible;
    }

    @Override
    public String getCategoryNotSelectedMessage() {
        return mCategoryNotSelectedMessage;
    }

    @Override
    public String getTitle() {
        return mCategoryTitle;
    }

    @Override
    public boolean hasSelectedOption() {
        return mHasSelectedOption;
    }

    /**
     * A null or empty selection returns "". Otherwise the inner value is mapped: with inner
     * {"a","b"} and outer {"1","2"}, a selection of "b" returns "2".
     */
    @Override
    public String getSelectedValue() {
        return (!TextUtils.isEmpty(mSelectedInnerValue)) ? getOutterValue(mSelectedInnerValue) : "";
    }

    @Override
    public String getCategoryValue() {
        return getSelectedValue();
    }

    /**
     * A non-empty value marks the category as chosen. An empty value leaves that flag untouched,
     * and in both cases the error is hidden.
     */
    @Override
    public void setSelectedValue(String value) {
        if (!TextUtils.isEmpty(value)) setHasSelectedOption(true);
        mIsErrorVisible = false;
        this.mSelectedInnerValue = value;
    }

    /**
     * The title is ignored here. The selection and the chosen flag are reset, and the error stays
     * hidden instead of turning on.
     */
    @Override
    public void removeCategoryValue(String title) {
        this.mSelectedInnerValue = "";
        mHasSelectedOption = false;
        mIsErrorVisible = false;
    }

    /**
     * A throwaway option with an empty title is built just to read its kind, so the category's
     * type follows T.
     */
    @Override
    public OptionType getType() {
        return getNewObject("").getType();
    }

    /**
     * Returns the live set, so changes made by the caller alter this category.
     */
    @Override
    public LinkedHashSet<IOption> getItems() {
        return mOptionsList;
    }

    public void addOption(T option) {
        this.mOptionsList.add(option);
    }


    protected abstract T getNewObject(String title);

    /**
     * The error flag is set to the opposite of the chosen flag.
     */
    @Override
    public void setHasSelectedOption(boolean hasSelectedOption) {
        mHasSelectedOption = hasSelectedOption;
        if (hasSelectedOption) {
            mIsErrorVisible = false;
        } else {
            mIsErrorVisible = true;
        }
    }

    /**
     * This is a linear scan by index. If no outer array exists or no inner value matches, the
     * input is returned unchanged.
     */
    private String getOutterValue(String selectedInnerValue) {
        if (mOuterValues != null) {
            int valuesCount = mOuterValues.size();
            for (int i = 0; i < valuesCount; i++) {

                String currentInnerValue = mInnerValues.get(i);
                if (TextUtils.equals(selectedInnerValue, currentInnerValue)) {
                    selectedInnerValue = mOuterValues.get(i);
                    break;
                }
            }
            return selectedInnerValue;
        } else {
            return selectedInnerValue;
        }
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the resource array.
     */
    private List<String> getArray(int arrayResId) {
        String[] innerValues = mContext.getResources().getStringArray(arrayResId);
        return Arrays.asList(innerValues);
    }

}
