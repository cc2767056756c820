/*
 * Adds setup and wrapper selection to the base event set.
 */
package com.drarero.android.placeprops.util.analytics;

public interface IAnalyticsManager extends IBaseAnalyticsWrapper {

    void setup();
    
    void initAnalitycs();

}
