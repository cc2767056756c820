package com.drarero.android.placeprops.ui.postlogin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.tasks.LoginTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.testsupport.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.zip.Deflater;

/**
 * Test helper: an account signed up on the replacement backend (with an invite code, so opted in)
 * and signed in through the app's own LoginTask, as the welcome screen does. The app's tasks run
 * on the calling thread; their results are delivered when the main looper is idled.
 */
final class SignedInAccount {

    static final String PASSWORD = "secret12";
    private static int sCount;

    final String email;
    final long id;

    private SignedInAccount(String email, long id) {
        this.email = email;
        this.id = id;
    }

    /** Signs up a new account with the payout option, then signs in with the app. */
    static SignedInAccount signedIn(int paymentOptionId) throws Exception {
        Backend.server();
        freshProcess();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String email = "settings" + (++sCount) + "." + System.nanoTime() + "@example.com";
        JsonObject body = post("signup", "email_address", email, "password", PASSWORD, "invite_code", "12345",
                "payment_option_id", String.valueOf(paymentOptionId));
        signIn(email, PASSWORD);
        return new SignedInAccount(email, body.get("id").getAsLong());
    }

    /**
     * The app keeps its managers in static fields that outlive a test's Application; they are
     * dropped so that each test builds them on its own Application, as a new process would.
     */
    private static void freshProcess() throws Exception {
        String[][] fields = {
                {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
                {"com.drarero.android.placeprops.PlacePropsApplication", "sSessionManager"},
                {"com.drarero.android.placeprops.PlacePropsApplication", "sLocationCache"},
                {"com.drarero.android.placeprops.PlacePropsApplication", "sGeonoteManager"},
                {"com.drarero.android.geofence.GeofenceApplication", "sAlarmUtil"},
                {"com.drarero.android.placeprops.db.adapter.DBWrapper", "sDBWrapper"},
                {"com.drarero.android.placeprops.utils.GPSStatusReportManager", "sInstance"},
                {"com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapCacheManager", "sInstance"},
                {"com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapProfileHelper", "sHelper"},
        };
        for (String[] f : fields) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Signs in as WelcomeActivity does: the session user first, then LoginTask. */
    private static void signIn(String email, String password) {
        User respondent = new User(email);
        respondent.setPassword(password);
        SessionManager.getInstance().setRespondent(respondent);
        final AtomicBoolean done = new AtomicBoolean();
        new LoginTask(RuntimeEnvironment.getApplication(), new ExecuteListener<String>() {
            @Override
            public void onExecute(String data) {
                done.set(true);
            }
        }, null, new LoginHelper(RuntimeEnvironment.getApplication()), email, password, true).execute();
        waitFor(done::get);
    }

    /** The class names of the services started since the last call, in order. */
    static List<String> startedServices() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** The status of a form POST made straight to the backend. */
    static int status(String path, String... fields) throws Exception {
        return request(path, fields).getResponseCode();
    }

    /** A form POST straight to the backend; the JSON body of its 2xx answer. */
    static JsonObject post(String path, String... fields) throws Exception {
        HttpURLConnection c = request(path, fields);
        if (c.getResponseCode() / 100 != 2) {
            throw new AssertionError(path + " answered " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject();
        }
    }

    /** What a fresh sign-in of the account answers (its server-side settings). */
    JsonObject serverState() throws Exception {
        return post("signin", "email_address", email, "password", PASSWORD);
    }

    /** Uploads one GPS point for each fix time straight to the backend (0.50 earned a day). */
    void uploadPoints(long... fixTimes) throws Exception {
        JsonObject session = serverState();
        StringBuilder json = new StringBuilder("[");
        for (long time : fixTimes) {
            json.append(json.length() > 1 ? "," : "").append("{\"fix_timestamp\":").append(time)
                    .append(",\"latitude\":46.73,\"longitude\":-117.18}");
        }
        Deflater deflater = new Deflater();
        deflater.setInput(json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        byte[] buffer = new byte[8192];
        int n = deflater.deflate(buffer);
        post("gps_points", "session_id", session.get("session_id").getAsString(), "id", String.valueOf(id),
                "respondent_id", email, "gps_data_encoded",
                Base64.getUrlEncoder().encodeToString(java.util.Arrays.copyOf(buffer, n)));
    }

    /** The message of the dialog shown last, null when it has none. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.detailMessage);
        return message == null ? null : message.getText().toString();
    }

    /** Taps the positive button of the dialog shown last. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
    }

    private static HttpURLConnection request(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.server().getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        return c;
    }

    /** The fields of the last heartbeat the backend recorded for the account (read from its store). */
    @SuppressWarnings("unchecked")
    Map<String, String> lastHeartbeat() throws Exception {
        Object server = Backend.server();
        Field storeField = server.getClass().getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Method user = store.getClass().getDeclaredMethod("user", int.class);
        user.setAccessible(true);
        Object u = user.invoke(store, (int) id);
        Field heartbeat = u.getClass().getDeclaredField("lastHeartbeat");
        heartbeat.setAccessible(true);
        return (Map<String, String>) heartbeat.get(u);
    }
}
