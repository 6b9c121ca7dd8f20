package app.ui;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import ads.ImportResult;
import app.account.dao.RecurringEntryStore;
import app.data.DatabaseManager;
import app.util.AppUtilsKt;
import com.eldator.monny.android.model.AccountDao;

/** Budgets and recurring entries, as the app's start and screens store them. */
@RunWith(RobolectricTestRunner.class)
public class BudgetRecurringTest {

    private static void start() {
        new ImportResult(RuntimeEnvironment.getApplication()).getEvents().blockingLast();
    }

    private static int createdEntries(long recurringKey) {
        try (Cursor c = DatabaseManager.sharedDao.query("select count(*) from MNEntry where repeat_f_key = ?",
                new Object[]{recurringKey})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void monthlyRecurringEntryGetsItsDueEntriesAtStart() {
        DatabaseManager.instance = null;
        start();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(AppUtilsKt.getTodayMillis());
        start.add(Calendar.MONTH, -2);
        RecurringEntryStore.RecurringEntry item = new RecurringEntryStore.RecurringEntry();
        item.repeatMode = 3;
        item.amount = 12;
        item.categoryType = 1;
        item.categoryId = 1;
        item.startDate = start.getTimeInMillis();
        item.endDate = AppUtilsKt.getTodayMillis() + 365L * 86400000;
        item.accountKey = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        long key = new RecurringEntryStore().insertEntry(item);

        start();
        assertEquals(3, createdEntries(key));
        start();
        assertEquals(3, createdEntries(key));
    }
}
