package app.jalrerex;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.data.DatabaseManager;
import app.util.SettingsPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard's budget health check on a database without the abnormal 2023 budgets. */
@RunWith(RobolectricTestRunner.class)
public class BudgetHealthCheckerTest {

    @After
    public void close() {
        DatabaseManager.instance.getDatabase().close();
        DatabaseManager.instance = null;
    }

    @Test
    public void cleanDatabaseMarksTheCheckDoneAndFlagsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BudgetHealthChecker.INSTANCE.startDetectJob(DatabaseManager.getOrCreate(context).getDatabase());
        String key = BudgetHealthChecker.INSTANCE.getTEST_LIMIT_ID();
        for (int i = 0; i < 100 && SettingsPreferences.getInt2(context, key, 0) < 10; i++) {
            Thread.sleep(50);
        }
        assertEquals(10, SettingsPreferences.getInt2(context, key, 0));
        assertEquals(false, SettingsPreferences.getBoolean2(context, BudgetHealthChecker.INSTANCE.getABNORMAL_BUDGET_KEY(), false));
    }
}
