/*
 * Schedules the daily reminder alarm through AlarmScheduler and checks that it repeats once a day
 * and fires an intent aimed at NotificationReceiver. With the screen reported off, it then passes
 * that same intent straight to NotificationService's work handler. Finally it checks that
 * notification id 1 shows the app's reminder text.
 */
package com.eldator.monny.android.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.PowerManager;

import com.eldator.monny.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.util.AlarmScheduler;

/** The daily reminder: an alarm repeating each day whose broadcast ends in the app's notification. */
@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {

    @Test
    public void theDailyAlarmPostsTheReminderWhileTheScreenIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmScheduler.setDailyAlarm(app, 2130);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent keeps the intent it was made with; that intent is what the
        // receiver would get when the alarm fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), fired.getComponent().getClassName());

        // Reports the screen as off, the case the test name covers, before the service handles the
        // work.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        // onHandleWork is run directly on a created service, so the receiver and the job queue are
        // skipped.
        Robolectric.buildService(NotificationService.class).create().get().onHandleWork(fired);
        // The reminder is looked up under notification id 1.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(app.getString(R.string.notification_content), shadowOf(shown).getContentText());
    }
}
