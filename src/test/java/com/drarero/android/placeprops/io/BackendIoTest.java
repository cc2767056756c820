/*
 * Drives the app's IO tasks against the test backend from Backend.server() in a fresh process,
 * with a unique e-mail address per test. signUpAndSignIn registers without an invite code, then
 * signs in through LoginTask. The tests then use the session stored in SessionManager and
 * LoginHelper. Tasks report through listeners that append to a list, and await runs the main
 * looper until one entry arrives. The server's state is changed between steps to bring about an
 * expired session, changed credentials, a stale lock version or an unreachable server.
 */
package com.drarero.android.placeprops.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.UserSettingsUpdater;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.handler.PostAccountResponseHandler;
import com.drarero.android.placeprops.io.request.post.PostAccountHttpRequest;
import com.drarero.android.placeprops.io.response.PostAccountResponse;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.drarero.android.placeprops.io.tasks.LoginTask;
import com.drarero.android.placeprops.io.tasks.SignUpTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteLockVersionRequestBasicListener;
import com.drarero.android.placeprops.io.tasks.request.GeonoteLockVersionRequest;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.ui.prelogin.WelcomeBackActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IO layer against the replacement backend: sign-up and sign-in, the stored session, the 401
 * re-login with a resent request, the 417 lock-version refetch and an unreachable server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendIoTest {

    /**
     * Together with nanoTime this makes each address unique, since the server's accounts persist
     * across tests in the same JVM.
     */
    private static final AtomicInteger sCount = new AtomicInteger();

    private Context mContext;
    private String mEmail;
    private final String mPassword = "secret12";

    @Before
    public void setUp() throws Exception {
        AppProcess.fresh();
        mContext = RuntimeEnvironment.getApplication();
        // The counter keeps addresses distinct even when two calls read the same nanoTime.
        mEmail = "io" + System.nanoTime() + "_" + sCount.incrementAndGet() + "@example.com";
    }

    /** Waits (at most 10 s), running the main looper, until the list holds an entry. */
    private static void await(List<?> results) throws InterruptedException {
        // At most 500 rounds of 20 ms, which makes 10 s. Exactly one entry is then required, so no
        // callback or two callbacks both fail the test.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, results.size());
    }

    /**
     * Adapts a result list to ExecuteListener so the tasks' messages can be awaited with await.
     */
    private static ExecuteListener<String> into(final List<String> results) {
        return new ExecuteListener<String>() {
            @Override
            public void onExecute(String data) {
                results.add(data);
            }
        };
    }

    /**
     * SignUpTask is given no address or password, so the respondent holding both is put on
     * SessionManager before it runs.
     */
    private String signUpAndSignIn() throws InterruptedException {
        User user = new User(mEmail);
        user.setPassword(mPassword);
        SessionManager.getInstance().setRespondent(user);
        List<String> results = new ArrayList<>();
        new SignUpTask(into(results), null).execute();
        await(results);
        // No invite code: the server registers the account (206) and the app signs in later.
        assertEquals(mContext.getString(R.string.user_registered_no_wsu), results.get(0));
        return signIn();
    }

    /** Signs in through the app's LoginTask as the welcome screen does; returns its message. */
    private String signIn() throws InterruptedException {
        List<String> results = new ArrayList<>();
        new LoginTask(mContext, into(results), null, new LoginHelper(mContext), mEmail, mPassword, true).execute();
        await(results);
        return results.get(0);
    }

    /** POST account with the session held by SessionManager; returns the status. */
    private int accountStatus() {
        // A one-element array lets the anonymous listener set the result. It stays 0 if neither
        // callback has run by the time execute() returns.
        final int[] status = {0};
        new PostAccountHttpRequest(new PostAccountResponseHandler(new ResponseListener<PostAccountResponse>() {
            @Override
            public void onSuccess(PostAccountResponse data) {
                status[0] = 200;
            }

            @Override
            public void onUnauthorized(PostAccountResponse data) {
                status[0] = 401;
            }
        }), SessionManager.getInstance()).execute();
        return status[0];
    }

    @Test
    public void signInStoresServerSessionAndLoginState() throws Exception {
        // An empty message from LoginTask means the sign-in succeeded.
        assertEquals("", signUpAndSignIn());

        SessionManager session = SessionManager.getInstance();
        // The stored session id must be 32 lowercase hex characters.
        assertTrue(session.getSessionId().matches("[0-9a-f]{32}"));
        assertTrue(session.getUserId() > 0);
        LoginHelper helper = new LoginHelper(mContext);
        assertEquals(mEmail, helper.getRespondentId());
        assertEquals(mPassword, helper.getPassword());
        assertTrue(helper.isLoggedIn());
        assertTrue(helper.isLoginRemembered());
        // The server's user id is kept both in the session and in the stored login.
        assertEquals(session.getUserId(), helper.getServerDatabaseRespondentId());
        // The server accepts the stored session id with the stored user id.
        assertEquals(200, accountStatus());
    }

    /** Runs UserSettingsUpdater (a plain settings fetch) to its end; returns the task. */
    private UserSettingsUpdater updateSettings() throws InterruptedException {
        // Holds one Boolean per callback, true for success and false for failure. await requires
        // exactly one.
        final List<Boolean> results = new ArrayList<>();
        UserSettingsUpdater updater = new UserSettingsUpdater(mContext, null, false);
        updater.setUserSettingsUpdaterListener(new UserSettingsUpdater.IUserSettingsUpdaterListener() {
            @Override
            public void onSettingsUpdatedSuccess() {
                results.add(true);
            }

            @Override
            public void onSettingsUpdatedFailed() {
                results.add(false);
            }
        });
        updater.execute();
        await(results);
        return updater;
    }

    @Test
    public void expiredSessionIsRenewedByLoginAndRequestResent() throws Exception {
        signUpAndSignIn();
        String oldSession = SessionManager.getInstance().getSessionId();
        // Makes the server reject the stored session, so the next request gets a 401 and has to
        // sign in again.
        Backend.server().expireSessions(mEmail);

        // Only the resent request's 200 marks the task successful.
        assertTrue(updateSettings().getExecuteState());
        // A new session id shows that the 401 led to a fresh sign-in before the request was
        // resent.
        assertNotEquals(oldSession, SessionManager.getInstance().getSessionId());
        assertEquals(200, accountStatus());
    }

    @Test
    public void changedCredentialsLogOutOnTheFirst401() throws Exception {
        signUpAndSignIn();
        // The stored password no longer matches, so a sign-in after the 401 could not succeed.
        Backend.server().changePassword(mEmail, "changed99");

        // The first 401, whose body says credentials_changed, logs out and opens the welcome
        // screen with the credentials dialog, once.
        GeonoteLockVersionRequest request = new GeonoteLockVersionRequest(mContext, null);
        GeonoteResults listener = new GeonoteResults();
        request.setGeoNoteLockVersionRequestBasicListener(listener);
        Geonote note = new Geonote();
        note.setId(1);
        note.setName("Any");
        request.updateGeonoteTextAttribute(note);
        await(listener.results);
        assertEquals("failed " + mContext.getString(R.string.server_credentials_changed), listener.results.get(0));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeBackActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("show_credentials_changed_dialog", false));
        // A second null from the queue shows that the welcome screen was started only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The logout threads sign out on the server and then drop the stored login.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("LogoutEraseDataTask")) {
                t.join(10000);
            }
        }
        assertFalse(new LoginHelper(mContext).isLoggedIn());
    }

    /**
     * Records outcomes as strings so each test can compare them with one assertEquals. Any
     * lock-version failure becomes "failed lock", and any other failure keeps its message.
     */
    private static final class GeonoteResults implements IGeoNoteLockVersionRequestBasicListener {
        final List<String> results = new ArrayList<>();

        @Override
        public void geoNoteRequestSuccess() {
            results.add("success");
        }

        @Override
        public void geoNoteRequestFailed(String errorMessage, boolean isLockVersion, boolean isNetworkError) {
            results.add(isLockVersion ? "failed lock" : "failed " + errorMessage);
        }
    }

    @Test
    public void staleLockVersionIsRefetchedAfter417() throws Exception {
        signUpAndSignIn();
        GeonoteLockVersionRequest request = new GeonoteLockVersionRequest(mContext, null);
        GeonoteResults listener = new GeonoteResults();
        request.setGeoNoteLockVersionRequestBasicListener(listener);
        Geonote created = new Geonote();
        created.setName("Cafe of " + mEmail);
        created.setLatitude(47.6);
        created.setLongitude(-122.3);
        request.createGeonote(created, new ArrayList<>());
        await(listener.results);
        assertEquals("success", listener.results.get(0));
        Geonote note = null;
        // Finds the created note by its name, which is unique per test because it includes the
        // e-mail; if several match, the last one wins.
        for (Geonote g : GeonoteManager.getInstance().getAll().get().values()) {
            note = created.getName().equals(g.getName()) ? g : note;
        }
        assertNotNull(note);
        // A newly created note starts at lock version 0.
        assertEquals(0, note.getLockVersion());

        // The first edit raises the server's lock_version; the note still holds the old one.
        note.setTextAttribute("first edit");
        listener.results.clear();
        request.updateGeonoteTextAttribute(note);
        await(listener.results);
        assertEquals("success", listener.results.get(0));

        note.setTextAttribute("second edit");
        listener.results.clear();
        request.updateGeonoteTextAttribute(note);
        await(listener.results);
        // The second edit still sends version 0 while the server holds 1. The result is a lock
        // failure, after which the note holds the refetched version 1.
        assertEquals("failed lock", listener.results.get(0));
        assertEquals(1, note.getLockVersion());

        // With the refetched lock_version the edit goes through.
        listener.results.clear();
        request.updateGeonoteTextAttribute(note);
        await(listener.results);
        assertEquals("success", listener.results.get(0));
    }

    @Test
    public void serverDownGivesUnreachableMessage() throws Exception {
        // The restart is in the finally block so the server is running again for later tests even
        // if signIn throws.
        Backend.server().stop();
        String message;
        try {
            message = signIn();
        } finally {
            Backend.server().restart();
        }
        assertEquals(mContext.getString(R.string.server_unreachable_text), message);
        // A failed sign-in must not leave a stored login behind.
        assertFalse(new LoginHelper(mContext).isLoggedIn());
    }
}
