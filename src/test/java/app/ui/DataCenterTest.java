/*
 * Runs each Data Center feature from the drawer against two records inserted for today, then
 * checks the database, the files written or the servers' folders. Helpers tap list options by
 * name, confirm the latest dialog, swipe rows and wait by calling settle repeatedly until a
 * condition holds. Google Drive tests swap in shadows for the Play services check and the token
 * call, and they point GoogleDriveManager, DropboxClientHolder and the support uploader at servers
 * created on a temporary folder by writing each one's server setting first. Tests that must
 * control background work hold AsyncTask jobs in a list and run them at chosen moments.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dropbox.core.android.AuthActivity;
import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.controller.MainActivity;
import com.eldator.monny.android.model.AccountDao;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.account.dao.DataCenterAdapter;
import app.account.dao.EntryTable;
import app.data.DatabaseManager;
import app.dropbox.DropboxClientHolder;
import app.util.SettingsPreferences;
import dbmigration.DbMigrationUploader;
import drive.GoogleDriveManager;
import jxl.Sheet;
import jxl.Workbook;
import localserver.DriveServer;
import localserver.DropboxServer;
import localserver.SupportUploadServer;

/**
 * The Data Center from the drawer: a local backup restores the entries; the Excel export writes them; Google Drive
 * and Dropbox back up, list, restore and delete on their local stand-ins, and a due Drive auto-backup runs at the
 * start; the support upload sends the database to its server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
    /**
     * Gives each test a fresh folder for the servers' files, deleted afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Activity openDataCenterWithTwoEntries() throws Exception {
        // The records are inserted after launch but before the Data Center opens, so every backup
        // and export in these tests starts with exactly salary and lunch.
        Activity activity = StartApp.FirstScreen.launch();
        addEntry(500, 0, "salary");
        addEntry(120, 1, "lunch");
        Screens.openFromDrawer(activity, "Data Center");
        return activity;
    }

    private static void addEntry(long amount, int type, String description) {
        // Calendar months start at 0, hence the +1 for the entry's month; the record is dated
        // today in the default time zone.
        Calendar today = Calendar.getInstance();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        // type is passed twice, so salary gets 0 in both places and lunch gets 1; the eighth
        // argument is just the description prefixed with "e-", and the record goes into the first
        // account.
        new EntryTable().insertEntry(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH),
                amount, type, type, description, "e-" + description, account, null, null, false);
    }

    /** The device's Google account, and the app's permission to see it. */
    private static void googleAccountOnDevice() {
        // Adds an account of type com.google to the shadow AccountManager and grants GET_ACCOUNTS,
        // so the account picker and token call find it.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("me@example.com", "com.google"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }

    /** Google Play services on the device: there and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesOnDevice {
        /**
         * Reports SUCCESS whatever the context, so linking proceeds; without this shadow, linking
         * shows the not-available message checked in aDriveLinkErrorStaysUntilOk.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The OAuth token that Play services gives the app for the account. */
    @Implements(GoogleAuthUtil.class)
    public static class TokenFromPlayServices {
        /**
         * Builds the token from the account name, with no network call.
         */
        @Implementation
        protected static String getToken(Context context, String accountName, String scope) {
            return "token-of-" + accountName;
        }
    }

    private static String records(RecyclerView list, int row) {
        // row is a child index, so it counts only laid-out rows, with the topmost one at 0.
        return ((TextView) list.getChildAt(row).findViewById(R.id.backup_num_records)).getText().toString();
    }

    /** A finger swipes the row to the left across the list. */
    private static void swipeLeft(RecyclerView list, int row) throws InterruptedException {
        // Eleven events 20 ms apart make a 200 ms gesture along the row's vertical middle; x
        // starts at width - 1 and falls by a tenth of the width each step, e.g. at step 5 it is
        // width * 5 / 10 - 1, and ends at -1 on the ACTION_UP of step 10.
        long time = SystemClock.uptimeMillis();
        float y = list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f;
        float width = list.getWidth();
        for (int step = 0; step <= 10; step++) {
            // Step 0 is the press, step 10 the release, and steps 1 to 9 are moves.
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, action, width * (10 - step) / 10 - 1, y, 0));
        }
        StartApp.FirstScreen.settle();
    }

    private static void tapOption(Activity activity, String name) throws InterruptedException {
        ListView list = activity.findViewById(R.id.data_center_listview);
        // Only DataCenterAdapter.ListItem entries have a name; other items in the adapter are
        // skipped, and the first match is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DataCenterAdapter.ListItem && name.equals(((DataCenterAdapter.ListItem) item).name)) {
                // performItemClick with a null view still calls the list's item click listener
                // with the position and id.
                list.performItemClick(null, i, i);
                StartApp.FirstScreen.settle();
                return;
            }
        }
        // Reached only if no option has that name.
        throw new AssertionError("no option " + name);
    }

    /** Lets the screen's background task run until its result is there (at most 20 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Makes at most 100 settle calls and returns quietly on a timeout; the assertion after
        // each call then reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) StartApp.FirstScreen.settle();
    }

    private static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.FirstScreen.settle();
    }

    /** Backs up on this device from the Data Center: the list of the device's backups. */
    private static RecyclerView backUpOnThisDevice(Activity activity) throws InterruptedException {
        tapOption(activity, "Backups on this device");
        Screens.tap(activity.findViewById(R.id.backup_file_new_button));
        RecyclerView list = activity.findViewById(R.id.backup_file_listview);
        // Waits until the new backup appears as the list's first item.
        await(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void restoringALocalBackupReplacesTheCurrentRecords() throws Exception {
        Activity activity = openDataCenterWithTwoEntries();
        RecyclerView list = backUpOnThisDevice(activity);
        // The list holds just the backup made above: the two records salary and lunch.
        assertEquals(1, list.getAdapter().getItemCount());

        // The records are changed after the backup (salary removed, bus added), so a restore that
        // merged instead of replacing would leave bus in place.
        DatabaseManager.sharedDao.execSQL("delete from MNEntry where entryDescription = ?", new Object[]{"salary"});
        addEntry(80, 1, "bus");
        Screens.tap(list.getChildAt(0).findViewById(R.id.backup_info));
        confirm();                                                   // "Import the backup …?"
        confirm();                                                   // "Your current records will be replaced"
        await(() -> "Done".equals(latestMessage()));
        assertEquals("Done", latestMessage());
        // Sorted by description, the restored records are exactly lunch and salary, with bus gone.
        try (Cursor c = DatabaseManager.sharedDao.query("select entryDescription from MNEntry order by entryDescription")) {
            List<String> restored = new ArrayList<>();
            while (c.moveToNext()) restored.add(c.getString(0));
            assertEquals(Arrays.asList("lunch", "salary"), restored);
        }
        try (Cursor c = DatabaseManager.sharedDao.query("select count(*) from MNCategory where categoryType = ?", new Object[]{2})) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));                           // the transfer category stays
        }
    }

    /** Home while a task of this screen runs; its work ends while the app is away, and the app comes back. */
    private static void endWhileAway(List<Runnable> held) throws InterruptedException {
        // Saving the instance state before stop mirrors Home; the held work then finishes while
        // the screen is stopped.
        StartApp.FirstScreen.controller.pause().saveInstanceState(new Bundle()).stop();
        // Runs the oldest held job, the one the last tap started.
        held.remove(0).run();
        StartApp.FirstScreen.settle();
        // The result must still reach a dialog once the screen is resumed; the caller checks for
        // Done.
        StartApp.FirstScreen.controller.restart().start().resume();
        StartApp.FirstScreen.settle();
    }

    @Test
    public void aLocalBackupOrRestoreEndingWhileTheAppIsAwayReportsWhenItIsBack() throws Exception {
        Activity activity = openDataCenterWithTwoEntries();
        tapOption(activity, "Backups on this device");
        List<Runnable> held = new ArrayList<>();                     // each task's work, until the test does it
        // From here on, AsyncTask jobs are put in held instead of running, so each test step
        // decides when a backup or restore does its work.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Screens.tap(activity.findViewById(R.id.backup_file_new_button));
        endWhileAway(held);
        assertEquals("Done", latestMessage());
        // Dismisses the Done dialog before the restore is started.
        confirm();
        RecyclerView list = activity.findViewById(R.id.backup_file_listview);
        Screens.tap(list.getChildAt(0).findViewById(R.id.backup_info));
        // The restore asks two questions, like in the test above; both are answered before its job
        // is held.
        confirm();
        confirm();
        endWhileAway(held);
        assertEquals("Done", latestMessage());

        confirm();
        Screens.tap(list.getChildAt(0).findViewById(R.id.backup_info));
        confirm();
        confirm();
        // The held restore runs after the screen is destroyed, and the test passes as long as
        // finishing it throws nothing.
        StartApp.FirstScreen.controller.pause().stop().destroy();   // the screen is closed: its result goes with it
        held.remove(0).run();
        StartApp.FirstScreen.settle();
    }

    @Test
    public void damagedBackupIsRefusedAndTheRecordsStay() throws Exception {
        Activity activity = openDataCenterWithTwoEntries();
        RecyclerView list = backUpOnThisDevice(activity);
        // Local backups are the files in the app's files folder whose names start with local_;
        // there is only one here.
        File[] backups = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("local_"));
        byte[] zip = Files.readAllBytes(backups[0].toPath());
        ByteArrayOutputStream spoiled = new ByteArrayOutputStream();     // zipped again, its records spoiled after its header
        ByteArrayOutputStream shortened = new ByteArrayOutputStream();   // zipped again, its last record cut short
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip)); ZipOutputStream out = new ZipOutputStream(spoiled);
             ZipOutputStream outShort = new ZipOutputStream(shortened)) {
            // Only the first entry of the zip is copied, under the same name.
            String name = in.getNextEntry().getName();
            out.putNextEntry(new ZipEntry(name));
            outShort.putNextEntry(new ZipEntry(name));
            byte[] records = in.readAllBytes();
            // The shortened copy is written before the fill below, so it keeps the original bytes,
            // all but the last four.
            outShort.write(records, 0, records.length - 4);
            // Every byte from offset 40 to the end becomes 0xFF.
            Arrays.fill(records, 40, records.length, (byte) -1);
            out.write(records);
        }

        String refused = activity.getString(R.string.import_fail);
        // Three damaged files are tried in turn: the first half of the zip's bytes, the spoiled
        // copy, and the shortened copy.
        for (byte[] damaged : new byte[][]{Arrays.copyOf(zip, zip.length / 2), spoiled.toByteArray(), shortened.toByteArray()}) {   // cut off half way, spoiled, cut short
            // Each one overwrites the same backup file, so the row in the list still points at it.
            Files.write(backups[0].toPath(), damaged);
            Screens.tap(list.getChildAt(0).findViewById(R.id.backup_info));
            confirm();
            confirm();
            await(() -> refused.equals(latestMessage()));
            assertEquals(refused, latestMessage());
            // The two records stay after each refused import, so the import does not clear the
            // database before it has read the backup.
            assertEquals(2, EntryTable.countAllEntries());
        }
    }

    /** The text of the dialog shown last (the import's result). */
    private static String latestMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // null when the latest dialog has no standard message view, so waits on it keep going
        // instead of throwing.
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void emailBackupHandsTheZipToAMailApp() throws Exception {
        Activity activity = openDataCenterWithTwoEntries();
        tapOption(activity, "Back up by e-mail");
        // A one-element array lets the lambda keep the intent it took, since
        // getNextStartedActivity removes it from the queue.
        Intent[] mail = new Intent[1];
        await(() -> (mail[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, mail[0].getAction());
        Uri zip = mail[0].getParcelableExtra(Intent.EXTRA_STREAM);
        // With two records stored, the zip's name is expected to end in _2.zip, as the Drive
        // backups of two records do.
        assertTrue(zip.toString(), zip.getLastPathSegment().matches("SystemRestore_.*_2\\.zip"));
        // The URI must open through the content resolver and hold at least one byte.
        assertTrue(activity.getContentResolver().openInputStream(zip).read() >= 0);
    }

    @Test
    public void excelExportWritesTheEntries() throws Exception {
        Activity activity = openDataCenterWithTwoEntries();
        tapOption(activity, "Export to Excel");
        Screens.tap(activity.findViewById(R.id.excel_export_start_button));
        // Waits until the progress dialog is dismissed, then reads the written file.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());   // "Processing…" goes when the file is written
        // The export is read back with the same jxl library; only its first sheet is checked.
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
        SupportUploadServer server = new SupportUploadServer(temp.getRoot());
        try {
            // The uploader's server address is stored in settings before launch, so the upload
            // goes to the server on the temporary folder.
            SettingsPreferences.putString2(RuntimeEnvironment.getApplication(), DbMigrationUploader.INSTANCE.getSERVER_KEY(), server.url());
            Activity activity = openDataCenterWithTwoEntries();
            sendToSupport(activity, "monny");
            // Two codes are sent, one after the other; exactly one file may arrive for them.
            sendToSupport(activity, "monny+monny");
            File sent = new File(temp.getRoot(), "migrate-failed-db/android");
            await(() -> sent.list() != null && sent.list().length > 0);
            // An extra settle after the first file arrives gives a second upload time to show up,
            // so the count of 1 rules it out.
            StartApp.FirstScreen.settle();
            assertEquals(1, sent.list().length);
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(sent.listFiles()[0]))) {   // the zip from its first byte
                assertEquals("monny_android.sqlite", String.valueOf(zip.getNextEntry()));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(shadows = {PlayServicesOnDevice.class, TokenFromPlayServices.class})
    public void googleDriveBacksUpListsRestoresAndDeletes() throws Exception {
        DriveServer drive = new DriveServer(temp.newFolder());
        try {
            // Storing the Drive server address before launch makes GoogleDriveManager talk to the
            // DriveServer on the temporary folder.
            SettingsPreferences.putString2(RuntimeEnvironment.getApplication(), GoogleDriveManager.SERVER_KEY, drive.url());
            googleAccountOnDevice();
            Activity activity = openDataCenterWithTwoEntries();
            GoogleDriveManager manager = ((MainActivity) activity).getDriveManager();
            Screens.tap(activity.findViewById(R.id.toolbar), "Link");
            // Link starts the account picker for a result; answering it with the account name
            // completes the link, after which the toolbar offers Unlink.
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;   // the account picker answers
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
            StartApp.FirstScreen.settle();
            assertTrue(Screens.texts(activity.findViewById(R.id.toolbar)).contains("Unlink"));

            // Backup now is tapped twice, with coffee added in between, so the two uploads hold
            // two and three records.
            Screens.tap(activity.findViewById(R.id.data_center_backup_now));
            // Waits on the manager's own flag rather than on the screen.
            await(() -> !manager.exporting);
            addEntry(30, 1, "coffee");
            Screens.tap(activity.findViewById(R.id.data_center_backup_now));
            await(() -> !manager.exporting);

            tapOption(activity, "Google Drive");
            RecyclerView list = activity.findViewById(R.id.backup_file_listview);
            // The newest backup is on top: row 0 holds three records and row 1 holds two.
            await(() -> list.getChildCount() == 2);
            assertEquals("Records: 3", records(list, 0));
            assertEquals("Records: 2", records(list, 1));
            DatabaseManager.sharedDao.execSQL("delete from MNEntry");
            // With every record deleted, restoring the older backup brings back exactly its two
            // records; Drive asks only one question.
            Screens.tap(list.getChildAt(1).findViewById(R.id.backup_info));
            confirm();
            await(() -> !manager.importing);
            assertEquals(2, EntryTable.countAllEntries());

            File backups = new File(drive.folder, "Monny/AutoBackup");
            // Swiping the newest backup away deletes it on the server, leaving just the two-record
            // zip in the folder.
            swipeLeft(list, 0);
            await(() -> backups.list().length == 1);
            assertTrue(backups.list()[0].endsWith("_2.zip"));
        } finally {
            drive.stop();
        }
    }

    /** Linking where Play services are missing: the message that says so stays until OK. */
    @Test
    public void aDriveLinkErrorStaysUntilOk() throws Exception {
        // Without PlayServicesOnDevice the availability check fails, so Link shows this message
        // instead of the picker.
        Activity activity = openDataCenterWithTwoEntries();
        Screens.tap(activity.findViewById(R.id.toolbar), "Link");
        assertEquals("Google Play services are not available on this device.", latestMessage());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // button1 is the dialog's positive button, which closes it.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));   // OK
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(shadows = {PlayServicesOnDevice.class, TokenFromPlayServices.class})
    public void aDueAutoBackupUploadsByItselfAtTheStart() throws Exception {
        DriveServer drive = new DriveServer(temp.newFolder());
        try {
            // The first start creates the app's data and the two records; the settings below are
            // read on the next start.
            openDataCenterWithTwoEntries();
            googleAccountOnDevice();
            Context context = RuntimeEnvironment.getApplication();
            SettingsPreferences.putString2(context, GoogleDriveManager.SERVER_KEY, drive.url());
            SettingsPreferences.putString2(context, "GDAccountName", "me@example.com");
            // The last auto-backup is set to six days before now, which the test expects to make
            // it due, with the account name and server address saved as a linked account would be.
            SettingsPreferences.putLong2(context, "SETTING_AUTOBACKUP_TIMESTAMP", System.currentTimeMillis() - 6 * DateUtils.DAY_IN_MILLIS);
            // Launching again runs the start-up check; no screen is touched before the upload
            // appears.
            StartApp.FirstScreen.launch();                            // the next start: its auto-backup is due
            File backups = new File(drive.folder, "Monny/AutoBackup");
            await(() -> backups.list() != null && backups.list().length == 1);
            assertTrue(backups.list()[0].endsWith("_2.zip"));
        } finally {
            drive.stop();
        }
    }

    @Test
    public void dropboxLinksBacksUpListsImportsAndDeletes() throws Exception {
        DropboxServer dropbox = new DropboxServer(temp.newFolder());
        try {
            SettingsPreferences.putString2(RuntimeEnvironment.getApplication(), DropboxClientHolder.SERVER_KEY, dropbox.url());
            DropboxClientHolder.clientConfig = null;                 // a new process: no client from an earlier test
            DropboxClientHolder.client = null;
            Activity activity = openDataCenterWithTwoEntries();
            tapOption(activity, "Dropbox");
            Screens.tap(activity.findViewById(R.id.toolbar), "Link");
            // The sign-in: the SDK's activity opens Dropbox's page in the browser, which comes back with a code.
            StartApp.FirstScreen.controller.pause();
            // AuthActivity is built from the intent the Link tap started, then started with setup.
            ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            StartApp.FirstScreen.settle();
            // The browser intent carries a state parameter; the part after its first colon goes to
            // the server's signIn, and the value it returns goes into the redirect that comes back
            // to AuthActivity with the same state.
            String state = shadowOf(auth.get()).getNextStartedActivity().getData().getQueryParameter("state");
            auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("db-YOUR_DROPBOX_APP_KEY://1/connect?oauth_token=oauth2code:&uid=1&oauth_token_secret="
                    + dropbox.signIn(state.split(":")[1]) + "&state=" + Uri.encode(state))));
            // Resuming the main activity lets it pick up the sign-in result and show the list of
            // backups.
            StartApp.FirstScreen.controller.resume();
            StartApp.FirstScreen.settle();

            RecyclerView list = activity.findViewById(R.id.backup_file_listview);
            // Each new backup is awaited by its row appearing, and the server folder ends up with
            // two files.
            Screens.tap(activity.findViewById(R.id.backup_file_new_button));
            await(() -> list.getChildCount() == 1);
            addEntry(30, 1, "coffee");
            Screens.tap(activity.findViewById(R.id.backup_file_new_button));
            await(() -> list.getChildCount() == 2);
            assertEquals(2, dropbox.folder.list().length);

            DatabaseManager.sharedDao.execSQL("delete from MNEntry");
            // The first row's record count is kept before the import so that it can be compared
            // with the database afterwards.
            String records = records(list, 0);
            Screens.tap(list.getChildAt(0).findViewById(R.id.backup_info));
            // Dropbox asks only one question before the import, unlike the two asked for a local
            // backup.
            confirm();
            await(() -> records.equals("Records: " + EntryTable.countAllEntries()));
            assertEquals(records, "Records: " + EntryTable.countAllEntries());

            for (File backup : dropbox.folder.listFiles()) {        // cut off on the server: the import says it failed
                // Every file on the server is cut to half its length, so any row chosen next will
                // fail.
                Files.write(backup.toPath(), Arrays.copyOf(Files.readAllBytes(backup.toPath()), (int) backup.length() / 2));
            }
            Screens.tap(list.getChildAt(0).findViewById(R.id.backup_info));
            confirm();
            String failed = activity.getString(R.string.data_error_download_file);
            await(() -> failed.equals(latestMessage()));
            assertEquals(failed, latestMessage());
            // The failed download leaves the records from the previous import as they were.
            assertEquals(records, "Records: " + EntryTable.countAllEntries());

            // Swiping the first row deletes that file on the server and removes its row from the
            // list.
            swipeLeft(list, 0);
            await(() -> dropbox.folder.list().length == 1);
            assertEquals(1, dropbox.folder.list().length);
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            dropbox.stop();
        }
    }
}
