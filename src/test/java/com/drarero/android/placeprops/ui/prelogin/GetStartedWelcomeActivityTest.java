/*
 * Robolectric tests of GetStartedWelcomeActivity with no signed-in account. The first checks that
 * its next button starts UserDataRegisterActivity for a result in opt-in mode, with the mode also
 * kept in RegisterStateStore, and that the research link opens a page titled as the research
 * screen. The second writes a recent ineligible-signup time into the default shared preferences
 * and checks that sign-up is then refused with a dialog and nothing is started.
 */
package com.drarero.android.placeprops.ui.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.ui.prelogin.placepropsplus.UserDataRegisterActivity;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterStateStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The get-started intro, its 24-hour block and the research page. */
@RunWith(RobolectricTestRunner.class)
public class GetStartedWelcomeActivityTest {

    @Test
    public void nextOpensRegistrationInOptInModeAndInfoOpensResearchPage() {
        GetStartedWelcomeActivity activity = Robolectric.buildActivity(GetStartedWelcomeActivity.class).setup().get();

        // The title bar's close button is the screen's next button here.
        activity.findViewById(R.id.title_close_button).performClick();

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserDataRegisterActivity.class.getName(), next.intent.getComponent().getClassName());
        // The request code 289 is part of what the screen relies on to match the registration's
        // result.
        assertEquals(289, next.requestCode);
        assertEquals(RegisterMode.OPT_IN.getValue(), next.intent.getIntExtra(RegisterMode.OPT_KEY, 0));
        // The mode is stored both in the intent extra and in the RegisterStateStore singleton;
        // both are checked so neither copy can drift.
        assertEquals(RegisterMode.OPT_IN, RegisterStateStore.getInstance().getMode());

        activity.findViewById(R.id.learn_about_placeprops_plus_research).performClick();
        // The started intent is used to build the research screen for real, so its title is
        // checked as rendered.
        PlacePropsResearchActivity research = Robolectric.buildActivity(PlacePropsResearchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(research.getString(R.string.placeprops_plus_research),
                ((TextView) research.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void signUpIsRefusedForADayAfterATooYoungBirthYear() {
        // The stored time is one hour ago (3600 × 1000 = 3,600,000 ms), well inside the 24-hour
        // block, so sign-up must still be refused; commit() writes it before the activity reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("ineligible_signup_timestamp", System.currentTimeMillis() - 3600 * 1000).commit();
        GetStartedWelcomeActivity activity = Robolectric.buildActivity(GetStartedWelcomeActivity.class).setup().get();

        activity.findViewById(R.id.title_close_button).performClick();

        // A refused sign-up starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.user_signup_temporarily_disabled), AppProcess.showingDialogMessage());
    }
}
