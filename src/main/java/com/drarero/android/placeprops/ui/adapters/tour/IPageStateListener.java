package com.drarero.android.placeprops.ui.adapters.tour;

/**
 * This method must be implemented for the caller class. The Adapter class notifies the caller each time
 * it has created a page with its respective layout.
 */

public interface IPageStateListener {
 /**
  * Called once per page from the adapter constructor, after that page's view is built.
  */
 public void onPageLoaded();
}
