package com.drarero.android.placeprops.ui.prelogin.placeprops;

import com.drarero.android.placeprops.ui.prelogin.BaseRegisterActivity;

/**
 * Base Activity class for all 2-page Place Props registration flow activities
 */
public abstract class BasePlacePropsRegisterAcitivity extends BaseRegisterActivity {

    public static final int PLACE_PROPS_REGISTER_PAGES_COUNT = 2;

    /**
     * Page numbers start at 1, so the last page equals PLACE_PROPS_REGISTER_PAGES_COUNT.
     */
    public static final int USER_DETAILS_PAGE = 1;
    public static final int AGREEMENT_PAGE = 2;

    @Override
    protected int getPagesCount() {
        return PLACE_PROPS_REGISTER_PAGES_COUNT;
    }
}
