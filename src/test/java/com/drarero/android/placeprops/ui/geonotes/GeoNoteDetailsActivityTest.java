/*
 * Robolectric tests for the prop details screen, run against a live backend reached through
 * GeoTestSupport. Each test signs a fresh user in and seeds props with raw server calls. It then
 * opens the details screen by tapping the prop's marker and info window on the map, acts on the
 * screen, and reads the server's state back. The save helper only types the title and taps the
 * button, so tests confirm completion afterwards through isFinishing and the result code. The name
 * helper looks up a prop's current server name by id, and delete drives the edit menu, a row and
 * the confirm dialog.
 */
package com.drarero.android.placeprops.ui.geonotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.ui.geonotes.misc.GeonoteAction;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GeoNoteDetailsActivityTest {

    private Application mApp;
    private String mEmail;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // mEmail keeps the first user's address, so tests that sign a second user in can switch
        // back with GeoTestSupport.login.
        mEmail = GeoTestSupport.signIn(mApp);
    }

    /** A prop opened from its marker is renamed and saved on the server. */
    @Test
    public void renameFromMarkerIsSavedOnServer() throws Exception {
        // createOnServer returns the created prop's JSON; its id is what name later searches the
        // server list for.
        int id = GeoTestSupport.createOnServer("Fountain", 40.0, -75.0).get("id").getAsInt();
        final GeoNoteDetailsActivity details = GeoTestSupport.openDetailsFromMap("Fountain");

        save(details, "Fountain square");

        // save returns right after the tap, so the server round trip is only known to be done once
        // the screen is finishing.
        assertTrue(AppProcess.becomesTrue(() -> details.isFinishing()));
        // The result code is what the screen reports back to its caller; UPDATED is expected for
        // an edit of an existing prop.
        assertEquals(GeonoteAction.UPDATED.getCode(), shadowOf(details).getResultCode());
        assertEquals("Fountain square", name(id));
    }

    /** A name with an accented letter reaches the server as typed. */
    @Test
    public void renameWithAccentIsSavedOnServer() throws Exception {
        int id = GeoTestSupport.createOnServer("Fountain", 40.0, -75.0).get("id").getAsInt();
        final GeoNoteDetailsActivity details = GeoTestSupport.openDetailsFromMap("Fountain");

        // The expected server name is the same escaped literal, so losing any of the non-ASCII
        // letters on the app's save path fails the final assertEquals.
        save(details, "Caf\u00e9 \u0141\u00f3d\u017a");

        assertTrue(AppProcess.becomesTrue(() -> details.isFinishing()));
        assertEquals("Caf\u00e9 \u0141\u00f3d\u017a", name(id));
    }

    /** A stale lock_version is refused, the prop is refetched, and then saving works. */
    @Test
    public void staleLockVersionIsRefusedThenRefetched() throws Exception {
        int id = GeoTestSupport.createOnServer("Gate", 40.0, -75.0).get("id").getAsInt();
        final GeoNoteDetailsActivity details = GeoTestSupport.openDetailsFromMap("Gate");
        // Changes the server copy behind the open screen with lock_version 0, so the version the
        // screen loaded is out of date when it saves.
        GeoTestSupport.call("PUT", "geonotes/" + id, "name", "Gate (theirs)", "lock_version", "0");

        save(details, "Gate (mine)");
        // A refused save must show the lock-version dialog text, leave the server name as the
        // other change set it, and keep the screen open.
        assertTrue(AppProcess.becomesTrue(() -> mApp.getString(R.string.data_was_not_saved_lock_version_text_attribute)
                .equals(AppProcess.dialogMessage())));
        assertEquals("Gate (theirs)", name(id));
        assertFalse(details.isFinishing());

        // Confirming the dialog refetches the prop; the title field then shows the server's name,
        // and a second save with the fresh version goes through.
        GeoTestSupport.clickDialogPositive();
        final EditText title = (EditText) details.findViewById(R.id.title_edittext);
        assertTrue(AppProcess.becomesTrue(() -> "Gate (theirs)".equals(title.getText().toString())));
        save(details, "Gate (mine)");
        assertTrue(AppProcess.becomesTrue(() -> details.isFinishing()));
        assertEquals("Gate (mine)", name(id));
    }

    /** Removing a shared prop only drops it from my list; deleting my own deletes it. */
    @Test
    public void removingSharedKeepsItForOwnerDeletingOwnDeletesIt() throws Exception {
        JsonObject shared = GeoTestSupport.createOnServer("Shared tree", 40.0, -75.0);
        // A second signIn creates another user, so the shared prop stays owned by the first user
        // and the new user only links to it through its url_hash.
        GeoTestSupport.signIn(mApp);
        GeoTestSupport.call("POST", "geonotes/associate", "url_hash", shared.get("url_hash").getAsString());
        int ownId = GeoTestSupport.createOnServer("Own lamp", 41.0, -74.0).get("id").getAsInt();

        // The row label decides the action: the shared prop offers removal from the account, the
        // own prop a full delete.
        delete("Shared tree", R.string.remove_prop_from_account);
        delete("Own lamp", R.string.delete_entire_geonote);

        // After both actions the second user's server list is empty, and a GET on the deleted own
        // prop is answered with status 400.
        assertTrue(GeoTestSupport.serverList().size() == 0);
        assertEquals(400, GeoTestSupport.call("GET", "geonotes/" + ownId).get("http_status").getAsInt());
        // Back as the owner, the shared prop still exists under its original name.
        GeoTestSupport.login(mApp, mEmail);
        assertEquals("Shared tree", name(shared.get("id").getAsInt()));
    }

    /** The share menu mails the prop's link, and unsharing takes it from the users it was shared with. */
    @Test
    public void shareByMailThenUnshare() throws Exception {
        JsonObject note = GeoTestSupport.createOnServer("Pier", 40.0, -75.0);
        // The member signs in and associates the owner's prop; the details screen is then opened
        // as the owner, whose share menu is used.
        String memberEmail = GeoTestSupport.signIn(mApp);
        GeoTestSupport.call("POST", "geonotes/associate", "url_hash", note.get("url_hash").getAsString());
        GeoTestSupport.login(mApp, mEmail);
        GeoNoteDetailsActivity details = GeoTestSupport.openDetailsFromMap("Pier");

        details.findViewById(R.id.title_send_link).performClick();
        GeoTestSupport.clickListRow(mApp.getString(R.string.email_link));
        // The started activity is a chooser that wraps the mail intent in EXTRA_INTENT; its text
        // must carry the geonotes URL followed by the prop's url_hash.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(
                AppConfig.getInstance().getIOConfig().getGeonotesUrl() + note.get("url_hash").getAsString()));

        details.findViewById(R.id.title_send_link).performClick();
        GeoTestSupport.clickListRow(mApp.getString(R.string.unshare_prop));
        GeoTestSupport.clickDialogPositive();
        // Unsharing is checked from the member's side: once logged in as the member, their server
        // list becomes empty.
        GeoTestSupport.login(mApp, memberEmail);
        assertTrue(AppProcess.becomesTrue(() -> GeoTestSupport.serverList().size() == 0));
    }

    /** Navigation opens maps.google.com with the prop's position as destination. */
    @Test
    public void navigateOpensMapsWithDestination() throws Exception {
        GeoTestSupport.createOnServer("Harbour", 40.5, -75.25);
        GeoNoteDetailsActivity details = GeoTestSupport.openDetailsFromMap("Harbour");

        details.findViewById(R.id.edit_details_button).performClick();
        GeoTestSupport.clickListRow(mApp.getString(R.string.open_navigation_text));

        Intent navigation = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The destination is the prop's latitude and longitude joined by a comma, here 40.5 and
        // -75.25 as passed to createOnServer.
        assertEquals("http://maps.google.com/maps?daddr=40.5,-75.25", navigation.getDataString());
    }

    /**
     * Opens the named prop from the map, picks rowLabel in the edit menu and confirms. It then
     * requires the screen to finish with the DELETED result code.
     */
    private void delete(String name, int rowLabel) throws Exception {
        final GeoNoteDetailsActivity details = GeoTestSupport.openDetailsFromMap(name);
        details.findViewById(R.id.edit_details_button).performClick();
        GeoTestSupport.clickListRow(mApp.getString(rowLabel));
        GeoTestSupport.clickDialogPositive();
        assertTrue(AppProcess.becomesTrue(() -> details.isFinishing()));
        assertEquals(GeonoteAction.DELETED.getCode(), shadowOf(details).getResultCode());
    }

    /**
     * Types name into the title and taps save without waiting; callers assert the outcome.
     */
    private static void save(GeoNoteDetailsActivity details, String name) {
        ((EditText) details.findViewById(R.id.title_edittext)).setText(name);
        details.findViewById(R.id.create_note_button).performClick();
    }

    /**
     * Scans the signed-in user's server list for an entry whose id field equals id. It returns
     * null when none matches, which makes a following assertEquals fail.
     */
    private static String name(int id) throws Exception {
        for (Map.Entry<String, com.google.gson.JsonElement> e : GeoTestSupport.serverList().entrySet()) {
            if (e.getValue().getAsJsonObject().get("id").getAsInt() == id) {
                return e.getValue().getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }
}
