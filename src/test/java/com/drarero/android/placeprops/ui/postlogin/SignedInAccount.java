package com.drarero.android.placeprops.ui.postlogin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.AppSignIn;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.testsupport.BackendForm;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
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
        AppProcess.fresh();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String email = "settings" + (++sCount) + "." + System.nanoTime() + "@example.com";
        JsonObject body = post("signup", "email_address", email, "password", PASSWORD, "invite_code", "12345",
                "payment_option_id", String.valueOf(paymentOptionId));
        AppSignIn.throughLoginTask(email, PASSWORD);
        return new SignedInAccount(email, body.get("id").getAsLong());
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

    /** A form POST straight to the backend; the JSON body of its 2xx answer. */
    static JsonObject post(String path, String... fields) throws Exception {
        return new JsonParser().parse(BackendForm.post(path, fields)).getAsJsonObject();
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
