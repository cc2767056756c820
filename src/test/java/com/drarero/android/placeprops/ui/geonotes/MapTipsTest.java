/*
 * Checks the map tips flow that follows sign-up. GeoNotesActivity is started with the
 * register_user and opt_key extras, and the welcome dialog is confirmed. The tip overlay
 * map_hint_layout must then be visible, show the drop-a-prop text for the top-right toggle, and
 * disappear on done.
 */
package com.drarero.android.placeprops.ui.geonotes;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;
import com.drarero.android.placeprops.ui.tests.AppAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTipsTest {

    /**
     * After sign-up the map's welcome dialog gives way to the map tips; each tip toggle
     * explains its control, and "done" closes the tips.
     */
    @Test
    public void tipsFollowTheWelcomeAfterSignUpUntilDone() {
        AppAccount.signUpAndSignIn();
        // The two extras mark this start as coming straight from a registration in opt-in mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeoNotesActivity.class)
                .putExtra("register_user", true).putExtra("opt_key", RegisterMode.OPT_IN.getValue());
        GeoNotesActivity activity = Robolectric.buildActivity(GeoNotesActivity.class, intent).setup().get();
        View tips = activity.findViewById(R.id.map_hint_layout);

        // Right after setup the latest dialog is the welcome, and its positive button hands over
        // to the tips.
        Dialog welcome = ShadowDialog.getLatestDialog();
        welcome.findViewById(R.id.positive).performClick();
        assertEquals(View.VISIBLE, tips.getVisibility());

        activity.findViewById(R.id.top_right_hint).performClick();
        // One shared description view carries the explanation for whichever toggle was tapped
        // last.
        assertEquals(activity.getString(R.string.drop_a_prop_hint),
                ((TextView) activity.findViewById(R.id.description)).getText().toString());

        activity.findViewById(R.id.done).performClick();
        assertEquals(View.GONE, tips.getVisibility());
    }
}
