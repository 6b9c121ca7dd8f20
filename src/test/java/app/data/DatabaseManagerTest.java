/*
 * Checks that saving goals survive a round trip through SavingRepository. It also checks that a
 * version-3 file, made by stripping the savings tables from a fresh database, migrates back to
 * version 4 with its rows. DatabaseManager's shared instance is cleared before each test and its
 * database closed after it, so every test opens the file anew.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldator.monny.android.model.MNSaving;
import com.eldator.monny.android.model.db.SavingWithAccounts;

import app.repository.SavingRepository;

import java.util.Collections;
import java.util.Date;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database as the app opens it: through DatabaseManager, Room and the legacy handle. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        DatabaseManager.instance = null;
    }

    @After
    public void close() {
        DatabaseManager.instance.getDatabase().close();
        DatabaseManager.instance = null;
    }

    /**
     * Runs one suspend call from Java: runBlocking hands the lambda a continuation, blocks until
     * the call returns, and the result comes back as T without a check.
     */
    private static <T> T await(Function1<Continuation<? super T>, Object> call) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke(continuation));
    }

    @Test
    public void editingSavingKeepsItAndDeletingRemovesIt() throws Exception {
        SavingRepository repository = new SavingRepository(DatabaseManager.getOrCreate(context).getDatabase());
        Date now = new Date();
        MNSaving saving = new MNSaving(0, "s1", "Trip", false, false, 500, 0, now, now, now, null, now, now);
        // insertSaving returns the new row's key, which every later load uses.
        long key = await(c -> repository.insertSaving(saving, Collections.emptyList(), c));

        SavingWithAccounts loaded = await(c -> repository.loadSaving(key, c));
        loaded.getSaving().setName("Bike");
        await(c -> repository.updateSaving(loaded.getSaving(), c));
        // The cast fixes await's type, which the assertion alone leaves open.
        assertEquals("Bike", ((SavingWithAccounts) await(c -> repository.loadSaving(key, c))).getSaving().getName());

        await(c -> repository.deleteSaving(loaded.getSaving(), c));
        assertNull(await(c -> repository.loadSaving(key, c)));
    }

    @Test
    public void version3DatabaseMigratesToVersion4KeepingItsRows() throws Exception {
        ContentValues account = new ContentValues();
        account.put("id", "a1");
        account.put("localIdentifier", "en_US");
        account.put("currency", "USD");
        account.put("createdAt", 1L);
        account.put("updatedAt", 1L);
        DatabaseManager manager = DatabaseManager.getOrCreate(context);
        DatabaseManager.sharedDao.insert("MNAccount", SQLiteDatabase.CONFLICT_NONE, account);
        // The database is closed so the file can be rewritten through a plain SQLite handle.
        manager.getDatabase().close();
        // Version 3 is version 4 without the savings tables.
        SQLiteDatabase v3 = SQLiteDatabase.openDatabase(context.getDatabasePath("monny_android.sqlite").getPath(), null, 0);
        v3.execSQL("DROP TABLE MNSavingAccountRelation");
        v3.execSQL("DROP TABLE MNSaving");
        v3.setVersion(3);
        v3.close();

        assertTrue(manager.isMigrationNeeded());
        assertTrue(manager.tryMigrate());
        try (Cursor c = DatabaseManager.sharedDao.rawQuery("SELECT id FROM MNAccount", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("a1", c.getString(0));
        }
        // Counting savings would fail on a missing table, so a count of zero shows the migration
        // recreated the savings tables, empty.
        assertEquals(0, (int) await(c -> manager.getDatabase().savingDao().countSavings(c)));
    }
}
