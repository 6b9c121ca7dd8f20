/*
 * Builds and posts a single notification that opens MainActivity when tapped and dismisses itself
 * afterwards. On Android O and later it first registers the "monny_channel" channel with sound and
 * vibration, since on those versions the channel governs them. On older versions the sound is set
 * on the builder instead. It uses the application context, so it needs no Activity, and any
 * exception from building or posting is reported to Crashlytics rather than thrown.
 */
package app.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import app.util.getPendingIntentFlags
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.eldator.monny.android.MonnyApplication
import com.eldator.monny.android.R
import com.eldator.monny.android.controller.MainActivity
import androidx.core.app.NotificationCompat

object NotificationHelper {

    fun showNotification() {

        val context = MonnyApplication.getAppContext()

        val notifyIntent = Intent(context, MainActivity::class.java)

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent,
        // combined with the flags from getPendingIntentFlags.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, notifyIntent,
            getPendingIntentFlags() or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The channel id must match the one registered below, or the notification will not show on
        // Android O and later.
        val builder =
            NotificationCompat.Builder(context, "monny_channel").setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setTicker(
                    context.getString(
                        R.string.notification_content
                    )
                )
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_content))
                .setSmallIcon(R.drawable.notification_status_bar_icon)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.getResources(),
                        R.mipmap.ic_launcher
                    )
                )
                .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //  channel id, channel name
            val importance: Int = NotificationManager.IMPORTANCE_DEFAULT

            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notificationChannel = NotificationChannel(
                "monny_channel",
                context.getString(R.string.notification),
                importance
            )

            // Channel sound and vibration take effect only when the channel is first created;
            // later calls cannot change them.
            notificationChannel.setSound(
                soundUri,
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
            )
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        } else {
            builder.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            )
        }

        try {
            val notification: Notification = builder.build()
            // The fixed id 1 makes each call replace the previous notification instead of adding
            // another.
            notificationManager.notify(1, notification)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
