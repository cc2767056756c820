/*
 * Pairs a collected activity record with the location captured alongside it.
 */
package com.drarero.android.placeprops.io.response.model.i;

import com.drarero.android.placeprops.ar.core.sent.ISActivity;

public interface ICollectedData {

	ISActivity getActivity();

	ISLocation getLocation();

}
