/*
 * Tests the last registration step, where the user accepts the terms and the account is created on
 * the test backend. setUp puts into SessionManager what the earlier steps would have gathered: the
 * respondent with password, zip and payment id, plus an invite code. A new user sees a success
 * dialog and goes on to the tours screen, signed in and with background sampling started. A user
 * already signed in who opts in from Settings goes straight there. The map, opened with the tours
 * extras, thanks the new user. Sign-in replies from the backend show what the server stored.
 */
package com.drarero.android.placeprops.ui.prelogin.placepropsplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.testsupport.BackendForm;
import com.drarero.android.placeprops.ui.geonotes.GeoNotesActivity;
import com.drarero.android.placeprops.ui.postlogin.tour.ToursActivity;
import com.drarero.android.placeprops.ui.prelogin.Prelogin;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Registration step 4, the terms and the new account, then the thanks on the map. */
@RunWith(RobolectricTestRunner.class)
public class TermsAcceptanceRegisterActivityTest {

    /**
     * Robolectric's application, used for the location service and as the context for LoginHelper
     * and LoginManager.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private String mEmail;

    @Before
    public void setUp() {
        Backend.server();
        // GPS is reported enabled in Robolectric's location manager before any activity starts.
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // what steps 1 to 3 leave in the session
        mEmail = "terms" + System.nanoTime() + "@example.com";
        User respondent = new User(mEmail);
        respondent.setPassword("secret1");
        respondent.getDemographics().setZipCode("10001");
        respondent.setPaymentMethodId(2);
        SessionManager.getInstance().setRespondent(respondent);
        SessionManager.getInstance().setWSUInviteCode("00000");
    }

    /** Agrees and creates the account; returns the started tour screen's intent. */
    private Intent agreeAndSignUp(TermsAcceptanceRegisterActivity activity) {
        activity.findViewById(R.id.agree_terms_checkbox).performClick();
        activity.findViewById(R.id.next_button).performClick();
        // The success dialog must be showing and then be confirmed before the started tour intent
        // is read.
        assertTrue(AppProcess.becomesTrue(() -> activity.getString(R.string.registration_success_text)
                .equals(AppProcess.showingDialogMessage())));
        AppProcess.confirmDialog();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the terms screen in the new-user opt-in mode, the same mode the earlier steps pass
     * along.
     */
    private static TermsAcceptanceRegisterActivity start() {
        Intent intent = new Intent().putExtra(RegisterMode.OPT_KEY, RegisterMode.OPT_IN.getValue());
        return Robolectric.buildActivity(TermsAcceptanceRegisterActivity.class, intent).setup().get();
    }

    @Test
    public void agreeingCreatesTheAccountAndLogsIn() throws Exception {
        TermsAcceptanceRegisterActivity activity = start();

        Intent tours = agreeAndSignUp(activity);

        assertEquals(ToursActivity.class.getName(), tours.getComponent().getClassName());
        // The register_user extra marks the tours screen as reached by sign-up.
        // mapAfterSignUpThanksTheNewUser forwards these extras to the map.
        assertTrue(tours.getBooleanExtra("register_user", false));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LoginHelper login = new LoginHelper(activity);
        assertTrue(login.isLoggedIn());
        assertEquals(mEmail, login.getRespondentId());
        assertEquals("secret1", login.getPassword());
        // opted in with the invite code: the background sampling starts
        assertTrue(Prelogin.serviceStarted(BackgroundTaskManager.class));
        // A fresh sign-in through the backend form returns the stored account. Its body shows that
        // the server saved opt_status true and the payment option 2 set in setUp. The body doubles
        // as the failure message.
        String signIn = BackendForm.post("signin", "email_address", mEmail, "password", "secret1");
        assertTrue(signIn, signIn.contains("\"opt_status\":true") && signIn.contains("\"payment_option_id\":2"));
    }

    @Test
    public void signedInUserOptsInWithTheTerms() throws Exception {
        // an account without invite code, signed in: the Settings opt-in path
        BackendForm.post("signup", "email_address", mEmail, "password", "secret1");
        // The account exists on the server, and the app's login state is set here by hand, so the
        // terms screen opens for a signed-in user.
        LoginManager.login(mApp);
        LoginHelper login = new LoginHelper(mApp);
        login.setRespondentId(mEmail);
        login.setPassword("secret1");
        login.setLoggedIn(true);
        // In OPT_REQUIRED mode no success dialog is confirmed in this test; the screen finishes by
        // itself after the tap.
        Intent intent = new Intent().putExtra(RegisterMode.OPT_KEY, RegisterMode.OPT_REQUIRED.getValue());
        TermsAcceptanceRegisterActivity activity = Robolectric.buildActivity(TermsAcceptanceRegisterActivity.class,
                intent).setup().get();

        activity.findViewById(R.id.agree_terms_checkbox).performClick();
        activity.findViewById(R.id.next_button).performClick();

        assertTrue(AppProcess.becomesTrue(activity::isFinishing));
        Intent tours = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToursActivity.class.getName(), tours.getComponent().getClassName());
        assertTrue(tours.getBooleanExtra("opt_in_user", false));
        assertTrue(SessionManager.getInstance().isWSUOptIn());
        assertTrue(Prelogin.serviceStarted(BackgroundTaskManager.class));
        String signIn = BackendForm.post("signin", "email_address", mEmail, "password", "secret1");
        assertTrue(signIn, signIn.contains("\"opt_status\":true"));
    }

    @Test
    public void mapAfterSignUpThanksTheNewUser() {
        Intent tours = agreeAndSignUp(start());

        // The map is started with the tours intent's extras, as if the tours screen had passed
        // them on, and these lead it to show the thanks dialog.
        Intent map = new Intent(mApp, GeoNotesActivity.class).putExtras(tours.getExtras());
        Robolectric.buildActivity(GeoNotesActivity.class, map).setup();

        assertTrue(AppProcess.becomesTrue(() -> mApp.getString(R.string.thanks_for_signing_up).equals(AppProcess.showingDialogMessage())));
        // The welcome heading is checked in the latest dialog's own title view, apart from its
        // message.
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals(mApp.getString(R.string.welcome_to_placeprops_plus), title.getText().toString());
    }
}
