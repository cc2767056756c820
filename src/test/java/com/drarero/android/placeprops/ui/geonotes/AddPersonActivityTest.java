/*
 * Tests AddPersonActivity opened from the details of a prop that already exists on the server.
 * Setup signs in, creates the prop on the server, opens its details from the map, chooses "Add a
 * person" and builds the activity from the intent that was started. One test checks that a saved
 * person reaches the server. Another stops the server, keeps the person locally through the
 * dialog, and expects a sync started by GeoNotesActivity to send it. The third checks that an
 * empty name is refused and nothing is sent.
 */
package com.drarero.android.placeprops.ui.geonotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.ui.geonotes.attributes.AddPersonActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddPersonActivityTest {

    private Application mApp;
    /**
     * Server id of the prop, read from the "id" of the JSON returned on creation; the tests read
     * the prop back under "geonotes/" plus this id.
     */
    private int mId;
    /**
     * The activity under test, already through setup() so its views can be used.
     */
    private AddPersonActivity mPerson;

    /** A prop of the user, its details opened from the map, and "Add a person" chosen there. */
    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        GeoTestSupport.signIn(mApp);
        mId = GeoTestSupport.createOnServer("Market", 40.0, -75.0).get("id").getAsInt();
        GeoNoteDetailsActivity details = GeoTestSupport.openDetailsFromMap("Market");
        // The edit button opens the list that holds the "Add a person" row, so the click must come
        // first.
        details.findViewById(R.id.edit_details_button).performClick();
        GeoTestSupport.clickListRow(mApp.getString(R.string.add_a_person));
        Intent intent = shadowOf(details).getNextStartedActivity();
        // A null intent fails here with a clear message instead of inside buildActivity.
        assertNotNull(intent);
        mPerson = Robolectric.buildActivity(AddPersonActivity.class, intent).setup().get();
    }

    /** A person added to a sent prop is stored on the server. */
    @Test
    public void personIsStoredOnServer() throws Exception {
        ((EditText) mPerson.findViewById(R.id.name)).setText("Ann Lee");
        ((EditText) mPerson.findViewById(R.id.job)).setText("Baker");
        ((EditText) mPerson.findViewById(R.id.hometown)).setText("Dover");
        // Saving works asynchronously, so the test waits for the activity to finish rather than
        // checking at once.
        mPerson.findViewById(R.id.save_button).performClick();

        assertTrue(AppProcess.becomesTrue(() -> mPerson.isFinishing()));
        // "people" is a JSON object keyed per person. The test counts its entries and reads the
        // first value, since it does not know the key.
        JsonObject people = GeoTestSupport.call("GET", "geonotes/" + mId).getAsJsonObject("people");
        assertEquals(1, people.size());
        JsonObject ann = people.entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("Ann Lee", ann.get("name").getAsString());
        assertEquals("Baker", ann.get("job").getAsString());
        assertEquals("Dover", ann.get("hometown").getAsString());
    }

    /** Server down, kept locally at the user's word: the next sync sends the person. */
    @Test
    public void personKeptLocallyIsSentByTheNextSync() throws Exception {
        // The server is stopped so that saving cannot reach it.
        Backend.server().stop();
        // The try/finally restarts the server even when an assertion fails. Backend keeps a single
        // server for the whole JVM, so later tests depend on it running.
        try {
            ((EditText) mPerson.findViewById(R.id.name)).setText("Ann Lee");
            mPerson.findViewById(R.id.save_button).performClick();
            // The test waits for the locally-saved dialog text, which appears only after the
            // failed attempt to reach the server.
            assertTrue(AppProcess.becomesTrue(() -> mApp.getString(R.string.locally_saved_prop_request_text)
                    .equals(AppProcess.dialogMessage())));
            // Confirming keeps the person locally, after which the form closes.
            GeoTestSupport.clickDialogPositive();
            assertTrue(AppProcess.becomesTrue(() -> mPerson.isFinishing()));
        } finally {
            Backend.server().restart();
        }

        // Building GeoNotesActivity starts the sync that should send the kept person once the
        // server is back.
        Robolectric.buildActivity(GeoNotesActivity.class).setup();
        // The wait holds until the server lists exactly one person for the prop.
        assertTrue(AppProcess.becomesTrue(
                () -> GeoTestSupport.call("GET", "geonotes/" + mId).getAsJsonObject("people").size() == 1));
    }

    /** An empty name is refused on the form and nothing is sent. */
    @Test
    public void emptyNameIsRefused() throws Exception {
        ((EditText) mPerson.findViewById(R.id.job)).setText("Baker");
        mPerson.findViewById(R.id.save_button).performClick();
        // Idling the main looper runs any posted work before the assertions, so a send would show
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // getError returns a CharSequence, and String.valueOf turns a missing error into "null",
        // which fails the comparison.
        assertEquals(mApp.getString(R.string.please_enter_a_value_for_field),
                String.valueOf(((EditText) mPerson.findViewById(R.id.name)).getError()));
        assertFalse(mPerson.isFinishing());
        // The server still lists no people for the prop, so nothing was sent.
        assertEquals(0, GeoTestSupport.call("GET", "geonotes/" + mId).getAsJsonObject("people").size());
    }
}
