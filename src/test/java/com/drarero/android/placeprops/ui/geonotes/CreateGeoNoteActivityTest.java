/*
 * Tests prop creation in CreateGeoNoteActivity at the fixed position 40.25, -75.5. The create
 * helper builds the screen, enters a name and presses create. It does not wait, so each test waits
 * for the outcome itself. The tests cover a plain online create; a create with a person whose form
 * result the test hands back to the create screen; and an offline create that is kept locally,
 * then pushed and stored in the local database by the next sync.
 */
package com.drarero.android.placeprops.ui.geonotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.db.adapter.GeoNotesDBAdapter;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.ui.geonotes.attributes.AddPersonActivity;
import com.drarero.android.placeprops.ui.geonotes.misc.GeonoteAction;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateGeoNoteActivityTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Every test starts signed in, since creating a prop goes to the server under the session
        // user.
        GeoTestSupport.signIn(mApp);
    }

    /**
     * The position comes from the "geonotes_latitude" and "geonotes_longitude" extras. The same
     * values are checked against the server in createSendsPropToServer.
     */
    private CreateGeoNoteActivity create(String name) {
        Intent intent = new Intent(mApp, CreateGeoNoteActivity.class)
                .putExtra("geonotes_latitude", 40.25).putExtra("geonotes_longitude", -75.5);
        CreateGeoNoteActivity activity = Robolectric.buildActivity(CreateGeoNoteActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.title_edittext)).setText(name);
        activity.findViewById(R.id.create_note_button).performClick();
        return activity;
    }

    /** Name and position go to the server as a new prop, and the screen closes. */
    @Test
    public void createSendsPropToServer() throws Exception {
        final CreateGeoNoteActivity activity = create("Blue bench");

        // Sending is asynchronous, and the finishing screen marks its end.
        assertTrue(AppProcess.becomesTrue(() -> activity.isFinishing()));
        JsonObject list = GeoTestSupport.serverList();
        // Exactly one prop on the server shows that a single create sent a single prop.
        assertEquals(1, list.size());
        JsonObject note = list.entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("Blue bench", note.get("name").getAsString());
        // The coordinates come back through JSON as doubles, so they are compared within 1e-9.
        assertEquals(40.25, note.get("lat").getAsDouble(), 1e-9);
        assertEquals(-75.5, note.get("lon").getAsDouble(), 1e-9);
    }

    /** With a person: the person entered on its form is sent with the new prop. */
    @Test
    public void createSendsPersonWithProp() throws Exception {
        Intent intent = new Intent(mApp, CreateGeoNoteActivity.class)
                .putExtra("geonotes_latitude", 40.25).putExtra("geonotes_longitude", -75.5);
        final CreateGeoNoteActivity activity = Robolectric.buildActivity(CreateGeoNoteActivity.class, intent).setup().get();
        activity.findViewById(R.id.edit_details_button).performClick();
        GeoTestSupport.clickListRow(mApp.getString(R.string.add_a_person));
        // getNextStartedActivityForResult keeps the request code together with the intent, which
        // receiveResult needs below.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        AddPersonActivity person = Robolectric.buildActivity(AddPersonActivity.class, request.intent).setup().get();
        ((EditText) person.findViewById(R.id.name)).setText("Bo Chen");
        ((EditText) person.findViewById(R.id.job)).setText("Painter");
        person.findViewById(R.id.save_button).performClick();
        // The person form is expected to finish at once, before any prop exists on the server.
        assertTrue(person.isFinishing());
        // Robolectric does not pass results between activities, so the person form's result code
        // and intent are handed to the create screen by hand.
        shadowOf(activity).receiveResult(request.intent, shadowOf(person).getResultCode(), shadowOf(person).getResultIntent());

        ((EditText) activity.findViewById(R.id.title_edittext)).setText("Studio");
        activity.findViewById(R.id.create_note_button).performClick();

        assertTrue(AppProcess.becomesTrue(() -> activity.isFinishing()));
        // The key of the single server entry is the new prop's id, used to read its people.
        String id = GeoTestSupport.serverList().entrySet().iterator().next().getKey();
        JsonObject people = GeoTestSupport.call("GET", "geonotes/" + id).getAsJsonObject("people");
        assertEquals(1, people.size());
        JsonObject bo = people.entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("Bo Chen", bo.get("name").getAsString());
        assertEquals("Painter", bo.get("job").getAsString());
    }

    /** Offline, then synced: the prop is kept locally, and the next sync pushes it first. */
    @Test
    public void offlineCreationIsPushedByTheNextSync() throws Exception {
        // The app is set offline before create, so sending cannot succeed.
        GeoTestSupport.setOnline(mApp, false);
        final CreateGeoNoteActivity activity = create("Offline well");

        // The test waits for the locally-saved dialog, which the offline create leads to.
        assertTrue(AppProcess.becomesTrue(() -> mApp.getString(R.string.locally_saved_prop_request_text)
                .equals(AppProcess.dialogMessage())));
        GeoTestSupport.clickDialogPositive();
        assertTrue(activity.isFinishing());
        // Even offline, the screen reports CREATED as its result.
        assertEquals(GeonoteAction.CREATED.getCode(), shadowOf(activity).getResultCode());
        // Nothing reached the server while offline.
        assertEquals(0, GeoTestSupport.serverList().size());

        GeoTestSupport.setOnline(mApp, true);
        // Building GeoNotesActivity starts the sync that should push the kept prop.
        Robolectric.buildActivity(GeoNotesActivity.class).setup();
        assertTrue(AppProcess.becomesTrue(() -> GeoTestSupport.serverList().size() == 1));
        JsonObject note = GeoTestSupport.serverList().entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("Offline well", note.get("name").getAsString());
        // Pushed before the list was fetched, so the same sync stores it as a server prop.
        final long user = SessionManager.getInstance().getUserId();
        // The local store should hold the prop under its server id, which shows the push happened
        // before the list was fetched in the same sync.
        assertTrue(AppProcess.becomesTrue(() -> new GeoNotesDBAdapter().queryGeonotes(user).containsKey(note.get("id").getAsInt())));
    }
}
