/*
 * A Robolectric test that follows the heatmap cache from scheduling to broadcast. Enabling caching
 * registers a repeating AlarmManager alarm, whose PendingIntent names HeatmapImageCacheService.
 * The test starts that service from the saved intent, with a local broadcast receiver registered
 * beforehand, and waits for the downloaded broadcast. It then checks that the helper marks the
 * image as downloaded and that the image file exists for the stored URL.
 */
package com.drarero.android.placeprops.ui.postlogin.heatmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.ui.tests.AppAccount;
import com.drarero.android.placeprops.utils.image.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class HeatmapImageCacheServiceTest {

    @Before
    public void setUp() {
        // The manager keeps the context it was first given: an earlier test's Application.
        AppProcess.fresh();
        AppAccount.signUpAndSignIn();
    }

    /**
     * Enabling the cache schedules a daily 00:30 alarm for HeatmapImageCacheService; the
     * service fetches the URL and the image, saves it and sends the downloaded broadcast that the
     * heatmap screen listens for.
     */
    @Test
    public void dailyAlarmStartsTheServiceThatSavesTheImageAndTellsTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The heatmap profile is enabled before caching is switched on, matching the state a user
        // who turned the heatmap on would be in.
        HeatmapProfileHelper.getInstance().setEnabled();
        HeatmapCacheManager.getInstance(context).enableCaching();

        // getNextScheduledAlarm takes the first scheduled alarm, so this expects the cache alarm
        // to be the first one set after the fresh sign-up.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Calendar.getInstance uses the default time zone, so 00:30 is checked as local time.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The PendingIntent's saved intent is the one the alarm would fire, so the test reuses it
        // to start the service exactly as the alarm would.
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(HeatmapImageCacheService.class.getName(), service.getComponent().getClassName());

        // The anonymous receiver can only change an object it captures, so an AtomicBoolean holds
        // the flag that the wait below polls.
        final AtomicBoolean downloaded = new AtomicBoolean();
        // Registered before the service starts, so a broadcast sent quickly cannot be missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                downloaded.set(true);
            }
        }, new IntentFilter(HeatmapCacheManager.HEATMAP_DOWNLOADED_ACTION));
        // create() and then startCommand with flags 0 and start id 1 run the service's
        // onStartCommand once, as the system would after the alarm fires.
        Robolectric.buildService(HeatmapImageCacheService.class, service).create().startCommand(0, 1);

        AppProcess.waitFor(downloaded::get);
        HeatmapProfileHelper helper = HeatmapProfileHelper.getInstance();
        assertTrue(helper.isDownloaded());
        // isImageExist looks the image up by the stored URL, so this proves the file saved for
        // that exact URL.
        assertTrue(helper.getHeatmapUrl(), ImageUtil.isImageExist(context, helper.getHeatmapUrl()));
    }
}
