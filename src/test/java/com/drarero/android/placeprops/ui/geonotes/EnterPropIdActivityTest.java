/*
 * Tests adding a prop by its 6-character ID. The test creates a prop on the server, takes its
 * "url_hash" in upper case and signs in a second time. It types one character per box in
 * EnterPropIdActivity and presses add. It then expects a dialog naming the prop, confirms it, and
 * checks the activity's result and the server list.
 */
package com.drarero.android.placeprops.ui.geonotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnterPropIdActivityTest {

    /**
     * Six input boxes in order, one per character of the ID. Box i receives character i of the
     * hash.
     */
    private static final int[] BOXES = {R.id.id1, R.id.id2, R.id.id3, R.id.id4, R.id.id5, R.id.id6};

    /** Another user's prop is added by its 6-character ID and returned to the map. */
    @Test
    public void sharedPropIsAddedById() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GeoTestSupport.signIn(app);
        JsonObject shared = GeoTestSupport.createOnServer("Old mill", 40.0, -75.0);
        // The hash is upper-cased before typing, so the boxes receive capital letters.
        String hash = shared.get("url_hash").getAsString().toUpperCase();
        GeoTestSupport.signIn(app);

        final EnterPropIdActivity activity = Robolectric.buildActivity(EnterPropIdActivity.class).setup().get();
        for (int i = 0; i < BOXES.length; i++) {
            ((EditText) activity.findViewById(BOXES[i])).setText(hash.substring(i, i + 1));
        }
        activity.findViewById(R.id.add_prop_button).performClick();

        // Both calls read the latest dialog. The null check keeps contains from failing while no
        // dialog has been shown yet.
        assertTrue(AppProcess.becomesTrue(() -> AppProcess.dialogMessage() != null
                && AppProcess.dialogMessage().contains("Old mill")));
        GeoTestSupport.clickDialogPositive();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the prop's server id as "geonotes_geonote_id". The default of
        // 0 fails the comparison if it is missing.
        assertEquals(shared.get("id").getAsInt(),
                shadowOf(activity).getResultIntent().getIntExtra("geonotes_geonote_id", 0));
        // After adding, the user's server list holds the prop under its id.
        assertTrue(GeoTestSupport.serverList().has(shared.get("id").getAsString()));
    }
}
