/*
 * Lists the two tours, each holding the integer sent in the "TourType" extra and a title resolved
 * through the application context. The titles are read once, when the enum first loads.
 */
package com.drarero.android.placeprops.ui.postlogin.tour;

import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.R;

public enum TourType {
    /**
     * The application context has to be available before TourType is first touched, or loading the
     * enum fails.
     */
    PROPS_TYPE(0,PlacePropsApplication.getContext().getString(R.string.props_tour_title)),
    PPPLUS_TYPE(1,PlacePropsApplication.getContext().getString(R.string.pp_plus_tour_title));

    public static final int PROPS_TYPE_VALUE = 0;
    public static final int PROPS_PLUS_TYPE_VALUE = 1;

    private int mCurrentTourType;
    private String mTourTitle;

    TourType(int type, String title) {
        mCurrentTourType = type;
        mTourTitle = title;
    }

    public int getTypeValue() {
        return mCurrentTourType;
    }

    public String getTitle() {
        return mTourTitle;
    }

    /**
     * Maps an extra value back to a constant; for example, 1 gives PPPLUS_TYPE, and 0 or any other
     * value gives PROPS_TYPE.
     */
    public static TourType getType(int type) {
        TourType tourType;
        switch (type) {
            case PROPS_TYPE_VALUE:
                tourType = PROPS_TYPE;
                break;

            case PROPS_PLUS_TYPE_VALUE:
                tourType = PPPLUS_TYPE;
                break;

            default:
                tourType = PROPS_TYPE;
        }
        return tourType;
    }
}
