/*
 * Tests the first registration step, where account data and a zip code are entered and checked
 * before the payout step opens. Each test fakes the device location, fills the form and taps the
 * title-bar button that moves on. The outcome then shows as a started
 * UserRegistrationPayDetailsActivity, a dialog or a toast. The refused cases are an e-mail the
 * backend already has, a zip far from the device, and a zip outside the served area, which offers
 * the wait list; in each the next screen must not start. A signed-in user opting in from Settings
 * sees only the zip field, and the session keeps that user's respondent.
 */
package com.drarero.android.placeprops.ui.prelogin.placepropsplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.testsupport.BackendForm;
import com.drarero.android.placeprops.ui.prelogin.Prelogin;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Registration step 1 (account data) and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class UserDataRegisterActivityTest {

    private String mEmail;
    /**
     * Screen opened in setUp in the new-user opt-in mode; most tests drive it through fillAndNext.
     */
    private UserDataRegisterActivity mActivity;

    @Before
    public void setUp() {
        // GPS is reported enabled, as the zip-versus-device-location checks in these tests rely on
        // a device location.
        Backend.server();
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mEmail = "register" + System.nanoTime() + "@example.com";
        Intent intent = new Intent().putExtra(RegisterMode.OPT_KEY, RegisterMode.OPT_IN.getValue());
        mActivity = Robolectric.buildActivity(UserDataRegisterActivity.class, intent).setup().get();
    }

    /**
     * Fills both password fields with the same value, so only the e-mail and the zip can make the
     * step fail. Then it taps the title-bar button that leads on.
     */
    private void fillAndNext(String email, String zip) {
        ((EditText) mActivity.findViewById(R.id.email)).setText(email);
        ((EditText) mActivity.findViewById(R.id.password)).setText("secret1");
        ((EditText) mActivity.findViewById(R.id.confirm_password)).setText("secret1");
        ((EditText) mActivity.findViewById(R.id.five_digit_zipcode)).setText(zip);
        mActivity.findViewById(R.id.title_close_button).performClick();
    }

    @Test
    public void accountDataNearTheDeviceGoesOnToPayDetails() {
        // Times Square, about a mile from zip 10001
        Prelogin.setDeviceLocation(40.758, -73.9855);

        fillAndNext(mEmail, "10001");

        // The test waits for the pay-details request instead of expecting it at once; peek leaves
        // the request queued for the get on the next line.
        assertTrue(AppProcess.becomesTrue(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult next = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(UserRegistrationPayDetailsActivity.class.getName(), next.intent.getComponent().getClassName());
        // 289 is the request code each step of the chain is expected to use, as the pay-details
        // and demographics tests also check.
        assertEquals(289, next.requestCode);
        assertEquals(RegisterMode.OPT_IN.getValue(), next.intent.getIntExtra(RegisterMode.OPT_KEY, 0));
        User respondent = SessionManager.getInstance().getRespondent();
        assertEquals(mEmail, respondent.getRespondentId());
        assertEquals("secret1", respondent.getPassword());
        assertEquals("10001", respondent.getDemographics().getZipCode());
        assertEquals("00000", SessionManager.getInstance().getWSUInviteCode());

        // Answering the request with RESULT_OK, as a later step does on success, makes this step
        // finish with RESULT_OK too.
        shadowOf(mActivity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
    }

    @Test
    public void promoCodeShowsTheServersMessageThenGoesOn() {
        Prelogin.setDeviceLocation(40.758, -73.9855);
        ((EditText) mActivity.findViewById(R.id.promo_code)).setText("12345");

        fillAndNext(mEmail, "10001");

        // With a promo code, the server's reply shows first as a dialog, and the next screen is
        // not yet requested. After the dialog is confirmed the next screen opens and the code
        // becomes the session's invite code.
        assertTrue(AppProcess.becomesTrue(() -> "Promo code 12345 accepted".equals(AppProcess.showingDialogMessage())));
        assertNull(shadowOf(mActivity).peekNextStartedActivityForResult());
        AppProcess.confirmDialog();
        assertEquals(UserRegistrationPayDetailsActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("12345", SessionManager.getInstance().getWSUInviteCode());
    }

    @Test
    public void optInFromSettingsAsksOnlyTheZip() {
        // a signed-in user: no e-mail or password on this page
        User respondent = new User(mEmail);
        SessionManager.getInstance().setRespondent(respondent);
        Intent intent = new Intent().putExtra(RegisterMode.OPT_KEY, RegisterMode.OPT_REQUIRED.getValue());
        UserDataRegisterActivity activity = Robolectric.buildActivity(UserDataRegisterActivity.class, intent)
                .setup().get();
        // For a signed-in user the part of the form holding the e-mail and passwords is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.opt_out_specific_layout).getVisibility());
        Prelogin.setDeviceLocation(40.758, -73.9855);

        ((EditText) activity.findViewById(R.id.five_digit_zipcode)).setText("10001");
        activity.findViewById(R.id.title_close_button).performClick();

        assertTrue(AppProcess.becomesTrue(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UserRegistrationPayDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RegisterMode.OPT_REQUIRED.getValue(), next.getIntExtra(RegisterMode.OPT_KEY, 0));
        // The session still holds the respondent set above, and that very object now carries the
        // zip typed on this page.
        assertEquals(respondent, SessionManager.getInstance().getRespondent());
        assertEquals("10001", respondent.getDemographics().getZipCode());
    }

    @Test
    public void takenEmailIsRefused() throws Exception {
        // The address is first taken on the backend with another password, so the step's e-mail
        // check refuses it.
        Prelogin.createAccount(mEmail, "other12");
        Prelogin.setDeviceLocation(40.758, -73.9855);

        fillAndNext(mEmail, "10001");

        assertTrue(AppProcess.becomesTrue(() -> mActivity.getString(R.string.respondent_exists_error_text)
                .equals(AppProcess.showingDialogMessage())));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void zipFarFromTheDeviceIsRefused() {
        // Los Angeles
        Prelogin.setDeviceLocation(34.05, -118.25);

        fillAndNext(mEmail, "10001");

        // A zip too far from the device is refused by a toast, not a dialog.
        assertTrue(AppProcess.becomesTrue(() -> mActivity.getString(R.string.zip_code_location_error_prompt)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void zipOutsideTheAreaOffersTheWaitList() throws Exception {
        Prelogin.setDeviceLocation(40.758, -73.9855);

        // 99999 lies outside the served area, so the step offers the wait list instead of moving
        // on.
        fillAndNext(mEmail, "99999");

        assertTrue(AppProcess.becomesTrue(() -> mActivity.getString(R.string.wait_list_message)
                .equals(AppProcess.showingDialogMessage())));
        // Confirming the wait-list offer adds the address. The second dialog reports it, and the
        // backend query then shows the address as waiting.
        AppProcess.confirmDialog();
        assertTrue(AppProcess.becomesTrue(() -> mActivity.getString(R.string.wait_list_already_on_first_adding)
                .equals(AppProcess.showingDialogMessage())));
        assertTrue(BackendForm.post("validate_zip_and_email", "zip_code", "99999", "email_address", mEmail)
                .contains("\"is_email_waiting\":true"));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
