/*
 * Opens the database the way the app does and checks that an entry written through the legacy
 * EntryTable reads back unchanged through Room's statistics DAO.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.eldator.monny.android.model.AccountDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.dao.CategoryTable;
import app.account.dao.EntryTable;
import app.account.dao.MNEntry;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The database as the app opens it (DatabaseManager.getOrCreate, then FirstRunData.seed). */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void open() {
        DatabaseManager.instance = null;
        // The category cache is cleared along with the instance, so no category from an earlier
        // test's database is served.
        CategoryTable.clearCache();
        DatabaseManager.getOrCreate(RuntimeEnvironment.getApplication());
        FirstRunData.seed();
    }

    @Test
    public void entryFromEntryTableReadsBackThroughTheEditorsDao() throws Exception {
        long accountKey = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        assertTrue(new EntryTable().insertEntry(2024, 3, 5, 12.5, 1, 1, "lunch", "entry-1",
                accountKey, null, null, true));

        // getById is a suspend function, so Java calls it through runBlocking, which supplies the
        // continuation and waits for the row.
        MNEntry entry = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                DatabaseManager.getInstance().getDatabase().statisticsDao().getById("entry-1", continuation));
        assertEquals(12.5, entry.getAmount(), 0);
        assertEquals("lunch", entry.getEntryDescription());
        assertEquals(accountKey, entry.getAccountKey());
        assertEquals(1, entry.getCategoryID());
    }
}
