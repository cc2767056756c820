/*
 * Keys each geonote by its own getId(), so adding a second geonote with the same id replaces the
 * first.
 */
package com.drarero.android.placeprops.core.geonote;

import com.drarero.android.placeprops.io.response.model.Geonote;

public class GeonoteContainer extends BaseGeonoteContainer<Integer> {

    public GeonoteContainer() {
        super();
    }

    public void add(Geonote geonote) {
        add(geonote.getId(), geonote);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
