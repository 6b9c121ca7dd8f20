package com.eldator.monny.android.controller.backups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.model.AccountDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.dao.EntryTable;
import app.account.dao.SimpleDate;
import app.data.AppSettings;
import app.data.DatabaseManager;

/**
 * A week without a backup: the dashboard brings up the reminder, and two backs dismiss it for another week; linking
 * from it where Play services are missing says so.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupReminderTest {

    private final long eightDaysAgo = System.currentTimeMillis() - 8 * 24 * 3600_000L;

    /** An entry and a week without a backup: the app's next start brings up the reminder. */
    private BackupReminderActivity reminderAfterAWeek() throws Exception {
        Activity main = StartApp.FirstScreen.launch();
        SimpleDate today = new SimpleDate();
        new EntryTable().insertEntry(today.year, today.month, today.day, 5, 1, 1, "tea", null,
                new AccountDao(DatabaseManager.sharedDao).findFirst().key, null, null, false);
        AppSettings.storeLatestBackupTimestamp(main, eightDaysAgo);

        main = StartApp.FirstScreen.launch();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BackupReminderActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BackupReminderActivity.class, started).setup().get();
    }

    @Test
    public void aWeekWithoutBackupBringsTheReminderWhichTwoBacksDismiss() throws Exception {
        BackupReminderActivity reminder = reminderAfterAWeek();
        assertEquals(reminder.getString(R.string.prompt_backup_action_link),
                ((TextView) reminder.findViewById(R.id.action_button)).getText().toString());
        reminder.onBackPressed();
        assertEquals(View.VISIBLE, reminder.findViewById(R.id.warning_content).getVisibility());
        reminder.onBackPressed();
        assertTrue(reminder.isFinishing());
        assertTrue(new AppSettings(reminder).getLatestBackupTimestamp() > eightDaysAgo);
    }

    /** Linking on a device without Play services: the message tells it in words, not the error's key. */
    @Test
    public void linkingWithoutPlayServicesSaysSo() throws Exception {
        BackupReminderActivity reminder = reminderAfterAWeek();
        Screens.tap(reminder.findViewById(R.id.action_button));
        assertTrue(Screens.texts(reminder.getWindow().getDecorView()).contains("Google Play services are not available on this device."));
    }
}
