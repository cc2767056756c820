package com.drarero.android.placeprops.ui.adapters.tour;

import android.view.View;

import com.drarero.android.placeprops.io.response.model.TourPage;
import com.drarero.android.placeprops.ui.adapters.tour.viewholder.BaseTourLayoutViewHolder;

/**
 * This interface defines the actions that must be done once the layout has been created.
 * The add method needs to be implemented by the Adapter class
 */
public interface ITourLayoutPager {
    /**
     * Adds a view to the page set in the adapter. This must be done in order for the view to be available
     * when the adapter creates the element
     *
     * @param item a tour page item that contains the images and texts in the layout
     * @param viewHolder the view holder for the layout
     * @param view rendered view that has all the text and images within
     */
    public void add(TourPage item, BaseTourLayoutViewHolder viewHolder, View view);
}
