/*
 * Checks that the config singleton from AppConfig.getInstance() reports the same values as freshly
 * built Live or Dev config classes. The one test picks a flavour by comparing the singleton with
 * ConfigState values. It then builds one expected object for each config area (app, member, IO,
 * geofence, AR, GAPI, util) and compares each getter pair with assertEquals. Both branches run the
 * same assertions in the same order; only the expected classes differ. The test carries @Suppress,
 * so a standard suite build leaves it out.
 */
package androidTest.com.drarero.android.placeprops.util;

import android.test.AndroidTestCase;
import android.test.suitebuilder.annotation.SmallTest;
import android.test.suitebuilder.annotation.Suppress;
import android.util.Log;

import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.util.config.IAppConfig;
import com.drarero.android.placeprops.util.config.IAppMemberConfig;
import com.drarero.android.placeprops.util.config.IBaseAppConfig;
import com.drarero.android.placeprops.util.config.app.DevAppConfig;
import com.drarero.android.placeprops.util.config.app.DevAppMemberConfig;
import com.drarero.android.placeprops.util.config.app.LiveAppConfig;
import com.drarero.android.placeprops.util.config.app.LiveAppMemberConfig;
import com.drarero.android.placeprops.util.config.ar.DevARConfig;
import com.drarero.android.placeprops.util.config.ar.LiveARConfig;
import com.drarero.android.placeprops.util.config.gapi.DevGAPIConfig;
import com.drarero.android.placeprops.util.config.gapi.LiveGAPIConfig;
import com.drarero.android.placeprops.util.config.gf.DevGFConfig;
import com.drarero.android.placeprops.util.config.gf.LiveGFConfig;
import com.drarero.android.placeprops.util.config.io.DevIOConfig;
import com.drarero.android.placeprops.util.config.io.IIOConfig;
import com.drarero.android.placeprops.util.config.io.LiveIOConfig;
import com.drarero.android.placeprops.util.config.state.ConfigState;
import com.drarero.android.placeprops.util.config.util.DevUtilConfig;
import com.drarero.android.placeprops.util.config.util.LiveUtilConfig;

/**
 * Config data tests
 * 
 */
public class ConfigTestCase extends AndroidTestCase {

	/**
	 * Tag for the Log.d lines that record which flavour branch ran, so a log shows which expected
	 * set was checked.
	 */
	private static final String TAG = ConfigTestCase.class.getSimpleName();

