/*
 * Sends the app's analytics events to Flurry through FlurryAgent, as the Flurry implementation of
 * the AnalitycsWrapper methods. setup configures and starts the agent with the API key and
 * switches read from AppConfig. startSession and endSession bracket each Context's session. Each
 * trigger method turns one user action into an event name and hands it to triggerEvent. The name
 * is a FlurryEvents constant, sometimes joined with a screen name or a TRUE/FALSE label.
 * triggerEvent builds a parameter map, sends it on a new thread and retries failed sends through
 * mHandler, so the builder must be constructed on a thread that has a Looper.
 */
package com.drarero.android.placeprops.util.analytics.fa;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.drarero.android.placeprops.util.analytics.AnalitycsWrapper;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.util.log.ContextWrapper;
import com.drarero.android.placeprops.util.log.UtilsLog;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.HashMap;
import java.util.Map;

public class FlurryAnalyticsEventBuilder extends AnalitycsWrapper {

    /**
     * Passed to FlurryAgent.setContinueSessionMillis in setup: 5 * 1000 = 5000 ms, so a session
     * that ends and restarts within five seconds is counted by Flurry as one continued session.
     */
    public static final long SESSION_CONTINUE_MS = 5 * 1000;

    private static final String TAG = FlurryAnalyticsEventBuilder.class.getSimpleName();

    /**
     * Bound to the Looper of the thread that ran the constructor; retries of failed sends are
     * posted here, so every attempt after the first runs on that thread and not on the worker
     * thread that made the first attempt.
     */
    private Handler mHandler;

    public FlurryAnalyticsEventBuilder() {
        UtilsLog.d(TAG, "init");
        // Created eagerly so it captures the constructing thread's Looper; new Handler() throws if
        // that thread has no Looper prepared.
        mHandler = new Handler();
    }

    @Override
    public String getAPIKey() {
        // Read from AppConfig on every call, so setup and startSession each use whatever key the
        // member config holds at that moment.
        return AppConfig.getInstance().getMemberConfig().getFlurryApiKey();
    }

    @Override
    public boolean areAnalitycsEnabled() {
        return AppConfig.getInstance().getMemberConfig().areAnalyticsEnabled();
    }

    @Override
    synchronized public void setup(Context context) {
        UtilsLog.d(TAG, "setup");
        FlurryAgent.setVersionName(getAppVersion());
        FlurryAgent.setUserId(getRespondentId());
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        // Event logging and the verbose level are always set, but whether the agent writes any log
        // output at all is decided by the member config flag.
        FlurryAgent.setLogEnabled(AppConfig.getInstance().getMemberConfig().isFlurryLoggingEnabled());
        FlurryAgent.setContinueSessionMillis(SESSION_CONTINUE_MS);
        FlurryAgent.init(context, getAPIKey());
    }

    @Override
    public void startSession(Context context) {
        UtilsLog.d(TAG, "startSession:"+ context);
        // Uses the same key source as init in setup, so the session is opened against the key the
        // agent was started with unless the config changed in between.
        FlurryAgent.onStartSession(context, getAPIKey());
    }

    @Override
    public void endSession(Context context) {
        UtilsLog.d(TAG, "endSession:"+ context);
        FlurryAgent.onEndSession(context);
    }

    @Override
    public void triggerMapTipsOpenedEvent() {
        triggerEvent(FlurryEvents.MAP_TIPS_OPENED);
    }

    @Override
    public void triggerAppLoginEvent() {
        triggerEvent(FlurryEvents.USER_LOGIN_ACTION);
    }

    @Override
    public void triggerSettingsLogOutEvent() {
        triggerEvent(FlurryEvents.USER_LOGOUT_ACTION);
    }

    @Override
    public void triggerManuallyOptInEvent() {
        triggerEvent(FlurryEvents.USER_OPT_IN_ACTION);
    }

    @Override
    public void triggerProppersSettingsOptOutEvent() {
        triggerEvent(FlurryEvents.USER_OPT_OUT_ACTION);
    }

    @Override
    public void triggerFirstRunEvent() {
        triggerEvent(FlurryEvents.USER_FIRST_RUN_ACTION);
    }

