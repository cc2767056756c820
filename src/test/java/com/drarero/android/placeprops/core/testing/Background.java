package com.drarero.android.placeprops.core.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.tasks.LoginTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.testsupport.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper for the background jobs: a signed-in, opted-in user (registered on the replacement
 * server, signed in through the app's LoginTask as the sign-in screen does), services run as the
 * system runs the ones the app starts, and alarms fired from the AlarmManager.
 */
public final class Background {

    public static final String PASSWORD = "secret12";

    private static final AtomicInteger sCount = new AtomicInteger();

    /** One instance per service class, as the system keeps it while it runs. */
    private static final Map<Class<?>, ServiceController<? extends Service>> sServices =
            new HashMap<Class<?>, ServiceController<? extends Service>>();

    private static int sStartId;

    private Background() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app keeps its managers in static fields that outlive the Application of a test; they
     * are dropped so each test builds them on its own Application, as a fresh process would.
     */
    public static void freshProcess() {
        Backend.server();
        sServices.clear();
        String[][] fields = {
                {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
                {"com.drarero.android.placeprops.PlacePropsApplication", "sSessionManager"},
                {"com.drarero.android.placeprops.PlacePropsApplication", "sLocationCache"},
                {"com.drarero.android.placeprops.PlacePropsApplication", "sGeonoteManager"},
                {"com.drarero.android.geofence.GeofenceApplication", "sAlarmUtil"},
                {"com.drarero.android.geofence.GeofenceApplication", "sLocationRecorder"},
                {"com.drarero.android.placeprops.db.adapter.DBWrapper", "sDBWrapper"},
                {"com.drarero.android.placeprops.core.status.RadioStateMonitor", "sRadioStateMonitor"},
                {"com.drarero.android.placeprops.utils.GPSStatusReportManager", "sInstance"},
                {"com.drarero.android.placeprops.util.analytics.foreground.ForegroundManager", "sInstance"},
                {"com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapCacheManager", "sInstance"},
                {"com.drarero.android.placeprops.helper.geonote.GeonoteDBHelper", "sGeonoteDBHelper"},
        };
        try {
            for (String[] f : fields) {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            Class<?> battery = Class.forName("com.drarero.android.placeprops.core.receiver.BatteryStatusBroadcastReceiver");
            setStatic(battery, "mBatteryLevel", 5);
            setStatic(battery, "mIsCharging", false);
            // The activity filter and AR settings are built once per class load.
            Class<?> arData = Class.forName("com.drarero.android.placeprops.ar.core.model.ARData");
            setStatic(arData, "sFilter", new com.drarero.android.placeprops.ar.core.ActivityFilter(app()));
            setStatic(arData, "sSettings", new com.drarero.android.placeprops.ar.store.ARSettings(app()));
            setStatic(Class.forName("com.drarero.android.placeprops.ar.core.MovementTypeVerifier"), "sSettings",
                    new com.drarero.android.placeprops.ar.store.ARSettings(app()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A new e-mail address each call: the server lives as long as the test JVM. */
    public static String newEmail() {
        return "bg" + sCount.incrementAndGet() + "." + System.nanoTime() + "@example.com";
    }

    /**
     * Registers an opted-in account (with an invite code) on the server and signs in with it the
     * way the sign-in screen does. Returns the e-mail address.
     */
    public static String signIn() {
        String email = newEmail();
        post("signup", "email_address=" + enc(email) + "&password=" + PASSWORD
                + "&invite_code=12345&zip_code=99163");
        User respondent = new User(email);
        respondent.setPassword(PASSWORD);
        SessionManager.getInstance().setRespondent(respondent);
        final boolean[] done = new boolean[1];
        new LoginTask(app(), new ExecuteListener<String>() {
            @Override
            public void onExecute(String data) {
                done[0] = true;
            }
        }, null, new LoginHelper(app()), email, PASSWORD, true).execute();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        if (SessionManager.getInstance().getSessionId() == null
                || !SessionManager.getInstance().isWSUOptIn()) {
            throw new AssertionError("sign-in failed");
        }
        // The sign-in's own heartbeat (GPS status report) is not what the tests look at.
        takeStartedServices();
        return email;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(
                    System.getProperty("placeprops.base_url") + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.ISO_8859_1));
            }
            if (c.getResponseCode() != 200) {
                throw new AssertionError(path + " answered " + c.getResponseCode());
            }
            c.disconnect();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; at most about 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("timed out");
    }

    /** Starts a service as startService does, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T start(Class<T> type, Intent intent) {
        ServiceController<T> controller = (ServiceController<T>) sServices.get(type);
        if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
            controller = Robolectric.buildService(type, intent).create();
            sServices.put(type, controller);
        }
        controller.withIntent(intent).startCommand(0, ++sStartId);
        return controller.get();
    }

    /**
     * Runs the services the app has asked to start (also from alarms that were fired) until none
     * is left (at most 50). Returns their intents.
     */
    @SuppressWarnings("unchecked")
    public static List<Intent> runStartedServices() {
        List<Intent> run = new ArrayList<Intent>();
        Intent intent;
        while (run.size() < 50 && (intent = shadowOf(app()).getNextStartedService()) != null) {
            run.add(intent);
            try {
                start((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return run;
    }

    /** Runs the started services of the given class; the others stay queued. */
    public static void runOnly(Class<? extends Service> type) {
        List<Intent> others = new ArrayList<Intent>();
        for (Intent intent : takeStartedServices()) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                start(type, intent);
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                others.add(intent);
            }
        }
        for (Intent intent : others) {
            app().startService(intent);
        }
    }

    /** The started-service intents waiting, without running them. */
    public static List<Intent> takeStartedServices() {
        List<Intent> taken = new ArrayList<Intent>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            taken.add(intent);
        }
        return taken;
    }

    /** The first column of each row the query gives, as text, from the app's database. */
    public static List<String> query(String sql, String... args) {
        List<String> values = new ArrayList<String>();
        android.database.Cursor cursor = com.drarero.android.placeprops.db.adapter.DBWrapper
                .getInstance().getDB().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    /** A GPS fix as the platform gives one. */
    public static android.location.Location gpsFix(double lat, double lon, float accuracy) {
        android.location.Location location = new android.location.Location(
                android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * One sampling pass as the sampling alarm starts it, answered by a GPS fix here, whose time
     * is the given number of ms ahead of the wall clock (the app's code reads the real clock).
     */
    public static void sample(double lat, double lon, long aheadMs) {
        fireAlarm(com.drarero.android.geofence.service.GpsSamplingService.class);
        runStartedServices();
        android.location.Location fix = gpsFix(lat, lon, 8f);
        fix.setTime(fix.getTime() + aheadMs);
        locations().simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static org.robolectric.shadows.ShadowLocationManager locations() {
        return shadowOf((android.location.LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The scheduled alarm whose PendingIntent targets the class, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> target) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getComponent() != null
                    && target.getName().equals(shadowOf(alarm.operation).getSavedIntent()
                            .getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** The scheduled alarm whose PendingIntent targets the class with this heartbeat reason. */
    public static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> target, String reason) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null
                    && target.getName().equals(intent.getComponent().getClassName())
                    && reason.equals(intent.getStringExtra("heartbeat_reason"))) {
                return alarm;
            }
        }
        return null;
    }

    /** Fires the alarm of the class (its PendingIntent is sent) and runs the services started. */
    public static void fireAlarm(Class<?> target) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(target);
        if (alarm == null) {
            throw new AssertionError("no alarm for " + target.getSimpleName());
        }
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
