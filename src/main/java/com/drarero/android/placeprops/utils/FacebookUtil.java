package com.drarero.android.placeprops.utils;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.facebook.Session;

/**
 * Facebook Utility Class
 */
public class FacebookUtil {

	/**
	 * Logout the user from Facebook
	 */
	public static void logOut () {
	
		//mark that user is not logged in to the Facebook
		SessionManager.getInstance().setFBLoggedIn(false);	
		
		//close the current session if it is open
		Session session = Session.getActiveSession();
		// The local flag is cleared first, so it ends false even when no session is open.
		if(session != null && session.isOpened()){
		session.close();
		}
		
		//trigger events
		AnalyticsManager.getInstance().triggerSettingsFacebookLogOutEvent();
	}
}
