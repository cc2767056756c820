/*
 * Tests the text attribute of a prop that already exists on the server. The test opens the prop's
 * details from the map and taps the text area. It builds AddTextAttributeActivity from the intent
 * that tap starts, enters text and saves. It then waits for the screen to close and reads the text
 * back from the server.
 */
package com.drarero.android.placeprops.ui.geonotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.ui.geonotes.attributes.AddTextAttributeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddTextAttributeActivityTest {

    /** The text of a sent prop, edited from its details, is saved on the server. */
    @Test
    public void textIsSavedOnServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GeoTestSupport.signIn(app);
        int id = GeoTestSupport.createOnServer("Library", 40.0, -75.0).get("id").getAsInt();
        GeoNoteDetailsActivity details = GeoTestSupport.openDetailsFromMap("Library");
        // Tapping this layout starts the text editor. The test takes that intent next instead of
        // launching the editor itself.
        details.findViewById(R.id.text_attribute_layout).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertNotNull(intent);
        // Declared final so the lambda below can use it.
        final AddTextAttributeActivity text = Robolectric.buildActivity(AddTextAttributeActivity.class, intent).setup().get();

        ((EditText) text.findViewById(R.id.text)).setText("Open until nine");
        text.findViewById(R.id.save_button).performClick();

        assertTrue(AppProcess.becomesTrue(() -> text.isFinishing()));
        // The saved text is stored on the server as "open_text" inside the "geonote" object.
        assertEquals("Open until nine", GeoTestSupport.call("GET", "geonotes/" + id)
                .getAsJsonObject("geonote").get("open_text").getAsString());
    }
}
