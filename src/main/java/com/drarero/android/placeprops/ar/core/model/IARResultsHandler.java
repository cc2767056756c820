/*
 * Single-method callback that receives an IARWrapper activity recognition snapshot.
 */
package com.drarero.android.placeprops.ar.core.model;

public interface IARResultsHandler {
    void onARDataChanged(IARWrapper data);
}
