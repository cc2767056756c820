package com.drarero.android.placeprops.ui.geonotes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.ui.adapters.DetailsListviewRowActionObject;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper for the geonote screens: a user signed up on the replacement backend and signed in
 * through the app's own login, raw calls to the backend to seed or read its state, and the map's
 * markers and list dialogs.
 */
final class GeoTestSupport {

    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static Object sApp;

    private GeoTestSupport() {
    }

    /** Signs a new user up on the server, then in through the app; returns the e-mail address. */
    static String signIn(Context context) throws Exception {
        return signIn(context, "");
    }

    /** As signIn; a valid invite code makes the user opted in. */
    static String signIn(Context context, String inviteCode) throws Exception {
        if (sApp != context.getApplicationContext()) {
            AppProcess.fresh();
            sApp = context.getApplicationContext();
        }
        String email = "geo" + System.nanoTime() + COUNTER.incrementAndGet() + "@example.com";
        String password = "secret12";
        call("POST", "signup", false, "email_address", email, "password", password, "invite_code", inviteCode);
        login(context, email);
        if (SessionManager.getInstance().getSessionId() == null) {
            throw new IllegalStateException("login failed");
        }
        return email;
    }

    /** Signs an existing user in again through the app (a new session). */
    static void login(Context context, String email) {
        User respondent = new User(email);
        respondent.setPassword("secret12");
        SessionManager.getInstance().setRespondent(respondent);
        LoginManager.login(context);
        LoginHelper helper = new LoginHelper(context);
        helper.setPassword("secret12");
        helper.setRespondentId(email);
        helper.setLoggedIn(true);
    }

    /**
     * Opens the details of the prop named name the way the user does: the map screen syncs, the
     * prop's marker and then its info window are tapped; returns the details screen started.
     */
    static GeoNoteDetailsActivity openDetailsFromMap(final String name) throws Exception {
        GeoNotesActivity map = Robolectric.buildActivity(GeoNotesActivity.class).setup().get();
        GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        final Marker[] found = new Marker[1];
        if (!AppProcess.becomesTrue(() -> {
            for (Marker m : markers(googleMap)) {
                if (name.equals(m.getTitle())) {
                    found[0] = m;
                }
            }
            return found[0] != null;
        })) {
            throw new AssertionError("no marker " + name);
        }
        googleMap.performMarkerClick(found[0]);
        googleMap.performInfoWindowClick(found[0]);
        final Intent[] next = new Intent[1];
        if (!AppProcess.becomesTrue(() -> (next[0] = shadowOf(map).getNextStartedActivity()) != null)) {
            throw new AssertionError("details not opened");
        }
        return Robolectric.buildActivity(GeoNoteDetailsActivity.class, next[0]).setup().get();
    }

    /** Taps the row labelled label in the latest list dialog (details or share menu). */
    static void clickListRow(String label) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((DetailsListviewRowActionObject) list.getAdapter().getItem(i)).getLabel())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** A backend call with the app's session_id and id (query for GET, form body otherwise). */
    static JsonObject call(String method, String path, String... keyValues) throws Exception {
        return call(method, path, true, keyValues);
    }

    private static JsonObject call(String method, String path, boolean session, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        if (session) {
            form.append("session_id=").append(SessionManager.getInstance().getSessionId())
                    .append("&id=").append(SessionManager.getInstance().getUserId());
        }
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        String base = System.getProperty("placeprops.base_url");
        boolean get = method.equals("GET");
        HttpURLConnection c = (HttpURLConnection) new URL(base + path + (get ? "?" + form : "")).openConnection();
        c.setRequestMethod(method);
        if (!get) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        JsonObject body = bytes.size() == 0 ? new JsonObject()
                : new JsonParser().parse(bytes.toString("UTF-8")).getAsJsonObject();
        body.addProperty("http_status", status);
        return body;
    }

    /** Creates a prop on the server for the signed-in user; returns its JSON. */
    static JsonObject createOnServer(String name, double lat, double lon) throws Exception {
        return call("POST", "geonotes", "name", name, "lat", String.valueOf(lat), "lon", String.valueOf(lon),
                "geonote_type_id", "1", "open_text", "").getAsJsonObject("geonote");
    }

    /** The user's props on the server, keyed by id. */
    static JsonObject serverList() throws Exception {
        return call("GET", "geonotes", "timestamp", "0").getAsJsonObject("geonotes");
    }

    /** Turns the device's network on or off. */
    static void setOnline(Context context, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Taps the positive button of the latest app dialog. */
    static void clickDialogPositive() {
        AppProcess.confirmDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As AppProcess.becomesTrue, but each round also lets 100 ms of the looper's clock pass (for delayed posts). */
    static boolean waitWithClock(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The markers now on the map (the stand-in's own list). */
    @SuppressWarnings("unchecked")
    static List<Marker> markers(GoogleMap map) throws Exception {
        Field f = GoogleMap.class.getDeclaredField("mMarkers");
        f.setAccessible(true);
        return new ArrayList<Marker>((List<Marker>) f.get(map));
    }
}
