/*
 * Caches the app's user settings, read through SettingsPreferences, in public fields, and pairs
 * them with setters that update the field and write the same preference key. The Context is held
 * weakly, so most instance methods return early, or return a default, once it has been collected.
 * Several setters assign the field before that check, so memory and storage can differ when the
 * write is skipped. Some flags have no field and are read from storage on every call. The
 * constructor runs loadSettings, which fills the fields, fixes up the backup timestamps and
 * schedules the daily alarm; the static helpers take a Context directly and touch storage only.
 */
package app.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import drive.DriveBackupFile;

import app.account.dao.MonnyPremiumState;

import com.dropbox.core.json.JsonReadException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldator.monny.android.MonnyApplication;

import app.util.AlarmScheduler;
import app.util.EntryPreferences;
import app.util.SettingsPreferences;
import app.util.AppUtilsKt;

import logging.Logger;

import com.dropbox.core.oauth.DbxCredential;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Each instance keeps its own copy of the cached fields, so a write made through one instance or
 * through a static helper is not seen by another instance until it calls loadSettings or
 * reloadBackupTimestamps.
 */
public final class AppSettings {

    /**
     * A weak reference does not keep the Context from being collected; once it is, get() returns
     * null, and every instance method that uses it checks for that first.
     */
    public final WeakReference<Context> contextRef;

    /**
     * True when either the "seting_music" or the "seting_video" key was true at load time;
     * setMusicEnabled and setMediaEnabled keep it in step afterwards.
     */
    public boolean mediaEnabled = false;
    public long rabbitTime = 0L;
    public boolean extraEnabled = false;
    public boolean calculatorKeyboard;
    public boolean decimals;
    /**
     * Epoch milliseconds; after loadSettings or reloadBackupTimestamps it is never 0 and never
     * later than the moment it was loaded.
     */
    public long latestBackupTimestamp;
    public long autobackupTimestamp;
    public boolean notificationEnabled;
    /**
     * Defaults to 2300 when unset and is handed unchanged to AlarmScheduler.setDailyAlarm.
     */
    public int notificationTime;
    public DriveBackupFile latestAutobackupFile;
    public DbxCredential dropboxCredential;
    public long watchingAdsTimestamp;
    /**
     * Snapshot taken at load time only; incrementActionThreshold and resetActionThreshold change
     * storage, not this field, so getActionThreshold, which reads storage, gives the current
     * count.
     */
    public int actionThreshold;
    public boolean descriptionHistoryEnabled;
    public boolean rateSubmitted;
    /**
     * Load-time snapshot as well; recordLaunchDay updates only storage, and getNumDaysLaunching
     * reads the live value.
     */
    public int numDaysLaunching;

    /**
     * Loads everything at once with the given context, which also schedules the daily alarm when
     * notifications are on.
     */
    public AppSettings(Context context) {
        contextRef = new WeakReference<>(context);
        loadSettings(context);
    }

