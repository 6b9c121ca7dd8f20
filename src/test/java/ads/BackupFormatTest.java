/*
 * Checks backups end to end. Each import test fills the database through the app's tables, exports
 * a zip with BackupManager, clears what it checks, imports the zip and reads the rows back. The
 * second test rebuilds the exported record bytes so that the import's first megabyte ends inside a
 * record's length field, and exportedRecords supplies those bytes by unzipping a fresh export. The
 * last test only parses backup file names.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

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
        // The history row points at its category by raw row id, looked up from the pair 1 and 3.
        DatabaseManager.sharedDao.execSQL("insert into MNDescriptionHistory (id, description, count, category_f_key, createdAt, updatedAt)"
                + " values ('d-1', 'coffee', 4, ?, 0, 0)", new Object[]{CategoryTable.findRowId(1, 3)});

        // The name ends in the record count 1, the form the last test parses.
        new BackupManager().exportFile(context, "local_2024_03_06(10_00)_1", "zip");
        DatabaseManager.sharedDao.execSQL("delete from MNDescriptionHistory");
        assertTrue(new BackupManager().importData(context, Uri.fromFile(new File(context.getFilesDir(), "local_2024_03_06(10_00)_1.zip"))));

        // Joining to MNCategory checks the imported row against categoryType and idValue, the pair
        // given to findRowId, so the check holds whatever _id the category has after import.
        try (Cursor c = DatabaseManager.sharedDao.query("select c.categoryType, c.idValue, d.count from MNDescriptionHistory d"
                + " join MNCategory c on c._id = d.category_f_key where d.id = 'd-1'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
            assertEquals(3, c.getInt(1));
            assertEquals(4, c.getInt(2));
        }
    }

    /** A backup over a megabyte is read a megabyte at a time: one whose first megabyte ends inside a record's length comes back whole. */
    @Test
    public void aBackupReadAcrossChunksComesBackWhole() throws Exception {
        Context context = StartApp.FirstScreen.launch();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        DatabaseManager.sharedDao.beginTransaction();
        for (int i = 0; i < 20000; i++) {
            new EntryTable().insertEntry(2024, 3, 6, 120, 3, 1, "coffee", String.format("e-%05d", i), account, null, null, false);
        }
        DatabaseManager.sharedDao.setTransactionSuccessful();
        DatabaseManager.sharedDao.endTransaction();
        String history = "insert into MNDescriptionHistory (id, description, count, category_f_key, createdAt, updatedAt) values ('d-1', ?, 4, ?, 0, 0)";
        // The description starts empty so the records are first measured without padding.
        DatabaseManager.sharedDao.execSQL(history, new Object[]{"", CategoryTable.findRowId(1, 3)});

        // The entries, all of one size, end the records: a longer description before them moves the first megabyte's end
        // to 4 bytes into an entry's 8-byte length.
        byte[] records = exportedRecords(context);
        // The loop grows size from 9 until the last two size-byte slots each open with a
        // little-endian length of size - 8, so size ends as one entry record's byte count with its
        // length field; entries whose body is 92 bytes give 100.
        int size = 9;
        ByteBuffer buffer = ByteBuffer.wrap(records).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.getLong(records.length - size) != size - 8 || buffer.getLong(records.length - 2 * size) != size - 8) size++;
        DatabaseManager.sharedDao.execSQL("delete from MNDescriptionHistory");
        // If each added character adds one byte, as the assertion below checks, this pad leaves
        // the megabyte mark 4 bytes into an entry: with 2,000,010 bytes and size 100 it pads 62,
        // giving 2,000,072, and 1,048,576 - 2,000,072 is 4 mod 100.
        DatabaseManager.sharedDao.execSQL(history, new Object[]{"c".repeat(Math.floorMod((1 << 20) - records.length - 4, size)),
                CategoryTable.findRowId(1, 3)});
        records = exportedRecords(context);
        assertTrue(records.length > 1 << 20);
        assertEquals(4, Math.floorMod((1 << 20) - records.length, size));

        File stored = new File(context.getFilesDir(), "local_2024_03_06(10_00)_20000.zip");   // stored: the first read is the first megabyte
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(stored))) {
            ZipEntry entry = new ZipEntry("local_2024_03_06(10_00)_20000.mdf");
            CRC32 crc = new CRC32();
            crc.update(records);
            // A STORED entry must have its size and CRC set before putNextEntry.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(records.length);
            entry.setCrc(crc.getValue());
            out.putNextEntry(entry);
            out.write(records);
        }
        // The entries are deleted so that the count afterwards comes only from the import.
        DatabaseManager.sharedDao.execSQL("delete from MNEntry");
        assertTrue(new BackupManager().importData(context, Uri.fromFile(stored)));
        assertEquals(20000, EntryTable.countAllEntries());
    }

    /**
     * Exports afresh and returns the uncompressed bytes of the zip's first entry.
     */
    private static byte[] exportedRecords(Context context) throws Exception {
        new BackupManager().exportFile(context, "export", "zip");
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(Files.readAllBytes(new File(context.getFilesDir(), "export.zip").toPath())))) {
            in.getNextEntry();
            return in.readAllBytes();
        }
    }

    @Test
    public void recordCountIsReadFromTheBackupName() {
        // The count is the number just before .zip, under either prefix; a name without one gives
        // 0.
        assertEquals(12, DataCenterFragment.parseTrailingNumber("local_2024_03_05(14_30)_12.zip"));
        assertEquals(12, DataCenterFragment.parseBackupRecordCount("SystemRestore_2024_03_05(14_30)_12.zip"));
        assertEquals(0, DataCenterFragment.parseBackupRecordCount("local.zip"));
    }
}
