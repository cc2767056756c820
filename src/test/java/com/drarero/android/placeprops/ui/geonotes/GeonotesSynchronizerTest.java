package com.drarero.android.placeprops.ui.geonotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.db.adapter.GeoNotesDBAdapter;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.ui.prelogin.WelcomeBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeonotesSynchronizerTest {

    /**
     * The map's sync stores the server's props in geonotes_table; after a prop is deleted
     * on the server, the refresh button removes its row.
     */
    @Test
    public void syncMergesPropsPeopleAndDeletions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GeoTestSupport.signIn(app);
        final int kept = GeoTestSupport.createOnServer("Bakery", 40.0, -75.0).get("id").getAsInt();
        final int gone = GeoTestSupport.createOnServer("Kiosk", 40.1, -75.1).get("id").getAsInt();
        final long user = SessionManager.getInstance().getUserId();

        GeoNotesActivity activity = Robolectric.buildActivity(GeoNotesActivity.class).setup().get();
        assertTrue(AppProcess.becomesTrue(() -> new GeoNotesDBAdapter().queryGeonotes(user).size() == 2));
        assertEquals("Bakery", new GeoNotesDBAdapter().queryGeonotes(user).get(kept).getName());

        GeoTestSupport.call("DELETE", "geonotes/" + gone);
        activity.findViewById(R.id.refetch).performClick();
        assertTrue(AppProcess.becomesTrue(() -> !new GeoNotesDBAdapter().queryGeonotes(user).containsKey(gone)));
        assertTrue(new GeoNotesDBAdapter().queryGeonotes(user).containsKey(kept));
    }

    /**
     * After the password changed on the server, the map's first sync gets a 401 whose body
     * says credentials_changed and opens exactly one welcome-back screen with that message.
     */
    @Test
    public void changedPasswordOpensOneWelcomeBackScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String email = GeoTestSupport.signIn(app);
        Backend.server().changePassword(email, "changed12");
        // The sync task runs to its end on this thread, so every screen it opens is counted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Robolectric.buildActivity(GeoNotesActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> welcomes = new ArrayList<>();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (WelcomeBackActivity.class.getName().equals(started.getComponent().getClassName())) {
                welcomes.add(started);
            }
        }
        assertEquals(1, welcomes.size());
        assertTrue(welcomes.get(0).getBooleanExtra("show_credentials_changed_dialog", false));
    }
}
