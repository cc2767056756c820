package com.drarero.android.placeprops.util.analytics;

import static org.junit.Assert.assertEquals;

import com.crashlytics.android.Crashlytics;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.ui.postlogin.tour.ToursActivity;
import com.drarero.android.placeprops.ui.tests.AppAccount;
import com.drarero.android.placeprops.util.analytics.fa.FlurryEvents;
import com.drarero.android.placeprops.util.config.app.ReleaseAppMemberConfig;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import android.content.Context;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the app hands to the analytics and crash-reporting SDKs, whose stand-ins drop it: the
 * shadows below note it instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.flurry.android", "com.crashlytics.android"},
        shadows = {AnalyticsReportingTest.ShadowFlurryAgent.class, AnalyticsReportingTest.ShadowCrashlytics.class})
public class AnalyticsReportingTest {

    @Implements(FlurryAgent.class)
    public static class ShadowFlurryAgent {
        static final List<String> SESSION_KEYS = new CopyOnWriteArrayList<String>();
        static final List<String> EVENTS = new CopyOnWriteArrayList<String>();

        @Implementation
        protected static void onStartSession(Context context, String apiKey) {
            SESSION_KEYS.add(apiKey);
        }

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters) {
            EVENTS.add(eventId + " " + parameters.get(FlurryEvents.USER_ACTION));
            return FlurryEventRecordStatus.kFlurryEventRecorded;
        }
    }

    @Implements(Crashlytics.class)
    public static class ShadowCrashlytics {
        static final List<String> USER_NAMES = new CopyOnWriteArrayList<String>();

        @Implementation
        protected static void setUserName(String name) {
            USER_NAMES.add(name);
        }
    }

    @Before
    public void setUp() {
        ShadowFlurryAgent.SESSION_KEYS.clear();
        ShadowFlurryAgent.EVENTS.clear();
        ShadowCrashlytics.USER_NAMES.clear();
    }

    /**
     * A tracked screen opens an analytics session and reports "<screen>_viewed" with the
     * same User_Action. The session uses the RELEASE flavour's key.
     */
    @Test
    public void trackedScreenReportsItsViewUnderTheReleaseKey() {
        ToursActivity activity = Robolectric.buildActivity(ToursActivity.class).setup().get();
        final String viewed = activity.getString(R.string.tours_sc) + FlurryEvents.VIEW_ACTION;

        AppProcess.waitFor(() -> ShadowFlurryAgent.EVENTS.contains(viewed + " " + viewed));
        assertEquals(new ReleaseAppMemberConfig().getFlurryApiKey(),
                ShadowFlurryAgent.SESSION_KEYS.get(ShadowFlurryAgent.SESSION_KEYS.size() - 1));
    }

    /** Signing in names the crash-report user after the e-mail, cut to 31 characters when longer than 32. */
    @Test
    public void signInNamesTheCrashReportUser() throws IOException {
        // This class runs in a Robolectric sandbox of its own (its shadows), where Backend.server()
        // would start a second server on the port that another sandbox's server holds or will
        // want: a server of its own runs only while this test does, and only if none runs yet.
        int port = URI.create(System.getProperty("placeprops.base_url")).getPort();
        BackendServer own = null;
        try (Socket probe = new Socket("127.0.0.1", port)) {
            // a server runs already
        } catch (IOException e) {
            own = BackendServer.start(port);
        }
        try {
            String email = AppAccount.signUpAndSignIn("crash.report.user." + System.nanoTime() + "@example.com");

            assertEquals(email.substring(0, 31), ShadowCrashlytics.USER_NAMES.get(ShadowCrashlytics.USER_NAMES.size() - 1));
        } finally {
            if (own != null) {
                own.stop();
            }
        }
    }
}
