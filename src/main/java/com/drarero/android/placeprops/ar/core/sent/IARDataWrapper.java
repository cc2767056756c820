/*
 * Lets a holder expose and replace one IARWrapper instance.
 */
package com.drarero.android.placeprops.ar.core.sent;

import com.drarero.android.placeprops.ar.core.model.IARWrapper;

/**
 * Wrapper for {@link IARWrapper}
 */
public interface IARDataWrapper {
    IARWrapper getARData();

    void setARData(IARWrapper arData);
}
