package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.account.dao.CategoryTable;
import app.account.dao.EntryTable;
import app.data.DatabaseManager;
import app.ui.DataCenterFragment;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.model.AccountDao;

/** The backup file: what it stores comes back on import, and the names the backup lists read. */
@RunWith(RobolectricTestRunner.class)
public class BackupFormatTest {

    @Test
    public void descriptionHistoryComesBackUnderItsCategory() throws Exception {
        Context context = StartApp.FirstScreen.launch();   // importData reads the app's models from its host
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        new EntryTable().insertEntry(2024, 3, 6, 120, 3, 1, "coffee", "e-1", account, null, null, false);
        DatabaseManager.sharedDao.execSQL("insert into MNDescriptionHistory (id, description, count, category_f_key, createdAt, updatedAt)"
                + " values ('d-1', 'coffee', 4, ?, 0, 0)", new Object[]{CategoryTable.findRowId(1, 3)});

        new BackupManager().exportFile(context, "local_2024_03_06(10_00)_1", "zip");
        DatabaseManager.sharedDao.execSQL("delete from MNDescriptionHistory");
        assertTrue(new BackupManager().importData(context, Uri.fromFile(new File(context.getFilesDir(), "local_2024_03_06(10_00)_1.zip"))));

        try (Cursor c = DatabaseManager.sharedDao.query("select c.categoryType, c.idValue, d.count from MNDescriptionHistory d"
                + " join MNCategory c on c._id = d.category_f_key where d.id = 'd-1'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
            assertEquals(3, c.getInt(1));
            assertEquals(4, c.getInt(2));
        }
    }

    @Test
    public void recordCountIsReadFromTheBackupName() {
        assertEquals(12, DataCenterFragment.parseTrailingNumber("local_2024_03_05(14_30)_12.zip"));
        assertEquals(12, DataCenterFragment.parseBackupTime("SystemRestore_2024_03_05(14_30)_12.zip"));
        assertEquals(0, DataCenterFragment.parseBackupTime("local.zip"));
    }
}
