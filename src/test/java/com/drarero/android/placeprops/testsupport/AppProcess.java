package com.drarero.android.placeprops.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.drarero.android.placeprops.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Test helper: the app's process as each test sees it (its statics dropped as a new process would
 * have them), a bounded wait that runs the main looper, and the message of the app's dialog.
 */
public final class AppProcess {

    private AppProcess() {
    }

    /**
     * The app keeps its managers in static fields that outlive the Application of a test; they
     * are dropped so each test builds them on its own Application, as a fresh process would.
     */
    public static void fresh() {
        Backend.server();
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
                {"com.drarero.android.placeprops.ui.postlogin.heatmap.HeatmapProfileHelper", "sHelper"},
                {"com.drarero.android.placeprops.helper.geonote.GeonoteDBHelper", "sGeonoteDBHelper"},
        };
        try {
            for (String[] f : fields) {
                setStatic(Class.forName(f[0]), f[1], null);
            }
            Class<?> battery = Class.forName("com.drarero.android.placeprops.core.receiver.BatteryStatusBroadcastReceiver");
            setStatic(battery, "mBatteryLevel", 80);
            setStatic(battery, "mIsCharging", false);
            // The activity filter and AR settings are built once per class load.
            Class<?> arData = Class.forName("com.drarero.android.placeprops.ar.core.model.ARData");
            setStatic(arData, "sFilter",
                    new com.drarero.android.placeprops.ar.core.ActivityFilter(RuntimeEnvironment.getApplication()));
            setStatic(arData, "sSettings",
                    new com.drarero.android.placeprops.ar.store.ARSettings(RuntimeEnvironment.getApplication()));
            setStatic(Class.forName("com.drarero.android.placeprops.ar.core.MovementTypeVerifier"), "sSettings",
                    new com.drarero.android.placeprops.ar.store.ARSettings(RuntimeEnvironment.getApplication()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds; fails after about 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        if (!becomesTrue(condition)) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the main looper until the condition holds, at most about 10 s; false on time-out. */
    public static boolean becomesTrue(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            do {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(50);
            } while (System.currentTimeMillis() < end);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    /** The message of the dialog shown last (the app's info_dialog_layout), null when it has none. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.detailMessage);
        return message == null ? null : message.getText().toString();
    }

    /** The message of the latest dialog while it still shows, or null. */
    public static String showingDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialogMessage();
    }

    /** Taps the positive button of the dialog shown last. */
    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
    }
}