    @Override
    public void triggerHalfHourAppInteractionEvent() {
        triggerEvent(FlurryEvents.HALF_HOUR_APP_INTERACTION);
    }

    @Override
    public void triggerPropDroppedEvent() {
        triggerEvent(FlurryEvents.PROP_DROPPED);
    }

    @Override
    public void triggerRequestMinuteCountExceededEvent() {
        triggerEvent(FlurryEvents.REQUEST_MINUTE_COUNT_EXCEED);
    }

    @Override
    public void triggerRequestDailyCountExceededEvent() {
        triggerEvent(FlurryEvents.REQUEST_DAILY_COUNT_EXCEED);
    }

    /**
     * The event name is the screen name with a suffix appended, so every screen gets its own
     * event: "Map" gives "Map_viewed". A null screenName becomes "null_viewed" by Java string
     * concatenation.
     */
    @Override
    public void triggerScreenView(String screenName) {
        triggerEvent( screenName + FlurryEvents.VIEW_ACTION);
    }

    @Override
    public void triggerScreenUsed(String screenName) {
        triggerEvent(screenName + FlurryEvents.USED_ACTION);
    }

    @Override
    public void triggerScreenNotUsed(String screenName) {
        triggerEvent(screenName + FlurryEvents.NOT_USED_ACTION);
    }

