/*
 * Fixes the Place Props Plus registration flow at four pages, numbered from 1, so each subclass
 * can report its page against the count that getPagesCount returns.
 */
package com.drarero.android.placeprops.ui.prelogin.placepropsplus;

import com.drarero.android.placeprops.ui.prelogin.BaseRegisterActivity;

/**
 * Base Activity class for all 4-page Place Props Plus registration flow activities
 */
public abstract class BasePlacePropsPlusRegisterActivity extends BaseRegisterActivity {

    public static final int PLACE_PROPS_PLUS_REGISTER_PAGES_COUNT = 4;

    protected static final int USER_DETAILS_PAGE = 1;
    protected static final int PAYMENT_DATA_PAGE = 2;
    protected static final int DEMOGRAPHICS_PAGE = 3;
    public static final int AGREEMENT_PAGE = 4;

    @Override
    protected int getPagesCount() {
        return PLACE_PROPS_PLUS_REGISTER_PAGES_COUNT;
    }
}
