/*
 * Tests the payout step. The step fills its list from the backend, records the picked option's id
 * on the session's respondent, and opens the demographics step in the same opt mode. A RESULT_OK
 * coming back from that step closes this one with RESULT_OK as well.
 */
package com.drarero.android.placeprops.ui.prelogin.placepropsplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Registration step 2, the payout method from the server's list. */
@RunWith(RobolectricTestRunner.class)
public class UserRegistrationPayDetailsActivityTest {

    @Test
    public void chosenPaymentOptionGoesOnToDemographics() {
        // The payment options come from the backend, so it is started before the screen.
        Backend.server();
        User respondent = new User("pay" + System.nanoTime() + "@example.com");
        respondent.setPassword("secret1");
        SessionManager.getInstance().setRespondent(respondent);
        Intent intent = new Intent().putExtra(RegisterMode.OPT_KEY, RegisterMode.OPT_IN.getValue());
        UserRegistrationPayDetailsActivity activity = Robolectric.buildActivity(
                UserRegistrationPayDetailsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.payment_methods_listview);

        // The list has its adapter only once the options have arrived, so the test waits for it;
        // three options are expected.
        assertTrue(AppProcess.becomesTrue(() -> list.getAdapter() != null));
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // the second option of GET payments: PayPal, id 2
        list.getChildAt(1).findViewById(R.id.radio_btn_activate_area).performClick();
        activity.findViewById(R.id.title_close_button).performClick();

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserRegistrationDemographicsActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(289, next.requestCode);
        assertEquals(RegisterMode.OPT_IN.getValue(), next.intent.getIntExtra(RegisterMode.OPT_KEY, 0));
        // Picking the second row stores the option's id 2, not the row index 1.
        assertEquals(2, SessionManager.getInstance().getRespondent().getPaymentMethodId());

        // the finished registration unwinds the chain
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
