/*
 * Callback that receives a test route whenever the route to play changes.
 */
package com.drarero.android.placeprops.core.mock.service;

import com.drarero.android.placeprops.core.mock.TestRoute;

public interface IRouteChangeListener {
	public void onRouteChanged(TestRoute testRoute);
}
