/*
 * Geonote container keyed by String, which GeonoteManager uses for not-yet-sent geonotes; all its
 * behaviour comes from BaseGeonoteContainer.
 */
package com.drarero.android.placeprops.core.geonote;

public class TempGeonoteContainer extends BaseGeonoteContainer<String> {
    
    public TempGeonoteContainer() {
        super();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
