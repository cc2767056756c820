package com.drarero.android.placeprops.core.service.upload;

import android.content.Context;

import com.drarero.android.placeprops.core.status.RoamingStatusStore;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;
import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * Manages all the configurations, preferences, statuses
 * that are related with data uploading
 */
public class UploadManager extends SettingsStore {
    private final static String TAG = UploadManager.class.getSimpleName();

    private final static String IS_UPLOADING_DATA_WHILE_ON_ROAMING_ACTIVE = "is_uploading_data_while_on_roaming_active";
    /**
     * With false as the default, uploads stay off while roaming until the user opts in.
     */
    private static final boolean DEFAULT_UPLOADING_STATE = false;

    public UploadManager(Context context) {
        super(context);
    }

    /**
     * Checks if uploading is active depending on roaming status and current settings
     * @return flag that sets if uploading actions active or not
     */
    public boolean isUploadingActive() {
        // The roaming opt-in wins. Without it: not roaming means active, roaming means inactive.
        boolean isUploadingActive = isUploadWhileOnRoamingActive();

        if(!isUploadingActive) {
            RoamingStatusStore roamingStatus = new RoamingStatusStore(getContext());
            if(!roamingStatus.isRoamingActive()) {
                isUploadingActive =  true;
            } else {
                isUploadingActive = false;
            }
        }

        DrareroLog.d(TAG, "isUploadingActive:" + isUploadingActive);

        return isUploadingActive;
    }

    /**
     * Check if uploading on roaming active in app
     * @return flag that sets if uploading on Roaming address is active or not
     */
    public boolean isUploadWhileOnRoamingActive() {
        return getPrefs().getBoolean(IS_UPLOADING_DATA_WHILE_ON_ROAMING_ACTIVE, DEFAULT_UPLOADING_STATE);
    }

    /**
     * Configures data uploading
     * @param isActive flag to configure or not data uploading on Roaming
     */
    public void setUploadingWhileOnRoaming(boolean isActive) {
        DrareroLog.d(TAG, "setUploadingState(isActive:" + isActive + ")");

        // The analytics event fires before the preference is committed, even when the value is
        // unchanged.
        AnalyticsManager.getInstance().triggerProppersSettingsUploadingChangedEvent(isActive);

        IPreferencesEditor editor = getEditor();
        editor.putBoolean(IS_UPLOADING_DATA_WHILE_ON_ROAMING_ACTIVE, isActive);
        editor.commit();
    }
}
