/*
 * Runs the budget health check across two app starts against two local servers. The test waits for
 * the first start to push the try count to 10, then checks that a zip of the database reached the
 * upload server. On the second start the health server names the uploaded device id, and the test
 * expects the abnormal-budget flag to be cleared and the budget deleted. The servers stop in
 * finally.
 */
package app.jalrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.database.Cursor;

import ads.ImportResult;
import app.data.DatabaseManager;
import app.util.SettingsPreferences;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.model.AccountDao;
import com.eldator.monny.android.model.BudgetModel;
import dbmigration.DbMigrationUploader;
import localserver.BudgetHealthServer;
import localserver.SupportUploadServer;

import java.io.File;
import java.util.Calendar;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard's budget health check, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BudgetHealthCheckerTest {
    /**
     * The upload server stores what it receives under this folder, which the test then lists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void close() {
        DatabaseManager.instance.getDatabase().close();
        DatabaseManager.instance = null;
    }

    /**
     * Reads the first column of the first row, which suits the count queries here because they
     * return one row.
     */
    private static long count(String sql) {
        try (Cursor c = DatabaseManager.sharedDao.query(sql)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void budgetFrom2023IsUploadedUnderTheDeviceIdAndRepairedWhenTheServerNamesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BudgetHealthChecker checker = BudgetHealthChecker.INSTANCE;
        SupportUploadServer upload = new SupportUploadServer(folder.getRoot());
        BudgetHealthServer health = null;
        try {
            // Points the uploader at the local server before any start, so uploads land in the
            // temporary folder.
            SettingsPreferences.putString2(context, DbMigrationUploader.INSTANCE.getSERVER_KEY(), upload.url());
            // the data of an earlier version: a budget for March 2023
            DatabaseManager.instance = null;
            // Blocks until ImportResult's event stream ends; the instance was cleared just before,
            // so the database is opened afresh.
            new ImportResult(context).getEvents().blockingLast();
            Calendar march = Calendar.getInstance();
            // clear zeroes every field, so start is local midnight on the first of the month and
            // the end is the 31st of the same month.
            march.clear();
            march.set(2023, Calendar.MARCH, 1);
            long start = march.getTimeInMillis();
            march.set(Calendar.DAY_OF_MONTH, 31);
            new BudgetModel(DatabaseManager.sharedDao).createBudget(300, 0, start, march.getTimeInMillis(),
                    new AccountDao(DatabaseManager.sharedDao).findFirst());

            StartApp.FirstScreen.launch();
            // Up to 100 settle rounds, stopping once the try count reaches 10.
            for (int i = 0; i < 100 && SettingsPreferences.getInt2(context, checker.getTEST_LIMIT_ID(), 0) < 10; i++) {
                StartApp.FirstScreen.settle();
            }
            assertEquals(10, SettingsPreferences.getInt2(context, checker.getTEST_LIMIT_ID(), 0));   // uploaded: no more tries
            File sent = new File(folder.getRoot(), "migrate-failed-db/android").listFiles()[0];   // named by the device id
            try (ZipFile zip = new ZipFile(sent)) {
                assertNotNull(zip.getEntry("monny_android.sqlite"));
            }

            // The uploaded file's name without .zip is the id the health server is set to name.
            health = new BudgetHealthServer(sent.getName().replace(".zip", ""));
            SettingsPreferences.putString2(context, checker.getHEALTH_SERVER_KEY(), health.url());
            StartApp.FirstScreen.launch();                                   // the next start
            for (int i = 0; i < 100 && SettingsPreferences.getBoolean2(context, checker.getABNORMAL_BUDGET_KEY(), false); i++) {
                StartApp.FirstScreen.settle();
            }
            // The default here is true, so the assertion passes only if the flag was written
            // false; the loop above, which defaults to false, stops at once if the flag is absent.
            assertFalse(SettingsPreferences.getBoolean2(context, checker.getABNORMAL_BUDGET_KEY(), true));
            assertEquals(0, count("SELECT count(*) FROM MNBudget"));
            assertEquals(0, count("SELECT count(*) FROM MNBudgetAccountPair"));
        } finally {
            upload.stop();
            if (health != null) health.stop();
        }
    }
}
