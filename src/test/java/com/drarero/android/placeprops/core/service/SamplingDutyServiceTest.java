/*
 * Checks how the sampling interval in SamplingSettings follows the duty alarms and the device
 * state. Each test starts from a signed-in process with 80 % battery and an empty start queue. It
 * fires a duty alarm, sends a system broadcast if needed, and reads a new SamplingSettings to see
 * the resulting interval. On duty gives 120 s and off duty gives 3600 s. A battery at or below 20
 * % or a Wi-Fi connection gives 600 s.
 */
package com.drarero.android.placeprops.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.drarero.android.geofence.sampling.SamplingSettings;
import com.drarero.android.placeprops.core.testing.Background;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily duty alarms switch sampling on and off duty; the device status
 * (battery, Wi-Fi) changes the sampling plan while on duty.
 */
@RunWith(RobolectricTestRunner.class)
public class SamplingDutyServiceTest {

    @Before
    public void setUp() {
        Background.freshProcessSignedInWithBackgroundTasks();
        // Starting at 80 % keeps the on-duty interval from being lengthened by low battery. The
        // following drain removes anything the broadcast queued.
        battery(80);
        Background.takeStartedServices();
    }

    /** The battery broadcast as the system sends it. */
    private static void battery(int level) {
        // The scale is 100, so the level equals the percentage; for example, 20 is read as 20 %.
        Background.app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Run-time receivers are dispatched on the main looper, so idling it delivers the
        // broadcast before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the duty service the alarm starts; returns the heartbeat reasons it leads to. */
    private static List<String> fireDutyAlarm(Class<? extends android.app.Service> service) {
        Background.fireAlarm(service);
        Background.runOnly(service);
        // Holds one entry per started service, which is null for a service started without a
        // heartbeat reason. Callers only test for membership.
        List<String> reasons = new ArrayList<String>();
        for (Intent intent : Background.takeStartedServices()) {
            reasons.add(intent.getStringExtra("heartbeat_reason"));
        }
        return reasons;
    }

    @Test
    public void dutyAlarmsSwitchSamplingOnAndOffDuty() {
        assertTrue(fireDutyAlarm(SamplingDutyStartService.class).contains("Application is on duty"));
        // Each check builds a new SamplingSettings so that it reads the value the duty service
        // just stored.
        assertEquals(120, new SamplingSettings().getInterval());

        assertTrue(fireDutyAlarm(SamplingDutyStopService.class).contains("Application is off duty"));
        assertEquals(3600, new SamplingSettings().getInterval());
    }

    @Test
    public void lowBatteryLengthensSamplingInterval() {
        fireDutyAlarm(SamplingDutyStartService.class);

        battery(10);

        assertEquals(600, new SamplingSettings().getInterval());
    }

    @Test
    public void batteryAtThresholdLengthensSamplingInterval() {
        fireDutyAlarm(SamplingDutyStartService.class);

        // 20 % gives the same 600 s as 10 %, so the low-battery threshold includes 20.
        battery(20);

        assertEquals(600, new SamplingSettings().getInterval());
    }

    @Test
    public void wifiConnectionDelaysSampling() {
        fireDutyAlarm(SamplingDutyStartService.class);

        // Sends a connected Wi-Fi NetworkInfo as the platform does, inside the network-state
        // broadcast.
        Background.app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();

        // A Wi-Fi connection while on duty gives the same 600 s as low battery.
        assertEquals(600, new SamplingSettings().getInterval());
    }
}
