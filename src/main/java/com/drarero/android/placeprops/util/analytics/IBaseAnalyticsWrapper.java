/*
 * Lists the session calls and base events that both IAnalyticsManager and IAnalyticsWrapper
 * extend, so the manager and each provider share these signatures.
 */
package com.drarero.android.placeprops.util.analytics;

import android.content.Context;

/**
 * Interface to handle events for the base set of events that we track on all
 * analytics providers
 */
public interface IBaseAnalyticsWrapper {

    void startSession( Context context );

    void endSession( Context context );

    void triggerAppLoginEvent();

    void triggerSettingsLogOutEvent();

    void triggerManuallyOptInEvent();

    void triggerProppersSettingsOptOutEvent();

    void triggerHalfHourAppInteractionEvent();

    void triggerFirstRunEvent();

    void triggerMapTipsOpenedEvent();

    void triggerPropDroppedEvent();

    /**
     * page is a plain int, and nothing here fixes whether counting starts at zero or one.
     */
    void triggerTourPageViewEvent( String category, int page );

    void triggerRequestMinuteCountExceededEvent();

    void triggerRequestDailyCountExceededEvent();

    void triggerScreenView( String screenName );

    void triggerScreenUsed( String screenName );

    void triggerScreenNotUsed( String screenName );

}
