/*
 * Schedules or cancels a daily broadcast to NotificationReceiver through AlarmManager. Both
 * methods build the same PendingIntent, with request code 0 and the same target. So the one given
 * to cancel matches any alarm set earlier, and setDailyAlarm replaces an old alarm instead of
 * adding one.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldator.monny.android.model.NotificationReceiver;

import java.util.Calendar;

public abstract class AlarmScheduler {
    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int flags = AppUtilsKt.getPendingIntentFlags();

        Intent intent = new Intent(context, NotificationReceiver.class);
        // FLAG_UPDATE_CURRENT is combined with the flags returned by
        // AppUtilsKt.getPendingIntentFlags.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_UPDATE_CURRENT);

        intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
        alarmManager.cancel(pendingIntent);
    }

    public static void setDailyAlarm(Context context, int time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int flags = AppUtilsKt.getPendingIntentFlags();

        Intent intent = new Intent(context, NotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_UPDATE_CURRENT);

        intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
        alarmManager.cancel(pendingIntent);

        // time is packed as hour*100 + minute, so 1830 gives hour 18 and minute 30.
        int hour = time / 100;
        int min = time % 100;

        Calendar calendarAlarm = Calendar.getInstance();
        Calendar calendarNow = Calendar.getInstance();
        calendarAlarm.set(Calendar.HOUR_OF_DAY, hour);
        calendarAlarm.set(Calendar.MINUTE, min);
        calendarAlarm.set(Calendar.SECOND, 0);
        // If today's time has already passed, the first trigger moves to tomorrow; at 19:00, a
        // 1830 alarm first fires the next day at 18:30.
        if (calendarNow.after(calendarAlarm)) {
            calendarAlarm.add(Calendar.DATE, 1);
        }

        // Repeats every 24 hours from the first trigger, waking the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarAlarm.getTimeInMillis(), 24 * AlarmManager.INTERVAL_HOUR, pendingIntent);
    }
}
