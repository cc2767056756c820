package com.drarero.android.placeprops.util.analytics;

import android.text.TextUtils;

import com.drarero.android.placeprops.util.config.AppConfig;

import java.util.Map;

/**
 * Base class for analytics providers that manages when the analytics should be
 * enabled and adds the respondent information to the events.
 */
public abstract class AnalitycsWrapper implements IAnalyticsWrapper {

    /**
     * Supplies the current respondent. When none is set, the getters below return empty strings.
     */
    public interface ISessionWrapper {
        int getDatabaseRespondentID();
        String getRespondentId();
    }

    private ISessionWrapper mSessionWrapper;

    @Override
    public void setSessionWrapper( ISessionWrapper sesWrapper ) {
        mSessionWrapper = sesWrapper;
    }

    @Override
    public boolean areAnalitycsEnabled() {
        // this calls should be only invoked after appConfig has been instantiated
        return AppConfig.getInstance().getMemberConfig().isFlurryTrackingEnabled();
    }

    protected String getRespondentId() {
        return mSessionWrapper != null ? mSessionWrapper.getRespondentId() : "";
    }

    protected String getRespondentDBId() {
        // Gives the int id as a string when a session wrapper is set.
        return mSessionWrapper != null ? String.valueOf( mSessionWrapper.getDatabaseRespondentID() ) : "";
    }

    /**
     * Adds the respondent information to the map
     * @param paramsMap The params map to add the user info parameters to
     * If the respondent info is not available nothing will be added
     */
    protected void addUserParameter( Map< String, String > paramsMap ) {
        String respondentId = getRespondentId();
        String userId = getRespondentDBId();
        if ( !TextUtils.isEmpty( respondentId ) ) {
            paramsMap.put( AParams.USER_EMAIL, respondentId );
            paramsMap.put( AParams.USER_ID, userId );
        }
    }

}
