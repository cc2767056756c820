/*
 * Checks the start as a device does it. The package's launch intent names the launcher, which is
 * built through setup and must finish after starting one activity chosen by the stored login.
 * launch returns that activity's class name.
 */
package com.drarero.android.placeprops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.ui.geonotes.GeoNotesActivity;
import com.drarero.android.placeprops.ui.prelogin.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the manifest's Application, then the launcher, which routes by the stored login.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private String launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is looked up by name from the launch intent and built with that intent, so the
        // test follows whatever launcher the manifest declares.
        Activity launcher = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // The launcher only routes: it must finish itself once it has started the next screen.
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startsTheApplicationAndOpensWelcomeWhenNobodyIsLoggedIn() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PlacePropsApplication);
        // getApp is expected to return the same instance that Robolectric created from the
        // manifest.
        assertEquals(PlacePropsApplication.getApp(), RuntimeEnvironment.getApplication());
        assertEquals(WelcomeActivity.class.getName(), launch());
    }

    @Test
    public void opensTheMapWhenTheStoredLoginSaysSo() throws Exception {
        // Setting the stored login flag before launch switches the route from WelcomeActivity to
        // GeoNotesActivity.
        new LoginHelper(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        assertEquals(GeoNotesActivity.class.getName(), launch());
    }
}
