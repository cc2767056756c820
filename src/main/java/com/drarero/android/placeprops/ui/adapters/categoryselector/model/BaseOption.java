/*
 * Shared base for options that holds a mutable title and selected flag and leaves the option kind
 * to each subclass.
 */
package com.drarero.android.placeprops.ui.adapters.categoryselector.model;

import com.drarero.android.placeprops.ui.adapters.categoryselector.interfaces.IOption;

public abstract class BaseOption implements IOption {
    private String mTitleText;
    private boolean mIsSelected;

    public BaseOption(String title) {
        this.mTitleText = title;
    }

    @Override
    public void setTitle(String title) {
        this.mTitleText = title;
    }

    @Override
    public String getTitle() {
        return mTitleText;
    }

    @Override
    public void setSelected(boolean state) {
        mIsSelected = state;
    }

    @Override
    public boolean getState() {
        return mIsSelected;
    }


    @Override
    public String toString() {
        // getType comes from the subclass, so the text names the concrete option kind.
        return "Title: " + mTitleText + ", selected:" + mIsSelected + ", type:" + getType().toString();
    }

    @Override
    abstract public OptionType getType();
}