    @Override
    public void triggerCreateGeonoteImageSelectedFromGalleryEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_IMAGE_SELECTED_FROM_GALLERY_ACTION);
    }

    @Override
    public void triggerCreateGeonoteNavigateToGeonoteEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_NAVIGATE_TO_GEONOTE_ACTION);
    }

    @Override
    public void triggerProppersSettingsHeatmapLaunchEvent(boolean isChecked) {
        // The boolean becomes part of the event name, so each state is a separate event: true
        // gives "Proppers_settings_heatmap_launch_state_changed_to_TRUE".
        triggerEvent( FlurryEvents.PROPPERS_SETTINGS_HEATMAP_LAUNCH_STATE_CHANGED_TO_ACTION + getAsLabel(isChecked));
    }

    @Override
    public void triggerCreateGeonoteDeleteDetailsClickedEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_DELETE_DETAILS_CLICKED_ACTION);
    }

    @Override
    public void triggerCreateGeonoteGalleryOpenedEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_GALLERY_OPENED_ACTION);
    }

    @Override
    public void triggerCreateGeonoteTakePhotoUsedEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_TAKE_PHOTO_USED_ACTION);
    }

    @Override
    public void triggerCreateGeonoteShareByEmailEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_SHARE_BY_EMAIL_ACTION);
    }

    @Override
    public void triggerCreateGeonoteShareBySMSEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_SHARE_BY_SMS_ACTION);
    }

    @Override
    public void triggerCreateGeonoteCanEditEvent(boolean canEdit) {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_CAN_EDIT_CHANGED_TO_ACTION + getAsLabel(canEdit));
    }

    @Override
    public void triggerCreateGeonoteUnsharedEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_UNSHARED_ACTION);
    }

    @Override
    public void triggerCreateGeonoteShareByFacebookEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_SHARED_BY_FACEBOOK_ACTION);
    }

    @Override
    public void triggerSettingsFacebookLogInEvent() {
        triggerEvent(FlurryEvents.MAIN_SETTINGS_FACEBOOK_LOG_IN_ACTION);
    }

    @Override
    public void triggerSettingsFacebookLogOutEvent() {
        triggerEvent(FlurryEvents.MAIN_SETTINGS_FACEBOOK_LOG_OUT_ACTION);
    }

    @Override
    public void triggerPrivacyZoneNavigateToLocationEvent() {
        triggerEvent(FlurryEvents.PRIVACY_ZONE_NAVIGATE_TO_LOCATION_ACTION);
    }

    @Override
    public void triggerPrivacyZoneSaveEvent() {
        triggerEvent(FlurryEvents.PRIVACY_ZONE_SAVE_ACTION);
    }

    @Override
    public void triggerPrivacyZoneViewEvent() {
        triggerEvent(FlurryEvents.PRIVACY_ZONE_VIEW_ACTION);
    }

    @Override
    public void triggerPrivacyZoneDeleteEvent() {
        triggerEvent(FlurryEvents.PRIVACY_ZONE_DELETE_ACTION);
    }

    @Override
    public void triggerPrivacyZoneSearchEvent() {
        triggerEvent(FlurryEvents.PRIVACY_ZONE_SEARCH_ACTION);
    }

    @Override
    public void triggerPaymentsRefreshEvent() {
        triggerEvent(FlurryEvents.PAYMENTS_REFRESH_ACTION);
    }

    @Override
    public void triggerMyAccountDataRefreshEvent() {
        triggerEvent(FlurryEvents.MY_ACCOUNT_DATA_REFRESH_ACTION);
    }

    @Override
    public void triggerGeonotesAddressFieldUsedEvent() {
        triggerEvent(FlurryEvents.GEONOTES_ADDRESS_SEARCH_ACTION);
    }

    @Override
    public void triggerGeonotesSearchEvent() {
        triggerEvent(FlurryEvents.GEONOTES_SEARCH_ACTION);
    }

    @Override
    public void triggerGeonotesRequestedLocationEvent() {
        triggerEvent(FlurryEvents.GEONOTES_REQUESTED_LOCATION_ACTION);
    }

    @Override
    public void triggerDropPropHereUsedEvent() {
        triggerEvent(FlurryEvents.GEONOTES_DROP_PROP_HERE_ACTION);
    }

    @Override
    public void triggerDropPropHereNotUsedEvent() {
        triggerEvent(FlurryEvents.GEONOTES_DROP_PROP_HERE_NOT_USED_ACTION);
    }

    @Override
    public void triggerDropPropByPinUsedEvent() {
        triggerEvent(FlurryEvents.GEONOTES_DROP_PROP_BY_PIN_USED_ACTION);
    }

    @Override
    public void triggerCreateGeonoteSaveBtnClickedEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_SAVE_BUTTON_CLICKED_ACTION);
    }

    @Override
    public void triggerGeonoteSharePressedEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_SHARE_PRESSED_ACTION);
    }

    @Override
    public void triggerCreateGeonoteDeleteTextAttributeUsedEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_DELETE_TEXT_ATTRIBUTE_USED_ACTION);
    }

    @Override
    public void triggerCreateGeonoteDeletePersonAttributeUsedEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_DELETE_PERSON_ATTRIBUTE_USED_ACTION);
    }

    @Override
    public void triggerCreateGeonoteDeleteImageAttributeUsedEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_DELETE_IMAGE_ATTRIBUTE_USED_ACTION);
    }

    @Override
    public void triggerCreateGeonoteCreatedEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_CREATED_ACTION);
    }

    @Override
    public void triggerCreateGeonoteSavedLocallyEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_SAVED_LOCALLY_ACTION);
    }

    @Override
    public void triggerCreateGeonoteCreationErrorEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_CREATION_ERROR_ACTION);
    }

    @Override
    public void triggerGeonotesRefreshEvent() {
        triggerEvent(FlurryEvents.GEONOTES_REFRESH_ACTION);
    }

    @Override
    public void triggerCreateGeonoteButtonUsedEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_BUTTON_USED_ACTION);
    }

    @Override
    public void triggerProppersSettingsUploadingChangedEvent(boolean isActive) {
        triggerEvent(  FlurryEvents.PROPPERS_SETTINGS_UPLOADING_CHANGED_TO_ACTION + getAsLabel(isActive));
    }

    @Override
    public void triggerGeonotesSynchronizedEvent() {
        triggerEvent(FlurryEvents.GEONOTES_SYNCHRONIZED_ACTION);
    }

    @Override
    public void triggerPaymentsMethodChangedEvent() {
        triggerEvent(FlurryEvents.PAYMENTS_METHOD_CHANGED_ACTION);
    }

    @Override
    public void triggerGalleryImageRemovedEvent() {
        triggerEvent(FlurryEvents.GALLERY_IMAGE_REMOVED_ACTION);
    }

    @Override
    public void triggerGalleryTakePhotoClickedEvent() {
        triggerEvent(FlurryEvents.GALLERY_TAKE_PHOTO_CLICKED_ACTION);
    }

    @Override
    public void triggerGalleryChoosePhotoClickedEvent() {
        triggerEvent(FlurryEvents.GALLERY_CHOOSE_PHOTO_CLICKED_ACTION);
    }

    @Override
    public void triggerGalleryImageLoadedFromCameraEvent() {
        triggerEvent(FlurryEvents.GALLERY_IMAGE_LOADED_FROM_CAMERA_ACTION);
    }

    @Override
    public void triggerGalleryImageLoadedFromGalleryEvent() {
        triggerEvent(FlurryEvents.GALLERY_IMAGE_LOADED_FROM_GALLERY_ACTION);
    }

    @Override
    public void triggerAllGeonotesNavigateToGeonoteEvent() {
        triggerEvent(FlurryEvents.ALL_GEONOTES_NAVIGATE_TO_GEONOTE_ACTION);
    }

    @Override
    public void triggerAllGeonotesHiddenEvent() {
        triggerEvent(FlurryEvents.ALL_GEONOTES_HIDDEN_ACTION);
    }

    @Override
    public void triggerAllGeonotesShownEvent() {
        triggerEvent(FlurryEvents.ALL_GEONOTES_SHOWN_ACTION);
    }

    @Override
    public void triggerCreateGeonoteImageSelectedFromCameraEvent() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_IMAGE_SELECTED_FROM_CAMERA_ACTION);
    }

    @Override
    public void triggerAllGeonotesNavigate() {
        // ALL_GEONOTES_NAVIGATE_TO_GEONOTE has the same value as
        // ALL_GEONOTES_NAVIGATE_TO_GEONOTE_ACTION, so Flurry receives the same event name as from
        // triggerAllGeonotesNavigateToGeonoteEvent.
        triggerEvent(FlurryEvents.ALL_GEONOTES_NAVIGATE_TO_GEONOTE);
    }

    @Override
    public void triggerGeonoteEditedEvent() {
        triggerEvent(FlurryEvents.EDIT_GEONOTE);
    }

    @Override
    public void triggerCreateGeonoteDeleteImageAttributeUsed() {
        // CREATE_GEONOTE_DELETE_IMAGE_ATTRIBUTE differs from the
        // CREATE_GEONOTE_DELETE_IMAGE_ATTRIBUTE_USED_ACTION value sent by
        // triggerCreateGeonoteDeleteImageAttributeUsedEvent, so these are two separate events in
        // Flurry; the text-attribute and save-button pairs below differ the same way.
        triggerEvent(FlurryEvents.CREATE_GEONOTE_DELETE_IMAGE_ATTRIBUTE);
    }

    @Override
    public void triggerCreateGeonoteDeleteTextAttributeUsed() {
        triggerEvent(FlurryEvents.CREATE_GEONOTE_DELETE_TEXT_ATTRIBUTE);
    }

    @Override
    public void triggerGeonoteSaveBtnClicked() {
        triggerEvent(FlurryEvents.GEONOTE_SAVE_BUTTON_CLICKED);
    }

    /**
     * The only event here that carries extra parameters: besides User_Action it adds the category
     * and the page, for example page 3 is sent as the string "3" because the map holds only
     * strings.
     */
    @Override
    public void triggerTourPageViewEvent(String category, int page) {
        UtilsLog.d(TAG, "reportTourPageView.category:" + category+" ,page:" + page);
        Map<String, String> params = new HashMap<String, String>();
        params.put(FlurryEvents.USER_ACTION, FlurryEvents.TOUR_PAGE_VIEW);
        params.put(FlurryEvents.TOUR_PAGE_CATEGORY, category);
        params.put(FlurryEvents.TOUR_PAGE_ORDER, ""+page);
        triggerEvent(FlurryEvents.TOUR_PAGE_VIEW, params);
    }

    /**
     * Single-label path: the label is both the event name and the User_Action value, so "Log_In"
     * is sent as event "Log_In" with {User_Action=Log_In}.
     */
    private synchronized void triggerEvent(String actionLbl) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(FlurryEvents.USER_ACTION, actionLbl);
        triggerEvent(actionLbl, params);
    }

    /**
     * The lock covers only building the map and starting the thread; the sends happen later,
     * outside it. The same params map, after addUserParameter has been applied to it, is sent on
     * every attempt.
     */
    private synchronized void triggerEvent(final String eventName, final Map<String, String> params) {
        UtilsLog.d(TAG, "User event:" + eventName);
        addUserParameter(params);

        Runnable runnable = new Runnable() {
            // Retry state lives in this one Runnable instance, so each event counts its own
            // attempts independently of other events.
            private static final int MAX_SENT_EVENT_ATTEMPTS = 4;

            private int mCurrentEventSentAttempt = 0;
            private boolean mIsSentEvent;

            @Override
            public void run() {
                UtilsLog.d(TAG, "run. try: " + (mCurrentEventSentAttempt + 1) );
                // Once a send has been recorded, any later run of this Runnable does nothing.
                if(!mIsSentEvent) {
                    mIsSentEvent = sendEvent();

                    if(!mIsSentEvent) {
                        // Trace: the first failure makes the count 1 and posts a retry, the second
                        // makes it 2, and the third makes it 3. After the fourth failure the count
                        // is 4, which is not below 4, so nothing more is posted. That gives at
                        // most four logEvent calls, 6000 ms apart after the first.
                        mCurrentEventSentAttempt++;
                        if(mCurrentEventSentAttempt < MAX_SENT_EVENT_ATTEMPTS) {
                            // The count equals 3 only when the final retry is being scheduled, so
                            // this log line appears once per event, before its last attempt.
                            if(mCurrentEventSentAttempt == (MAX_SENT_EVENT_ATTEMPTS - 1))  {
                                UtilsLog.d(TAG, "run after 6000 ms" );
                            }
                            mHandler.postDelayed(this, 6000);
                        }
                    }
                }
            }

            private boolean sendEvent() {
                FlurryEventRecordStatus status = FlurryAgent.logEvent(eventName, params);
                UtilsLog.d(TAG, "Event:" + eventName + ", Status: " + getFlurryReportEventStatus(status));
                // Only kFlurryEventRecorded counts as success; every other status, including
                // delayed logging and the count-exceeded results, leads to a retry while attempts
                // remain.
                return status == FlurryEventRecordStatus.kFlurryEventRecorded;
            }

            // Turns the status into readable text for the debug log only; it has no effect on the
            // retry decision. Any status not listed falls to "Empty".
            private String getFlurryReportEventStatus(FlurryEventRecordStatus status) {
                String status_str = "";
                switch (status) {
                    case kFlurryEventFailed:
                    {
                        status_str = "Falied";
                    }
                    break;
                    case kFlurryEventLogCountExceeded: {
                        status_str = "Log count exceeded";
                    }
                    break;
                    case kFlurryEventLoggingDelayed: {
                        status_str = "Logging delayed";
                    }
                    break;
                    case kFlurryEventParamsCountExceeded: {
                        status_str = "Count exceeded";
                    }
                    break;
                    case kFlurryEventRecorded: {
                        status_str = "Recorded";
                    }
                    break;
                    case kFlurryEventUniqueCountExceeded: {
                        status_str = "Unique count exceeded";
                    }
                    break;
                    default: {
                        status_str = "Empty";
                    }
                    break;
                }
                return status_str;
            }
        };
        // The first attempt runs on a fresh thread, so the calling thread returns at once instead
        // of waiting on logEvent.
        new Thread(runnable).start();
    }

    private String getAsLabel(boolean state) {
        // Uppercase labels completed onto the *_CHANGED_TO_ prefixes, giving exactly two event
        // names per boolean setting.
        return state ? "TRUE" : "FALSE";
    }

    private String getAppVersion() {
        // Starts as "", so when the package lookup throws NameNotFoundException the stack trace is
        // printed and setup passes an empty version name to the agent.
        String version = "";
        Context context = ContextWrapper.getContext();
        try {
            // Flag 0 asks for the basic PackageInfo only, which is enough for versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
