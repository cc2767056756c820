/*
 * Provides one process-wide object through which the app fires analytics events. On the first
 * getInstance call the private constructor stores a context, lets initAnalitycs choose the single
 * IAnalyticsWrapper to use, then calls setup on it; every other method passes its call and
 * arguments unchanged to that wrapper. The wrapper is installed only when the member configuration
 * has Flurry tracking enabled, so setup and each forwarding method need that flag to be on.
 * AppConfig must already be instantiated before the first getInstance call, because initAnalitycs
 * reads it.
 */
package com.drarero.android.placeprops.util.analytics;

import android.content.Context;

import com.drarero.android.placeprops.util.analytics.fa.FlurryAnalyticsEventBuilder;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.util.log.ContextWrapper;

/**
 * Main entry point to trigger analytics events
 */
public class AnalyticsManager implements IAnalyticsManager {

    /**
     * Single slot filled by addAnalyticsPlatform, through which all forwarding goes; it stays null
     * when initAnalitycs installs nothing.
     */
    private IAnalyticsWrapper analytics;
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static AnalyticsManager sAnalyticsManager;

    /**
     * Context captured at construction and given to the wrapper's setup; the session methods use
     * their own context argument instead.
     */
    private Context mContext;

    /**
     * Hands out the wrapper itself for members this class does not forward, such as
     * setSessionWrapper, getAPIKey and areAnalitycsEnabled, or the Event-suffixed delete-attribute
     * and save-button triggers.
     */
    public IAnalyticsWrapper getAnalyticsWrapper() {
        return analytics;
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance. The context
     * comes from ContextWrapper.getContext() at that first call and is never replaced afterwards.
     */
    public static final synchronized AnalyticsManager getInstance() {
        if ( sAnalyticsManager == null ) {
            sAnalyticsManager = new AnalyticsManager( ContextWrapper.getContext() );
        }
        return sAnalyticsManager;
    }

    /**
     * Private, so instances only come from getInstance.
     */
    private AnalyticsManager( Context context ) {
        this.mContext = context;
        // Must run before setup, because setup dereferences the wrapper that this call installs.
        initAnalitycs();
        setup();
    }

    @Override
    public void setup() {
        // Public and can run again; the constructor has already called it once with the same
        // stored context.
        analytics.setup( mContext );
    }

    @Override
    public void initAnalitycs() {
        // the Flurry wrapper is only installed when Flurry tracking is enabled
        if ( AppConfig.getInstance().getMemberConfig().isFlurryTrackingEnabled() ) {
            // A new builder is made on each call, so calling initAnalitycs again replaces the
            // earlier wrapper with one that this class has not set up.
            IAnalyticsWrapper fa = new FlurryAnalyticsEventBuilder();
            addAnalyticsPlatform( fa );

        }

    }

    /**
     * The wrapper gets the caller's context here rather than the one stored at construction.
     */
    @Override
    public void startSession( Context context ) {
        analytics.startSession( context );
    }

    /**
     * Start and end calls are neither counted nor matched here, so pairing them is left to
     * callers.
     */
    @Override
    public void endSession( Context context ) {
        analytics.endSession( context );
    }

    /**
     * From here to triggerScreenNotUsed each method implements IBaseAnalyticsWrapper and forwards
     * directly, with no areAnalitycsEnabled check on this side.
     */
    @Override
    public void triggerAppLoginEvent() {
        analytics.triggerAppLoginEvent();
    }

    @Override
    public void triggerSettingsLogOutEvent() {
        analytics.triggerSettingsLogOutEvent();
    }

    @Override
    public void triggerManuallyOptInEvent() {
        analytics.triggerManuallyOptInEvent();
    }

    @Override
    public void triggerProppersSettingsOptOutEvent() {
        analytics.triggerProppersSettingsOptOutEvent();
    }

    @Override
    public void triggerHalfHourAppInteractionEvent() {
        analytics.triggerHalfHourAppInteractionEvent();
    }

    @Override
    public void triggerFirstRunEvent() {
        analytics.triggerFirstRunEvent();
    }

    @Override
    public void triggerMapTipsOpenedEvent() {
        analytics.triggerMapTipsOpenedEvent();
    }

    @Override
    public void triggerPropDroppedEvent() {
        analytics.triggerPropDroppedEvent();
    }

    /**
     * category and page reach the wrapper unchanged, with no null or range check here.
     */
    @Override
    public void triggerTourPageViewEvent( String category, int page ) {
        analytics.triggerTourPageViewEvent( category, page );
    }

    @Override
    public void triggerRequestMinuteCountExceededEvent() {
        analytics.triggerRequestMinuteCountExceededEvent();
    }

    @Override
    public void triggerRequestDailyCountExceededEvent() {
        analytics.triggerRequestDailyCountExceededEvent();
    }

    /**
     * The three screen methods pass screenName through exactly as given.
     */
    @Override
    public void triggerScreenView( String screenName ) {
        analytics.triggerScreenView( screenName );
    }

    @Override
    public void triggerScreenUsed( String screenName ) {
        analytics.triggerScreenUsed( screenName );
    }

    @Override
    public void triggerScreenNotUsed( String screenName ) {
        analytics.triggerScreenNotUsed( screenName );
    }

    public void triggerCreateGeonoteImageSelectedFromGalleryEvent() {
        analytics.triggerCreateGeonoteImageSelectedFromGalleryEvent();
    }

    public void triggerCreateGeonoteImageSelectedFromCameraEvent() {
        analytics.triggerCreateGeonoteImageSelectedFromCameraEvent();
    }

    public void triggerCreateGeonoteNavigateToGeonoteEvent() {
        analytics.triggerCreateGeonoteNavigateToGeonoteEvent();
    }

    /**
     * The flag is forwarded as is, and this class does not filter on its value.
     */
    public void triggerProppersSettingsHeatmapLaunchEvent( boolean isChecked ) {
        analytics.triggerProppersSettingsHeatmapLaunchEvent( isChecked );
    }

    public void triggerCreateGeonoteDeleteDetailsClickedEvent() {
        analytics.triggerCreateGeonoteDeleteDetailsClickedEvent();
    }

    public void triggerCreateGeonoteGalleryOpenedEvent() {
        analytics.triggerCreateGeonoteGalleryOpenedEvent();
    }

    public void triggerCreateGeonoteTakePhotoUsedEvent() {
        analytics.triggerCreateGeonoteTakePhotoUsedEvent();
    }

    public void triggerCreateGeonoteShareByEmailEvent() {
        analytics.triggerCreateGeonoteShareByEmailEvent();
    }

    public void triggerCreateGeonoteShareBySMSEvent() {
        analytics.triggerCreateGeonoteShareBySMSEvent();
    }

    public void triggerCreateGeonoteCanEditEvent( boolean canEdit ) {
        analytics.triggerCreateGeonoteCanEditEvent( canEdit );
    }

    public void triggerCreateGeonoteUnsharedEvent() {
        analytics.triggerCreateGeonoteUnsharedEvent();
    }

    public void triggerCreateGeonoteShareByFacebookEvent() {
        analytics.triggerCreateGeonoteShareByFacebookEvent();
    }

    public void triggerSettingsFacebookLogInEvent() {
        analytics.triggerSettingsFacebookLogInEvent();
    }

    public void triggerSettingsFacebookLogOutEvent() {
        analytics.triggerSettingsFacebookLogOutEvent();
    }

    public void triggerPrivacyZoneNavigateToLocationEvent() {
        analytics.triggerPrivacyZoneNavigateToLocationEvent();
    }

    public void triggerPrivacyZoneSaveEvent() {
        analytics.triggerPrivacyZoneSaveEvent();
    }

    public void triggerPrivacyZoneViewEvent() {
        analytics.triggerPrivacyZoneViewEvent();
    }

    public void triggerPrivacyZoneDeleteEvent() {
        analytics.triggerPrivacyZoneDeleteEvent();
    }

    public void triggerPrivacyZoneSearchEvent() {
        analytics.triggerPrivacyZoneSearchEvent();
    }

    public void triggerPaymentsRefreshEvent() {
        analytics.triggerPaymentsRefreshEvent();
    }

    public void triggerMyAccountDataRefreshEvent() {
        analytics.triggerMyAccountDataRefreshEvent();
    }

    public void triggerGeonotesAddressFieldUsedEvent() {
        analytics.triggerGeonotesAddressFieldUsedEvent();
    }

    public void triggerGeonotesSearchEvent() {
        analytics.triggerGeonotesSearchEvent();
    }

    public void triggerGeonotesRequestedLocationEvent() {
        analytics.triggerGeonotesRequestedLocationEvent();
    }

    public void triggerDropPropHereUsedEvent() {
        analytics.triggerDropPropHereUsedEvent();
    }

    public void triggerDropPropHereNotUsedEvent() {
        analytics.triggerDropPropHereNotUsedEvent();
    }

    public void triggerDropPropByPinUsedEvent() {
        analytics.triggerDropPropByPinUsedEvent();
    }

    /**
     * Maps to triggerGeonoteSaveBtnClicked; the wrapper's triggerCreateGeonoteSaveBtnClickedEvent
     * has no counterpart in this class.
     */
    public void triggerGeonoteSaveBtnClicked() {
        analytics.triggerGeonoteSaveBtnClicked();
    }

    public void triggerGeonoteSharePressedEvent() {
        analytics.triggerGeonoteSharePressedEvent();
    }

    /**
     * Calls the unsuffixed wrapper method, not the separately declared
     * triggerCreateGeonoteDeleteTextAttributeUsedEvent.
     */
    public void triggerCreateGeonoteDeleteTextAttributeUsed() {
        analytics.triggerCreateGeonoteDeleteTextAttributeUsed();
    }

    /**
     * Unlike its text and image neighbours, this one maps to the Event-suffixed wrapper method.
     */
    public void triggerCreateGeonoteDeletePersonAttributeUsedEvent() {
        analytics.triggerCreateGeonoteDeletePersonAttributeUsedEvent();
    }

    /**
     * Calls the unsuffixed wrapper method, not triggerCreateGeonoteDeleteImageAttributeUsedEvent.
     */
    public void triggerCreateGeonoteDeleteImageAttributeUsed() {
        analytics.triggerCreateGeonoteDeleteImageAttributeUsed();
    }

    public void triggerGeonoteEditedEvent() {
        analytics.triggerGeonoteEditedEvent();
    }

    public void triggerCreateGeonoteCreatedEvent() {
        analytics.triggerCreateGeonoteCreatedEvent();
    }

    public void triggerCreateGeonoteSavedLocallyEvent() {
        analytics.triggerCreateGeonoteSavedLocallyEvent();
    }

    public void triggerCreateGeonoteCreationErrorEvent() {
        analytics.triggerCreateGeonoteCreationErrorEvent();
    }

    public void triggerGeonotesRefreshEvent() {
        analytics.triggerGeonotesRefreshEvent();
    }

    public void triggerCreateGeonoteButtonUsedEvent() {
        analytics.triggerCreateGeonoteButtonUsedEvent();
    }

    public void triggerProppersSettingsUploadingChangedEvent( boolean isActive ) {
        analytics.triggerProppersSettingsUploadingChangedEvent( isActive );
    }

    public void triggerGeonotesSynchronizedEvent() {
        analytics.triggerGeonotesSynchronizedEvent();
    }

    public void triggerPaymentsMethodChangedEvent() {
        analytics.triggerPaymentsMethodChangedEvent();
    }

    public void triggerGalleryImageRemovedEvent() {
        analytics.triggerGalleryImageRemovedEvent();
    }

    public void triggerGalleryTakePhotoClickedEvent() {
        analytics.triggerGalleryTakePhotoClickedEvent();
    }

    public void triggerGalleryChoosePhotoClickedEvent() {
        analytics.triggerGalleryChoosePhotoClickedEvent();
    }

    public void triggerGalleryImageLoadedFromCameraEvent() {
        analytics.triggerGalleryImageLoadedFromCameraEvent();
    }

    public void triggerGalleryImageLoadedFromGalleryEvent() {
        analytics.triggerGalleryImageLoadedFromGalleryEvent();
    }

    /**
     * Forwards triggerAllGeonotesNavigate only; the wrapper's
     * triggerAllGeonotesNavigateToGeonoteEvent is not forwarded anywhere here.
     */
    public void triggerAllGeonotesNavigate() {
        analytics.triggerAllGeonotesNavigate();
    }

    public void triggerAllGeonotesHiddenEvent() {
        analytics.triggerAllGeonotesHiddenEvent();
    }

    public void triggerAllGeonotesShownEvent() {
        analytics.triggerAllGeonotesShownEvent();
    }

    // Registers the analytics platform that receives the events
    private void addAnalyticsPlatform( IAnalyticsWrapper reporter ) {
        // Overwrites any wrapper registered earlier, so only the last one receives events.
        analytics = reporter;
    }

}