    /**
     * Rereads both backup timestamps and applies the same normalisation as loadSettings, writing
     * back any corrected value. Example: stored latest is one hour ahead and autobackup is 0, so
     * latest becomes now; with autobackup at 1000 it becomes 1000.
     */
    public void reloadBackupTimestamps() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        autobackupTimestamp = SettingsPreferences.getLong2(
                context,
                "SETTING_AUTOBACKUP_TIMESTAMP",
                0L);
        latestBackupTimestamp = SettingsPreferences.getLong2(
                context,
                "SETTING_LATEST_BACKUP_TIMESTAMP",
                0L);
        // a timestamp in the future falls back to the autobackup time, or to now
        if (latestBackupTimestamp > System.currentTimeMillis()) {
            // An autobackup value of 0 means none was ever recorded, so it cannot serve as the
            // fallback.
            latestBackupTimestamp = autobackupTimestamp != 0 ?
                    autobackupTimestamp :
                    System.currentTimeMillis();
            SettingsPreferences.putLong2(
                    context,
                    "SETTING_LATEST_BACKUP_TIMESTAMP",
                    latestBackupTimestamp);
        } else if (latestBackupTimestamp == 0) {
            // A stored 0 is taken as never set; it is replaced by the current time and persisted,
            // so later loads see a real time.
            latestBackupTimestamp = System.currentTimeMillis();
            SettingsPreferences.putLong2(
                    context,
                    "SETTING_LATEST_BACKUP_TIMESTAMP",
                    latestBackupTimestamp);
        }
    }

    /**
     * Refills every cached field from storage and may rewrite the latest-backup timestamp. Each
     * call with notifications on schedules the daily alarm again.
     */
    public void loadSettings(Context context) {
        mediaEnabled = SettingsPreferences.getBoolean2(
                context,
                "seting_music",
                false);
        // Falls back to the video key only when music is off. Example: music false and video true
        // give mediaEnabled true.
        if (!mediaEnabled) {
            mediaEnabled = SettingsPreferences.getBoolean2(
                    context,
                    "seting_video",
                    false);
        }
        rabbitTime = SettingsPreferences.getLong2(
                context,
                "setting_rabbit_time",
                0L);
        // The key must match the one setLatestAutobackupFile writes.
        latestAutobackupFile = EntryPreferences.loadEntry(context,
                "lastest_autobackup_file");
        autobackupTimestamp = SettingsPreferences.getLong2(
                context,
                "SETTING_AUTOBACKUP_TIMESTAMP",
                0L);
        latestBackupTimestamp = SettingsPreferences.getLong2(
                context,
                "SETTING_LATEST_BACKUP_TIMESTAMP",
                0L);
        // a timestamp in the future falls back to the autobackup time, or to now
        if (latestBackupTimestamp > System.currentTimeMillis()) {
            latestBackupTimestamp = autobackupTimestamp != 0 ?
                    autobackupTimestamp :
                    System.currentTimeMillis();
            SettingsPreferences.putLong2(
                    context,
                    "SETTING_LATEST_BACKUP_TIMESTAMP",
                    latestBackupTimestamp);
        } else if (latestBackupTimestamp == 0) {
            latestBackupTimestamp = System.currentTimeMillis();
            SettingsPreferences.putLong2(
                    context,
                    "SETTING_LATEST_BACKUP_TIMESTAMP",
                    latestBackupTimestamp);
        }
        calculatorKeyboard = SettingsPreferences.getBoolean2(
                context,
                "setting_calculator_keyboard",
                true);
        notificationEnabled = SettingsPreferences.getBoolean2(
                context,
                "setting_notification",
                true);
        notificationTime = SettingsPreferences.getInt2(
                context,
                "setting_notification_time",
                2300);
        decimals = SettingsPreferences.getBoolean2(
                context,
                "setting_decimals",
                false);
        // loadDropboxCredential returns the current field when it is already set, so reloading
        // does not reread the stored credential.
        dropboxCredential = loadDropboxCredential(context);
        watchingAdsTimestamp = SettingsPreferences.getLong2(
                context,
                "setting_watching_ads_timestamp",
                0L);
        actionThreshold = SettingsPreferences.getInt2(
                context,
                "setting_action_threahold",
                0);
        descriptionHistoryEnabled = SettingsPreferences.getBoolean2(
                context,
                "SETTING_DESCRIPTION_HISTORY_ENABLE",
                true);
        rateSubmitted = SettingsPreferences.getBoolean2(
                context,
                "setting_rate_submitted",
                false);
        numDaysLaunching = SettingsPreferences.getInt2(
                context,
                "setting_num_days_launching",
                0);
        // With notifications off no alarm call is made here.
        if (notificationEnabled) {
            AlarmScheduler.setDailyAlarm(context, notificationTime);
        }
    }

    /**
     * Does nothing when the context is gone; the counter exists only in storage.
     */
    public void incrementActionThreshold() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.incrementInt(
                context,
                "setting_action_threahold",
                0);
    }

    public void resetActionThreshold() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putInt2(
                context,
                "setting_action_threahold",
                0);
    }

    /**
     * Reads storage each time rather than any cached field.
     */
    public boolean isVideoEnabled() {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        return SettingsPreferences.getBoolean2(
                context,
                "seting_video",
                false);
    }

    /**
     * Turning music off is refused while video is on, because mediaEnabled covers both. Example:
     * video true and enabled false leave the field and the key untouched. Turning it on always
     * writes.
     */
    public void setMusicEnabled(boolean enabled) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        boolean isVideoEnabled = SettingsPreferences.getBoolean2(
                context,
                "seting_video",
                false);
        if (isVideoEnabled && !enabled) {
            return;
        }
        mediaEnabled = enabled;
        SettingsPreferences.putBoolean2(
                context,
                "seting_music",
                enabled);
    }

    /**
     * Writes both keys, so the next loadSettings gives the same combined value; the field changes
     * even when the context is gone.
     */
    public void setMediaEnabled(boolean enabled) {
        mediaEnabled = enabled;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "seting_video",
                enabled);
        SettingsPreferences.putBoolean2(
                context,
                "seting_music",
                enabled);
    }

    public boolean isMediaEnabled() {
        return mediaEnabled;
    }

    /**
     * Also true when extraEnabled is set, whatever the music and video keys hold.
     */
    public boolean isAnyMediaEnabled() {
        return mediaEnabled || extraEnabled;
    }

    /**
     * applyPasscodeFlag reads this same key to choose the window flag.
     */
    public void setPasscodeEnabled(boolean enabled) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "setting_passcode",
                enabled);
    }

    public boolean isPasscodeEnabled() {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        return SettingsPreferences.getBoolean2(
                context,
                "setting_passcode",
                false);
    }

    public void setExitFromDashboardOnly(boolean exitFromDashboardOnly) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "exit_from_dashboard_only",
                exitFromDashboardOnly);
    }

    public boolean isExitFromDashboardOnly() {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        return SettingsPreferences.getBoolean2(
                context,
                "exit_from_dashboard_only",
                false);
    }

    public void setDynamicInputDate(boolean dynamicInputDate) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "setting_dynamic_input_date",
                dynamicInputDate);
    }

    /**
     * Returns true when the context is gone, matching the stored default.
     */
    public boolean isDynamicInputDate() {
        Context context = contextRef.get();
        if (context == null) {
            return true;
        }
        return SettingsPreferences.getBoolean2(
                context,
                "setting_dynamic_input_date",
                true);
    }

    /**
     * Defaults to true both when the key is unset and when the context is gone.
     */
    public boolean isSoundEnabled() {
        Context context = contextRef.get();
        if (context == null) {
            return true;
        }
        return SettingsPreferences.getBoolean2(
                context,
                "setting_sound",
                true);
    }

    public void setSoundEnabled(boolean enabled) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "setting_sound",
                enabled);
    }

    /**
     * Writes storage only; live instances keep their old field until reloadBackupTimestamps or
     * loadSettings runs.
     */
    public static void storeAutobackupTimestamp(Context context, long timestamp) {
        SettingsPreferences.putLong2(
                context,
                "SETTING_AUTOBACKUP_TIMESTAMP",
                timestamp);
    }

    /**
     * Storage only, as above; no normalisation is applied until the next reload.
     */
    public static void storeLatestBackupTimestamp(Context context, long timestamp) {
        SettingsPreferences.putLong2(
                context,
                "SETTING_LATEST_BACKUP_TIMESTAMP",
                timestamp);
    }

    /**
     * The field is updated even when the context is gone and nothing is persisted.
     */
    public void setAutobackupTimestamp(long timestamp) {
        autobackupTimestamp = timestamp;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putLong2(
                context,
                "SETTING_AUTOBACKUP_TIMESTAMP",
                timestamp);
    }

    public void setLatestBackupTimestamp(long timestamp) {
        latestBackupTimestamp = timestamp;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putLong2(
                context,
                "SETTING_LATEST_BACKUP_TIMESTAMP",
                timestamp);
    }

    public void setRateSubmitted(boolean rateSubmitted) {
        this.rateSubmitted = rateSubmitted;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "setting_rate_submitted",
                rateSubmitted);
    }

    /**
     * Counts distinct launch days: the counter rises only when today's value is strictly greater
     * than the last one stored. Example: a second launch on the same day sees equal values and
     * does nothing, and a clock set back does nothing either.
     */
    public void recordLaunchDay(final Context context) {
        long todayMillis = AppUtilsKt.getTodayMillis();
        long lastTimestamp = SettingsPreferences.getLong2(
                context,
                "setting_last_day_launching",
                0L);
        if (todayMillis > lastTimestamp) {
            SettingsPreferences.putLong2(
                    context,
                    "setting_last_day_launching",
                    todayMillis);
            SettingsPreferences.incrementInt(
                    context,
                    "setting_num_days_launching",
                    0);
        }
    }

    /**
     * Keeps the newest day on which the ad was clicked; an older or equal day leaves the stored
     * value alone.
     */
    public void recordSnackAdClick(final Context context) {
        long todayMillis = AppUtilsKt.getTodayMillis();
        long lastTimestamp = SettingsPreferences.getLong2(
                context,
                "setting_last_day_clicked_snack_ad",
                0L);
        if (todayMillis > lastTimestamp) {
            SettingsPreferences.putLong2(
                    context,
                    "setting_last_day_clicked_snack_ad",
                    todayMillis);
        }
    }

    /**
     * True only when the stored day equals today's value from getTodayMillis, so a click recorded
     * on an earlier day gives false.
     */
    public boolean isSnackAdClickedToday(final Context context) {
        long todayMillis = AppUtilsKt.getTodayMillis();
        long lastTimestamp = SettingsPreferences.getLong2(
                context,
                "setting_last_day_clicked_snack_ad",
                0L);
        return lastTimestamp == todayMillis;
    }

    /**
     * Stores the credential's toString() form, which loadDropboxCredential parses with
     * DbxCredential.Reader; passing null writes null.
     */
    public void setDropboxCredential(DbxCredential dropboxCredential) {
        this.dropboxCredential = dropboxCredential;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putString2(
                context,
                "setting_dropbox_credential",
                dropboxCredential != null ?
                        dropboxCredential.toString() :
                        null);
    }

    /**
     * Returns the cached credential when there is one or when there is no context. Otherwise it
     * parses the stored text; a parse failure is sent to Crashlytics and null is returned, leaving
     * the field null so the next call tries again.
     */
    public DbxCredential loadDropboxCredential(final Context context) {
        if (context == null || this.dropboxCredential != null) {
            return this.dropboxCredential;
        }
        String value = SettingsPreferences.getString2(
                context,
                "setting_dropbox_credential",
                null);
        if (value != null) {
            try {
                this.dropboxCredential = DbxCredential.Reader.readFully(value);
            } catch (JsonReadException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        return this.dropboxCredential;
    }

    /**
     * Saved under the same key that loadSettings reads back through EntryPreferences.
     */
    public void setLatestAutobackupFile(final DriveBackupFile latestAutobackupFile) {
        this.latestAutobackupFile = latestAutobackupFile;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        EntryPreferences.saveEntry(
                context,
                "lastest_autobackup_file",
                latestAutobackupFile);
    }

    /**
     * Uses the application context, not contextRef, so it writes even after the held context is
     * gone.
     */
    public void setBackupReminderEnabled(boolean enabled) {
        SettingsPreferences.putBoolean2(
                MonnyApplication.getAppContext(),
                "SETTING_BACKUP_REMNDER_ENABLED",
                enabled);
    }

    public void setCalculatorKeyboard(boolean enabled) {
        this.calculatorKeyboard = enabled;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "setting_calculator_keyboard",
                enabled);
    }

    public void setDecimals(boolean enabled) {
        this.decimals = enabled;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "setting_decimals",
                enabled);
    }

    /**
     * Returns null when the context is gone or the key was never written.
     */
    public String getCustomValue() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        return SettingsPreferences.getString2(
                context,
                "setting_aabbcc",
                null);
    }

    public void setCustomValue(String customValue) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putString2(
                context,
                "setting_aabbcc",
                customValue);
    }

    /**
     * Only stores the flag; the daily alarm is scheduled in loadSettings.
     */
    public void setNotificationEnabled(boolean enabled) {
        this.notificationEnabled = enabled;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "setting_notification",
                enabled);
    }

    /**
     * Only stores the time; the alarm picks it up when loadSettings next runs.
     */
    public void setNotificationTime(int notificationTime) {
        this.notificationTime = notificationTime;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putInt2(
                context,
                "setting_notification_time",
                notificationTime);
    }

    public void setSpaEnabled(boolean spaEnabled) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "setting_s_p_a",
                spaEnabled);
    }

    public boolean isSpaEnabled() {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        return SettingsPreferences.getBoolean2(
                context,
                "setting_s_p_a",
                false);
    }

    public void setRabbitTime(long rabbitTime) {
        this.rabbitTime = rabbitTime;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putLong2(
                context,
                "setting_rabbit_time",
                rabbitTime);
    }

    /**
     * Changes only the "setting_p_p_p" key, which getSettingsSnapshot reads; the extraEnabled
     * field is left as it is.
     */
    public void setExtraFlag(boolean extraEnabled) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "setting_p_p_p",
                extraEnabled);
    }

    /**
     * checkVersionUpgrade calls this with false when it detects a higher version code.
     */
    public void setRateRejected(boolean rateRejected) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "setting_rate_rejected",
                rateRejected);
    }

    public boolean isCalculatorKeyboard() {
        return calculatorKeyboard;
    }

    public long getLatestBackupTimestamp() {
        return latestBackupTimestamp;
    }

    public long getAutobackupTimestamp() {
        return autobackupTimestamp;
    }

    /**
     * Reads through the application context and defaults to true when the key is unset.
     */
    public boolean isBackupReminderEnabled() {
        return SettingsPreferences.getBoolean2(
                MonnyApplication.getAppContext(),
                "SETTING_BACKUP_REMNDER_ENABLED",
                true);
    }

    /**
     * False when the context is gone or the key is unset; initAnimationEnabled seeds the key.
     */
    public boolean isAnimationEnabled() {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        return SettingsPreferences.getBoolean2(
                context,
                "SETTING_ANIMATION_ENABLE",
                false);
    }

    /**
     * Seeds the key only once: an existing value, including one the user chose, is kept. Otherwise
     * it is set from the system animator duration scale, read as 1.0 when absent. Example: a scale
     * of 0 stores false and 0.5 stores true.
     */
    public static void initAnimationEnabled(Context context) {
        if (SettingsPreferences.contains2(
                context, "SETTING_ANIMATION_ENABLE")) {
            return;
        }
        float duration = Settings.Global.getFloat(
                context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1.0f);
        SettingsPreferences.putBoolean2(
                context,
                "SETTING_ANIMATION_ENABLE",
                duration > 0f);
    }

    public boolean isDecimals() {
        return decimals;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public int getNotificationTime() {
        return notificationTime;
    }

    public DriveBackupFile getLatestAutobackupFile() {
        return latestAutobackupFile;
    }

    public long getWatchingAdsTimestamp() {
        return watchingAdsTimestamp;
    }

    /**
     * The field is set first, so isWatchingAdsWithin sees the new time even when nothing is
     * persisted.
     */
    public void setWatchingAdsTimestamp(long watchingAdsTimestamp) {
        this.watchingAdsTimestamp = watchingAdsTimestamp;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putLong2(
                context,
                "setting_watching_ads_timestamp",
                watchingAdsTimestamp);
    }

    /**
     * Uses the cached timestamp and an inclusive window. Example: watched 1000 ms ago with a
     * window of 5000 gives true. A timestamp in the future makes diff negative and gives false,
     * and the default 0 gives a diff far larger than any realistic window.
     */
    public boolean isWatchingAdsWithin(long milliseconds) {
        long diff = System.currentTimeMillis() - watchingAdsTimestamp;
        Logger.log("diff: " + diff);
        return 0 <= diff && diff <= milliseconds;
    }

    public int getActionThreshold() {
        Context context = contextRef.get();
        if (context == null) {
            return 0;
        }
        return SettingsPreferences.getInt2(
                context,
                "setting_action_threahold",
                0);
    }

    public long getRabbitTime() {
        return rabbitTime;
    }

    /**
     * Returns null when the context is gone. It combines the cached mediaEnabled with the video
     * and "setting_p_p_p" keys read now; every other constructor argument is a fixed constant.
     */
    public MonnyPremiumState getSettingsSnapshot() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        boolean isVideoEnabled = SettingsPreferences.getBoolean2(
                context,
                "seting_video",
                false);
        boolean isPPPEnabled = SettingsPreferences.getBoolean2(
                context,
                "setting_p_p_p",
                false);
        return new MonnyPremiumState(
                mediaEnabled,
                "",
                false,
                isVideoEnabled,
                isPPPEnabled,
                false,
                false,
                false);
    }

    public boolean isDescriptionHistoryEnabled() {
        return descriptionHistoryEnabled;
    }

    public void setDescriptionHistoryEnabled(boolean descriptionHistoryEnabled) {
        this.descriptionHistoryEnabled = descriptionHistoryEnabled;
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "SETTING_DESCRIPTION_HISTORY_ENABLE",
                descriptionHistoryEnabled);
    }

    /**
     * Read from storage each time; false when the context is gone.
     */
    public boolean isRateRejected() {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        return SettingsPreferences.getBoolean2(
                context,
                "setting_rate_rejected",
                false);
    }

    public boolean isRateSubmitted() {
        return rateSubmitted;
    }

    /**
     * Live value from storage, unlike the numDaysLaunching field.
     */
    public int getNumDaysLaunching() {
        Context context = contextRef.get();
        if (context == null) {
            return 0;
        }
        return SettingsPreferences.getInt2(
                context,
                "setting_num_days_launching",
                0);
    }

    /**
     * The stored code defaults to 0, so the first run with any positive installed version code
     * counts as an upgrade. A higher code is stored and clears the rate rejection. Any exception,
     * such as a failed package lookup, is logged and leaves the stored code unchanged.
     */
    public void checkVersionUpgrade(Context context) {
        try {
            int oldVersionCode = SettingsPreferences.getInt2(
                    context,
                    "setting_app_version_code",
                    0);
            PackageInfo packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            int newVersionCode = packageInfo.versionCode;
            if (newVersionCode > oldVersionCode) {
                SettingsPreferences.putInt2(
                        context,
                        "setting_app_version_code",
                        newVersionCode);
                setRateRejected(false);
            }
        } catch (Exception e) {
            Logger.error(e, "fail to get & set app versionCode");
        }
    }

    /**
     * The key string is used exactly as markAdsReasonSeen writes it.
     */
    public boolean hasSeenAdsReason() {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        return SettingsPreferences.getBoolean2(
                context,
                "SETTING_SEEM_ADS_REASON",
                false);
    }

    public void markAdsReasonSeen() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SettingsPreferences.putBoolean2(
                context,
                "SETTING_SEEM_ADS_REASON",
                true);
    }

    /**
     * Works out the result once and caches it in preferences, so later calls only read the stored
     * value. The mobile country code is the first three characters of the network operator, and a
     * string shorter than three gives 0. The default locale must equal Locale.TRADITIONAL_CHINESE
     * exactly. Any exception yields false, and that false is stored too, so it is never
     * recomputed.
     */
    public static boolean isQrcodeEnabledByRegion(
            final Context context) {
        boolean contains = SettingsPreferences.contains2(
                context,
                "setting_qrcode");
        if (contains) {
            return SettingsPreferences.getBoolean2(
                    context,
                    "setting_qrcode",
                    false);
        }
        boolean qrcodeEnabled = false;
        try {
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = tm.getNetworkOperator();
            int mcc = 0;
            if (networkOperator.length() >= 3) {
                mcc = Integer.valueOf(networkOperator.substring(0, 3));
            }
            boolean zhTW = Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE);
            // 466 is Taiwan's mobile country code
            qrcodeEnabled = mcc == 466 || zhTW;
        } catch (Exception e) {
            // keep the feature off when the operator cannot be read
        }
        SettingsPreferences.putBoolean2(
                context,
                "setting_qrcode",
                qrcodeEnabled);
        return qrcodeEnabled;
    }

    /**
     * Must be called for each activity, since the flag is per window. FLAG_SECURE blocks
     * screenshots and hides the window's content in the recent-apps view while the passcode is on;
     * when it is off, clearing the flag undoes an earlier call.
     */
    public static void applyPasscodeFlag(final Activity activity) {
        boolean activated = SettingsPreferences.getBoolean2(
                activity,
                "setting_passcode",
                false);
        if (activated) {
            activity.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
