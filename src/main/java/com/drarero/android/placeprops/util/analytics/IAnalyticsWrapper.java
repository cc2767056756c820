/*
 * Declares the full contract for one analytics provider: setup with a context, an API key, a
 * session source for respondent data, an enabled check, and one trigger per tracked event on top
 * of the base set. AnalyticsManager holds one implementation and forwards to it, while
 * AnalitycsWrapper supplies setSessionWrapper and areAnalitycsEnabled to its subclasses.
 */
package com.drarero.android.placeprops.util.analytics;

import android.content.Context;

/**
 * Interface to handle events for different analytics providers
 */
public interface IAnalyticsWrapper extends IBaseAnalyticsWrapper {
    
    /**
     * AnalyticsManager calls this from its constructor with its stored context, before the
     * instance is returned to any caller.
     */
    void setup( Context context );
    String getAPIKey();

    /**
     * AnalitycsWrapper keeps this and reads respondent ids from it; with none set, those ids come
     * back empty and no user parameters are added.
     */
    void setSessionWrapper( AnalitycsWrapper.ISessionWrapper sessionWrapper );

    /**
     * AnalitycsWrapper answers from the member configuration's Flurry tracking flag, so AppConfig
     * must exist before this is called.
     */
    boolean areAnalitycsEnabled();

    void triggerDropPropByPinUsedEvent();

    void triggerPaymentsRefreshEvent();

    void triggerGeonotesSearchEvent();

    void triggerGeonotesRequestedLocationEvent();

    void triggerGeonoteEditedEvent();

    void triggerGeonoteSaveBtnClicked();

    void triggerAllGeonotesNavigate();

    /**
     * AnalyticsManager has no method that forwards here, so callers reach it only through
     * getAnalyticsWrapper.
     */
    void triggerAllGeonotesNavigateToGeonoteEvent();

    void triggerAllGeonotesHiddenEvent();

    void triggerAllGeonotesShownEvent();

    void triggerCreateGeonoteButtonUsedEvent();

    void triggerCreateGeonoteCreatedEvent();

    void triggerCreateGeonoteSaveBtnClickedEvent();

    void triggerGeonotesRefreshEvent();

    void triggerCreateGeonoteImageSelectedFromGalleryEvent();

    void triggerCreateGeonoteImageSelectedFromCameraEvent();

    void triggerCreateGeonoteNavigateToGeonoteEvent();

    void triggerCreateGeonoteCanEditEvent( boolean b );

    void triggerCreateGeonoteGalleryOpenedEvent();

    void triggerCreateGeonoteTakePhotoUsedEvent();

    void triggerCreateGeonoteDeletePersonAttributeUsedEvent();

    void triggerCreateGeonoteShareByEmailEvent();

    void triggerCreateGeonoteShareBySMSEvent();

    void triggerGalleryTakePhotoClickedEvent();

    void triggerGalleryChoosePhotoClickedEvent();

    void triggerGalleryImageLoadedFromCameraEvent();

    void triggerGalleryImageLoadedFromGalleryEvent();

    void triggerCreateGeonoteDeleteDetailsClickedEvent();

    void triggerProppersSettingsHeatmapLaunchEvent( boolean isChecked );

    void triggerMyAccountDataRefreshEvent();

    void triggerProppersSettingsUploadingChangedEvent( boolean isActive );

    void triggerGeonotesSynchronizedEvent();

    void triggerGalleryImageRemovedEvent();

    void triggerPaymentsMethodChangedEvent();

    void triggerDropPropHereUsedEvent();

    void triggerDropPropHereNotUsedEvent();

    void triggerGeonotesAddressFieldUsedEvent();

    void triggerCreateGeonoteCreationErrorEvent();

    void triggerGeonoteSharePressedEvent();

    void triggerCreateGeonoteUnsharedEvent();

    void triggerCreateGeonoteShareByFacebookEvent();

    void triggerSettingsFacebookLogInEvent();

    void triggerSettingsFacebookLogOutEvent();

    void triggerPrivacyZoneNavigateToLocationEvent();

    void triggerPrivacyZoneSaveEvent();

    void triggerPrivacyZoneViewEvent();

    void triggerPrivacyZoneDeleteEvent();

    void triggerPrivacyZoneSearchEvent();

    /**
     * Declared alongside the Event-suffixed form further down; AnalyticsManager forwards only this
     * unsuffixed one, and the same holds for the image variant.
     */
    void triggerCreateGeonoteDeleteTextAttributeUsed();

    void triggerCreateGeonoteDeleteImageAttributeUsed();

    void triggerCreateGeonoteDeleteTextAttributeUsedEvent();

    void triggerCreateGeonoteDeleteImageAttributeUsedEvent();

    void triggerCreateGeonoteSavedLocallyEvent();

}
