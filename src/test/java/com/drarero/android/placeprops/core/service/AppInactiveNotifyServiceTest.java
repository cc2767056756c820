/*
 * Runs the inactivity reminder from start to finish in a fresh, signed-in process whose background
 * tasks are already started. Firing the heartbeat alarm and running UploadService leads, off the
 * test thread, to an alarm whose saved intent carries the FIRST action. The test finds that alarm,
 * checks that it is set about 72 hours ahead, fires it, and runs AppInactiveNotifyService to post
 * the notification. Sending the notification's content intent then runs
 * AppInactiveNotificationHandler. The checks cover the started activity, the cancelled
 * notification and the heartbeat alarms left afterwards.
 */
package com.drarero.android.placeprops.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.testing.Background;
import com.drarero.android.placeprops.ui.prelogin.SplashScreenActivity;
import com.drarero.android.placeprops.testsupport.AppProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

/**
 * A sent heartbeat arms the 72-hour inactivity reminder; its alarm posts the
 * notification, and tapping it opens the app and asks for the "App Opened" heartbeat, while the
 * scheduled heartbeat keeps repeating.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInactiveNotifyServiceTest {

    /**
     * The action on the reminder's saved intent. reminder() matches alarms on this action, not on
     * the target component as Background.alarmFor does.
     */
    private static final String FIRST = "com.drarero.android.placeprops.core.notify.FIRST_NOTIFICATION_ACTION";

    @Before
    public void setUp() {
        Background.freshProcessSignedInWithBackgroundTasks();
    }

    /**
     * Scans every scheduled alarm and returns the first whose PendingIntent's saved intent has the
     * FIRST action, or null if none has been scheduled yet.
     */
    private static ShadowAlarmManager.ScheduledAlarm reminder() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : Background.alarms().getScheduledAlarms()) {
            if (FIRST.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void reminderAfterHeartbeatNotifiesAndTapOpensApp() throws Exception {
        // Taken before the heartbeat is sent, so the difference from the trigger time is the delay
        // the upload path chose (72 h is 259,200,000 ms).
        final long sent = System.currentTimeMillis();
        Background.fireAlarm(UploadService.class);
        Background.runOnly(UploadService.class);
        // The heartbeat goes out on another thread, so the reminder alarm shows up only later;
        // poll until it exists.
        AppProcess.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reminder() != null;
            }
        });
        // Integer division truncates, so a trigger a few seconds short of 72 h gives 71; the
        // assertion therefore accepts 71 or 72.
        long hours = (reminder().triggerAtTime - sent) / 3600000L;
        assertTrue("reminder in " + hours + " h", hours >= 71 && hours <= 72);

        // The reminder is fired through ShadowAlarmManager directly because Background.fireAlarm
        // looks alarms up by class, not by action.
        Background.alarms().fireAlarm(reminder());
        Background.runOnly(AppInactiveNotifyService.class);
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) Background.app().getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = notifications.getNotification(AppInactiveNotifyService.FIRST_NOTIFICATION_ID);
        assertEquals(Background.app().getString(R.string.three_days_inactivity_message),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent only queues its target; idling the main looper lets the send
        // complete before runOnly takes the queued start.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Background.runOnly(AppInactiveNotificationHandler.class);

        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(Background.app()).getNextStartedActivity().getComponent().getClassName());
        // Null means the handler removed the reminder notification once it was tapped.
        assertNull(notifications.getNotification(AppInactiveNotifyService.FIRST_NOTIFICATION_ID));
        // The tap must leave an UploadService alarm whose saved intent carries this heartbeat
        // reason.
        assertEquals("App Opened with First Notification", shadowOf(
                Background.alarmFor(UploadService.class, "App Opened with First Notification").operation)
                .getSavedIntent().getStringExtra("heartbeat_reason"));
        // A positive interval shows that the regular heartbeat alarm is still repeating after the
        // reminder flow.
        assertTrue(Background.alarmFor(UploadService.class, "Scheduled heartbeat").interval > 0);
    }
}
