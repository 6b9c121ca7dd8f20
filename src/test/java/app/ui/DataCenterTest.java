package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.model.AccountDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import app.account.dao.DataCenterAdapter;
import app.account.dao.EntryTable;
import app.data.DatabaseManager;
import app.util.SettingsPreferences;
import dbmigration.DbMigrationUploader;
import jxl.Sheet;
import jxl.Workbook;
import server.SupportUploadServer;

/**
 * The Data Center from the drawer: a local backup restores the entries; the Excel export writes them; the
 * support upload sends the database to its server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity openDataCenterWithTwoEntries() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        Calendar today = Calendar.getInstance();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        new EntryTable().insertEntry(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH),
                500, 0, 0, "salary", "e-1", account, null, null, false);
        new EntryTable().insertEntry(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH),
                120, 1, 1, "lunch", "e-2", account, null, null, false);
        Screens.openFromDrawer(activity, "Data Center");
        return activity;
    }

    private static void tapOption(Activity activity, String name) throws InterruptedException {
        ListView list = activity.findViewById(R.id.data_center_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DataCenterAdapter.ListItem && name.equals(((DataCenterAdapter.ListItem) item).name)) {
                list.performItemClick(null, i, i);
                StartApp.FirstScreen.settle();
                return;
            }
        }
        throw new AssertionError("no option " + name);
    }

    /** Lets the screen's background task run until its result is there (at most 20 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) StartApp.FirstScreen.settle();
    }

    private static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.FirstScreen.settle();
    }

    @Test
    public void localBackupThenRestoreBringsTheEntriesBack() throws Exception {
        Activity activity = openDataCenterWithTwoEntries();
        tapOption(activity, "Backups on this device");
        Screens.tap(activity.findViewById(R.id.backup_file_new_button));
        RecyclerView list = activity.findViewById(R.id.backup_file_listview);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        DatabaseManager.sharedDao.execSQL("delete from MNEntry");
        assertEquals(0, EntryTable.countAllEntries());
        Screens.tap(list.getChildAt(0).findViewById(R.id.backup_info));
        confirm();                                                   // "Import the backup …?"
        confirm();                                                   // "Your current records will be replaced"
        await(() -> EntryTable.countAllEntries() > 0);
        assertEquals(2, EntryTable.countAllEntries());
    }

    @Test
    public void restoreReplacesTheCurrentRecords() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        Calendar today = Calendar.getInstance();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        new EntryTable().insertEntry(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH),
                500, 0, 0, "salary", "e-1", account, null, null, false);
        Screens.openFromDrawer(activity, "Data Center");
        tapOption(activity, "Backups on this device");
        Screens.tap(activity.findViewById(R.id.backup_file_new_button));
        RecyclerView list = activity.findViewById(R.id.backup_file_listview);
        await(() -> list.getAdapter().getItemCount() > 0);
        new EntryTable().insertEntry(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH),
                120, 1, 1, "lunch", "e-2", account, null, null, false);
        new EntryTable().insertEntry(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH),
                80, 1, 2, "bus", "e-3", account, null, null, false);
        assertEquals(3, EntryTable.countAllEntries());

        Screens.tap(list.getChildAt(0).findViewById(R.id.backup_info));
        confirm();
        confirm();
        await(() -> "Done".equals(latestMessage()));
        assertEquals("Done", latestMessage());
        assertEquals(1, EntryTable.countAllEntries());
    }

    @Test
    public void damagedBackupIsRefusedAndTheRecordsStay() throws Exception {
        Activity activity = openDataCenterWithTwoEntries();
        tapOption(activity, "Backups on this device");
        Screens.tap(activity.findViewById(R.id.backup_file_new_button));
        RecyclerView list = activity.findViewById(R.id.backup_file_listview);
        await(() -> list.getAdapter().getItemCount() > 0);
        File[] backups = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("local_"));
        try (RandomAccessFile cut = new RandomAccessFile(backups[0], "rw")) {   // the file ends half way
            cut.setLength(cut.length() / 2);
        }

        Screens.tap(list.getChildAt(0).findViewById(R.id.backup_info));
        confirm();
        confirm();
        String refused = activity.getString(R.string.import_fail);
        await(() -> refused.equals(latestMessage()));
        assertEquals(refused, latestMessage());
        assertEquals(2, EntryTable.countAllEntries());
    }

    /** The text of the dialog shown last (the import's result). */
    private static String latestMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void emailBackupHandsTheZipToAMailApp() throws Exception {
        Activity activity = openDataCenterWithTwoEntries();
        tapOption(activity, "Back up by e-mail");
        Intent[] mail = new Intent[1];
        await(() -> (mail[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, mail[0].getAction());
        Uri zip = mail[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(zip.toString(), zip.getLastPathSegment().matches("SystemRestore_.*_2\\.zip"));
        assertTrue(activity.getContentResolver().openInputStream(zip).read() >= 0);
    }

    @Test
    public void excelExportWritesTheEntries() throws Exception {
        Activity activity = openDataCenterWithTwoEntries();
        tapOption(activity, "Export to Excel");
        Screens.tap(activity.findViewById(R.id.excel_export_start_button));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());   // "Processing…" goes when the file is written
        Sheet sheet = Workbook.getWorkbook(new File(activity.getFilesDir(), "MonnyExcel.xls")).getSheet(0);
        assertTrue(sheet.findCell("salary") != null && sheet.findCell("lunch") != null);
        assertTrue(sheet.findCell("Details") != null);
    }

    private static void sendToSupport(Activity activity, String code) throws InterruptedException {
        tapOption(activity, "Send data to support");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_secret)).setText(code);
        Screens.tap(dialog.findViewById(R.id.button_confirm));
    }

    @Test
    public void supportUploadSendsTheDatabaseForTheRightCodeOnly() throws Exception {
        SupportUploadServer server = new SupportUploadServer(folder.getRoot());
        try {
            SettingsPreferences.putString2(RuntimeEnvironment.getApplication(), DbMigrationUploader.INSTANCE.getSERVER_KEY(), server.url());
            Activity activity = openDataCenterWithTwoEntries();
            sendToSupport(activity, "monny");
            sendToSupport(activity, "monny+monny");
            File sent = new File(folder.getRoot(), "migrate-failed-db/android");
            await(() -> sent.list() != null && sent.list().length > 0);
            StartApp.FirstScreen.settle();
            assertEquals(1, sent.list().length);
            try (ZipFile zip = new ZipFile(sent.listFiles()[0])) {
                assertTrue(zip.getEntry("monny_android.sqlite") != null);
            }
        } finally {
            server.stop();
        }
    }
}
