package com.drarero.android.placeprops.ui;

import com.drarero.android.placeprops.util.analytics.AnalyticsManager;

/**
 * Screen with analytics tracking: an analytics session runs from onStart to onStop, a view event
 * is sent under getFlurryTrackName each time the screen starts, and subclasses report with
 * sendUsedEvent / sendNotUsedEvent whether the user made use of the screen.
 */
public abstract class FlurryTrackActivity extends BaseActivity {

    /**
     * Name the screen is reported under; the events are this name plus a suffix.
     */
    protected abstract String getFlurryTrackName();

    protected AnalyticsManager getAnalytics() {
        return AnalyticsManager.getInstance();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session is started before the view event, so the event belongs to it.
        getAnalytics().startSession(this);
        getAnalytics().triggerScreenView(getFlurryTrackName());
    }

    @Override
    protected void onStop() {
        getAnalytics().endSession(this);
        super.onStop();
    }

    protected void sendUsedEvent() {
        getAnalytics().triggerScreenUsed(getFlurryTrackName());
    }

    protected void sendNotUsedEvent() {
        getAnalytics().triggerScreenNotUsed(getFlurryTrackName());
    }
}
