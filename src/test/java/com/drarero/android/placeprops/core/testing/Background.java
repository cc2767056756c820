package com.drarero.android.placeprops.core.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.AppSignIn;
import com.drarero.android.placeprops.testsupport.BackendForm;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    /** A fresh process (see AppProcess.fresh), with no service running yet. */
    public static void freshProcess() {
        AppProcess.fresh();
        sServices.clear();
    }

    /**
     * A fresh process with a signed-in user (see signIn) whose BackgroundTaskManager has been
     * started as the app starts it; the services it asked for are taken off the queue.
     */
    public static void freshProcessSignedInWithBackgroundTasks() {
        freshProcess();
        signIn();
        start(BackgroundTaskManager.class, new Intent(app(), BackgroundTaskManager.class));
        takeStartedServices();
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
        try {
            BackendForm.post("signup", "email_address", email, "password", PASSWORD,
                    "invite_code", "12345", "zip_code", "99163");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        AppSignIn.throughLoginTask(email, PASSWORD);
        if (SessionManager.getInstance().getSessionId() == null
                || !SessionManager.getInstance().isWSUOptIn()) {
            throw new AssertionError("sign-in failed");
        }
        // The sign-in's own heartbeat (GPS status report) is not what the tests look at.
        takeStartedServices();
        return email;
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
