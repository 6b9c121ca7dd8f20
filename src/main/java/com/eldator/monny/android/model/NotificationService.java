/*
 * Background job that shows the app's notification when the app is in the background or the screen
 * is off. enqueueWork submits the intent under a fixed job id, and onHandleWork checks screen
 * state, wakes the device for five seconds when needed, then calls the notification helper.
 */
package com.eldator.monny.android.model;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import app.notify.NotificationHelper;
import app.util.AppUtilsKt;

import androidx.core.app.JobIntentService;

public class NotificationService extends JobIntentService {

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        /*
         * This method calls the method enqueueWork()
         * that is implemented in the base class:
         */
        JobIntentService.enqueueWork(context, NotificationService.class, 1000, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        boolean screenOn = pm.isScreenOn();

        // A foreground app with the screen on gets no notification.
        if (!AppUtilsKt.isAppInBackground(getApplicationContext()) && screenOn) {
            return;
        }

        if (!screenOn) {
            // Turning on screen
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE,
                    "MonnyLock");
            // Timed acquires release themselves after 5000 ms, so no explicit release is needed.
            wl.acquire(5000);

            PowerManager.WakeLock wlCpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "MonnyCpuLock");
            wlCpu.acquire(5000);
        }

        NotificationHelper.INSTANCE.showNotification();
    }
}
