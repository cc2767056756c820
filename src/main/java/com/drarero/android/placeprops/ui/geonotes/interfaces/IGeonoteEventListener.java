/*
 * Callback contract for geonote events: opening details either for one geonote with its current
 * index or for a list of person attributes, and requesting collision geonotes.
 */
package com.drarero.android.placeprops.ui.geonotes.interfaces;

import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;

import java.util.List;

public interface IGeonoteEventListener {

    void openGeonoteDetails(Geonote geonote, int currentIndex);
    void onCollisionGeonotesRequired();
    void openGeonoteDetails(List<IGeonotePersonAttribute> attributesList, String propster,
        String cardName);
}
