package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.eldator.monny.android.model.AccountDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.account.dao.CategoryTable;
import app.account.dao.EntryTable;
import app.account.dao.MNEntry;
import app.account.dao.UserStore;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The database as the app opens it (DatabaseManager.getOrCreate, then FirstRunData.seed). */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void open() {
        DatabaseManager.instance = null;
        CategoryTable.clearCache();
        DatabaseManager.getOrCreate(RuntimeEnvironment.getApplication());
        FirstRunData.seed();
    }

    @Test
    public void newDatabaseHoldsUserMainAccountAndDefaultCategories() {
        assertNotNull(new UserStore(DatabaseManager.sharedDao).getUser());
        assertEquals("Main Account", new AccountDao(DatabaseManager.sharedDao).findFirst().name);
        List<CategoryTable.Category> income = new CategoryTable().listByType(0);
        List<CategoryTable.Category> expense = new CategoryTable().listByType(1);
        assertEquals(0, income.get(0).idValue);
        assertEquals("Income", income.get(0).label);
        assertEquals(14, expense.size());
        assertEquals("Food", expense.get(0).label);

        FirstRunData.seed();
        assertEquals(14, new CategoryTable().listByType(1).size());
    }

    @Test
    public void entryFromEntryTableReadsBackThroughTheEditorsDao() throws Exception {
        long accountKey = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        assertTrue(new EntryTable().insertEntry(2024, 3, 5, 12.5, 1, 1, "lunch", "entry-1",
                accountKey, null, null, true));

        MNEntry entry = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                DatabaseManager.getInstance().getDatabase().statisticsDao().getByName("entry-1", continuation));
        assertEquals(12.5, entry.getAmount(), 0);
        assertEquals("lunch", entry.getEntryDescription());
        assertEquals(accountKey, entry.getAccountKey());
        assertEquals(1, entry.getCategoryID());
    }
}