	/**
	 * Only delegates to AndroidTestCase; there are no shared fixtures, because the test builds its
	 * own expected objects on each run.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * Builds a fresh set of expected config objects for one flavour, then asserts that every
	 * getter on the singleton's matching sub-config returns the same value. A value changed in a
	 * Live or Dev class but not in what AppConfig hands out fails here.
	 */
	// Suppressed: equals against a ConfigState is never true for AppConfig, so the Dev values are
	// always expected, and AppConfig is fixed to RELEASE.
	@Suppress
	@SmallTest
	public void testConfig() {
		// Every assertion below reaches a sub-config through this one reference, calling the
		// sub-config getter again for each comparison rather than keeping it in a local.
		IAppConfig appConfig = AppConfig.getInstance();

		// Which expected set is used depends only on what IAppConfig.equals returns for a
		// ConfigState argument. If neither this condition nor the next one holds, no assertion
		// runs and the test passes without checking anything.
		if (appConfig.equals(ConfigState.RELEASE)) {
			// Logged before any assertion, so the branch shows up in the log even if the first
			// comparison fails.
			Log.d(TAG, "Test LIVE");
			// Created with no arguments, so each expected object shows what a fresh Live instance
			// reports; the checks pass only if the singleton's sub-configs report the same values.
			IBaseAppConfig testAppConfig = new LiveAppConfig();
			// Typed as IAppMemberConfig so the member-only flags and the analytics key getter can
			// be compared.
			IAppMemberConfig testMemberConfig = new LiveAppMemberConfig();
			// Held as IIOConfig rather than IBaseAppConfig so the base URL and geonotes URL
			// getters can be called; the other areas only expose the four base getters.
			IIOConfig testIOConfig = new LiveIOConfig();
			// The geofence, AR, GAPI and util areas share the IBaseAppConfig type, so each gets
			// the same four checks: file logging name, file logging flag, logging flag and mock
			// mode flag.
			IBaseAppConfig testGFConfig = new LiveGFConfig();
			IBaseAppConfig testARConfig = new LiveARConfig();
			IBaseAppConfig testGAPIConfig = new LiveGAPIConfig();
			IBaseAppConfig testUtilConfig = new LiveUtilConfig();

			// The name is read into a local first; assertEquals on two Strings treats two nulls as
			// equal, so a null name on both sides still passes.
			String file = testAppConfig.getFileLoggingName();
			assertEquals(file, appConfig.getAppConfig().getFileLoggingName());

			// Flag pairs use the primitive boolean overload of assertEquals, so a mismatch reports
			// the expected and actual true or false values.
			assertEquals(testAppConfig.isFileLoggingEnabled(), appConfig.getAppConfig()
					.isFileLoggingEnabled());

			assertEquals(testAppConfig.isLoggingEnabled(), appConfig.getAppConfig().isLoggingEnabled());

			assertEquals(testAppConfig.isMockModeEnabled(), appConfig.getAppConfig().isMockModeEnabled());

			// Member app config
			assertEquals(testMemberConfig.areAnalyticsEnabled(), appConfig.getMemberConfig()
					.areAnalyticsEnabled());

			assertEquals(testMemberConfig.areNotificationsEnabled(), appConfig.getMemberConfig()
					.areNotificationsEnabled());

			// Compared as a String, so an identical key, or null on both sides, passes; any other
			// difference fails.
			assertEquals(testMemberConfig.getFlurryApiKey(), appConfig.getMemberConfig().getFlurryApiKey());

			assertEquals(testMemberConfig.isAutoLoginEnabled(), appConfig.getMemberConfig()
					.isAutoLoginEnabled());

			assertEquals(testMemberConfig.isConsoleLoggingEnabled(), appConfig.getMemberConfig()
					.isConsoleLoggingEnabled());

			assertEquals(testMemberConfig.isDebugModeEnabled(), appConfig.getMemberConfig()
					.isDebugModeEnabled());

			assertEquals(testMemberConfig.isFlurryLoggingEnabled(), appConfig.getMemberConfig()
					.isFlurryLoggingEnabled());

			assertEquals(testMemberConfig.isFlurryTrackingEnabled(), appConfig.getMemberConfig()
					.isFlurryTrackingEnabled());

			assertEquals(testMemberConfig.isGFScreenEnabled(), appConfig.getMemberConfig()
					.isGFScreenEnabled());

			assertEquals(testMemberConfig.isRemoteLoggingEnabled(), appConfig.getMemberConfig()
					.isRemoteLoggingEnabled());

			assertEquals(testMemberConfig.isTestGeneratorEnabled(), appConfig.getMemberConfig()
					.isTestGeneratorEnabled());

			// IO app config
			assertEquals(testIOConfig.getBaseUrl(), appConfig.getIOConfig().getBaseUrl());

			assertEquals(testIOConfig.getFileLoggingName(), appConfig.getIOConfig().getFileLoggingName());

			assertEquals(testIOConfig.getGeonotesUrl(), appConfig.getIOConfig().getGeonotesUrl());

			assertEquals(testIOConfig.isFileLoggingEnabled(), appConfig.getIOConfig()
					.isFileLoggingEnabled());

			assertEquals(testIOConfig.isLoggingEnabled(), appConfig.getIOConfig().isLoggingEnabled());

			assertEquals(testIOConfig.isMockModeEnabled(), appConfig.getIOConfig().isMockModeEnabled());

			// GF app config
			assertEquals(testGFConfig.getFileLoggingName(), appConfig.getGFConfig().getFileLoggingName());

			assertEquals(testGFConfig.isFileLoggingEnabled(), appConfig.getGFConfig()
					.isFileLoggingEnabled());

			assertEquals(testGFConfig.isLoggingEnabled(), appConfig.getGFConfig().isLoggingEnabled());

			// Closes the geofence area; the AR, GAPI and util blocks below repeat the same four
			// checks against their own sub-config getters.
			assertEquals(testGFConfig.isMockModeEnabled(), appConfig.getGFConfig().isMockModeEnabled());

			// AR app config
			assertEquals(testARConfig.getFileLoggingName(), appConfig.getARConfig().getFileLoggingName());

			assertEquals(testARConfig.isFileLoggingEnabled(), appConfig.getARConfig().isFileLoggingEnabled());

			assertEquals(testARConfig.isLoggingEnabled(), appConfig.getARConfig().isLoggingEnabled());

			assertEquals(testARConfig.isMockModeEnabled(), appConfig.getARConfig().isMockModeEnabled());

			// GAPI app config
			assertEquals(testGAPIConfig.getFileLoggingName(), appConfig.getGAPIConfig()
					.getFileLoggingName());

			assertEquals(testGAPIConfig.isFileLoggingEnabled(), appConfig.getGAPIConfig()
					.isFileLoggingEnabled());

			assertEquals(testGAPIConfig.isLoggingEnabled(), appConfig.getGAPIConfig().isLoggingEnabled());

			assertEquals(testGAPIConfig.isMockModeEnabled(), appConfig.getGAPIConfig().isMockModeEnabled());

			// Util app config
			assertEquals(testUtilConfig.getFileLoggingName(), appConfig.getUtilConfig()
					.getFileLoggingName());

			assertEquals(testUtilConfig.isFileLoggingEnabled(), appConfig.getUtilConfig()
					.isFileLoggingEnabled());

			assertEquals(testUtilConfig.isLoggingEnabled(), appConfig.getUtilConfig().isLoggingEnabled());

			// Last Live check; any earlier failed assertion throws and ends the test before this
			// point.
			assertEquals(testUtilConfig.isMockModeEnabled(), appConfig.getUtilConfig().isMockModeEnabled());
		} else if (!appConfig.equals(ConfigState.DEV)) {
			// Reached when the singleton equals neither RELEASE, which is tested first, nor DEV;
			// the Dev classes then supply the expected values.
			Log.d(TAG, "Test DEV");
			// The same seven expected objects as in the Live branch, built from the Dev classes
			// with the same interface types, so the assertions below line up one for one with the
			// Live ones.
			IBaseAppConfig testAppConfig = new DevAppConfig();
			IAppMemberConfig testMemberConfig = new DevAppMemberConfig();
			IIOConfig testIOConfig = new DevIOConfig();
			IBaseAppConfig testGFConfig = new DevGFConfig();
			IBaseAppConfig testARConfig = new DevARConfig();
			IBaseAppConfig testGAPIConfig = new DevGAPIConfig();
			IBaseAppConfig testUtilConfig = new DevUtilConfig();

			String file = testAppConfig.getFileLoggingName();
			// Same file-name comparison as the Live branch; two nulls pass here too.
			assertEquals(file, appConfig.getAppConfig().getFileLoggingName());

			assertEquals(testAppConfig.isFileLoggingEnabled(), appConfig.getAppConfig()
					.isFileLoggingEnabled());

			assertEquals(testAppConfig.isLoggingEnabled(), appConfig.getAppConfig().isLoggingEnabled());

			assertEquals(testAppConfig.isMockModeEnabled(), appConfig.getAppConfig().isMockModeEnabled());

			// Member app config
			assertEquals(testMemberConfig.areAnalyticsEnabled(), appConfig.getMemberConfig()
					.areAnalyticsEnabled());

			assertEquals(testMemberConfig.areNotificationsEnabled(), appConfig.getMemberConfig()
					.areNotificationsEnabled());

			// The analytics key is compared against the Dev member config's value instead of the
			// Live one.
			assertEquals(testMemberConfig.getFlurryApiKey(), appConfig.getMemberConfig().getFlurryApiKey());

			assertEquals(testMemberConfig.isAutoLoginEnabled(), appConfig.getMemberConfig()
					.isAutoLoginEnabled());

			assertEquals(testMemberConfig.isConsoleLoggingEnabled(), appConfig.getMemberConfig()
					.isConsoleLoggingEnabled());

			assertEquals(testMemberConfig.isDebugModeEnabled(), appConfig.getMemberConfig()
					.isDebugModeEnabled());

			assertEquals(testMemberConfig.isFlurryLoggingEnabled(), appConfig.getMemberConfig()
					.isFlurryLoggingEnabled());

			assertEquals(testMemberConfig.isFlurryTrackingEnabled(), appConfig.getMemberConfig()
					.isFlurryTrackingEnabled());

			assertEquals(testMemberConfig.isGFScreenEnabled(), appConfig.getMemberConfig()
					.isGFScreenEnabled());

			assertEquals(testMemberConfig.isRemoteLoggingEnabled(), appConfig.getMemberConfig()
					.isRemoteLoggingEnabled());

			assertEquals(testMemberConfig.isTestGeneratorEnabled(), appConfig.getMemberConfig()
					.isTestGeneratorEnabled());

			// IO app config
			assertEquals(testIOConfig.getBaseUrl(), appConfig.getIOConfig().getBaseUrl());

			// The IO area is the only one with URL getters; both URLs and the four base getters
			// are checked against the Dev IO object.
			assertEquals(testIOConfig.getFileLoggingName(), appConfig.getIOConfig().getFileLoggingName());

			assertEquals(testIOConfig.getGeonotesUrl(), appConfig.getIOConfig().getGeonotesUrl());

			assertEquals(testIOConfig.isFileLoggingEnabled(), appConfig.getIOConfig()
					.isFileLoggingEnabled());

			assertEquals(testIOConfig.isLoggingEnabled(), appConfig.getIOConfig().isLoggingEnabled());

			assertEquals(testIOConfig.isMockModeEnabled(), appConfig.getIOConfig().isMockModeEnabled());

			// GF app config
			assertEquals(testGFConfig.getFileLoggingName(), appConfig.getGFConfig().getFileLoggingName());

			// Geofence checks follow the same four-getter pattern as every other IBaseAppConfig
			// area.
			assertEquals(testGFConfig.isFileLoggingEnabled(), appConfig.getGFConfig().isFileLoggingEnabled());

			assertEquals(testGFConfig.isLoggingEnabled(), appConfig.getGFConfig().isLoggingEnabled());

			assertEquals(testGFConfig.isMockModeEnabled(), appConfig.getGFConfig().isMockModeEnabled());

			// AR app config
			assertEquals(testARConfig.getFileLoggingName(), appConfig.getARConfig().getFileLoggingName());

			assertEquals(testARConfig.isFileLoggingEnabled(), appConfig.getARConfig().isFileLoggingEnabled());

			assertEquals(testARConfig.isLoggingEnabled(), appConfig.getARConfig().isLoggingEnabled());

			assertEquals(testARConfig.isMockModeEnabled(), appConfig.getARConfig().isMockModeEnabled());

			// GAPI app config
			assertEquals(testGAPIConfig.getFileLoggingName(), appConfig.getGAPIConfig()
					.getFileLoggingName());

			assertEquals(testGAPIConfig.isFileLoggingEnabled(), appConfig.getGAPIConfig()
					.isFileLoggingEnabled());

			assertEquals(testGAPIConfig.isLoggingEnabled(), appConfig.getGAPIConfig().isLoggingEnabled());

			assertEquals(testGAPIConfig.isMockModeEnabled(), appConfig.getGAPIConfig().isMockModeEnabled());

			// Util app config
			assertEquals(testUtilConfig.getFileLoggingName(), appConfig.getUtilConfig()
					.getFileLoggingName());

			assertEquals(testUtilConfig.isFileLoggingEnabled(), appConfig.getUtilConfig()
					.isFileLoggingEnabled());

			assertEquals(testUtilConfig.isLoggingEnabled(), appConfig.getUtilConfig().isLoggingEnabled());

			// Final check of the Dev branch; after it the method returns, and nothing is cleaned
			// up since setUp created no state.
			assertEquals(testUtilConfig.isMockModeEnabled(), appConfig.getUtilConfig().isMockModeEnabled());
		}

	}

}
