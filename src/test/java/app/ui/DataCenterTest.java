package app.ui;

import static app.ui.AccountScreensTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.R;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.model.AccountDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

import app.account.dao.DataCenterAdapter;
import app.account.dao.EntryTable;
import app.data.DatabaseManager;
import jxl.Sheet;
import jxl.Workbook;

/** The Data Center from the drawer: a local backup restores the entries; the Excel export writes them. */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {

    private Activity openDataCenterWithTwoEntries() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        Calendar today = Calendar.getInstance();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        new EntryTable().insertEntry(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH),
                500, 0, 0, "salary", "e-1", account, null, null, false);
        new EntryTable().insertEntry(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH),
                120, 1, 1, "lunch", "e-2", account, null, null, false);
        tapText(activity.findViewById(R.id.drawer_list), "Data Center");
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

    private static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.FirstScreen.settle();
    }

    @Test
    public void localBackupThenRestoreBringsTheEntriesBack() throws Exception {
        Activity activity = openDataCenterWithTwoEntries();
        tapOption(activity, "Backups on this device");
        activity.findViewById(R.id.backup_file_new_button).performClick();
        StartApp.FirstScreen.settle();
        RecyclerView list = activity.findViewById(R.id.backup_file_listview);
        assertEquals(1, list.getAdapter().getItemCount());

        DatabaseManager.sharedDao.execSQL("delete from MNEntry");
        assertEquals(0, EntryTable.countAllEntries());
        list.getChildAt(0).findViewById(R.id.backup_info).performClick();
        StartApp.FirstScreen.settle();
        confirm();                                                   // "Import the backup …?"
        confirm();                                                   // "Your current records will be replaced"
        assertEquals(2, EntryTable.countAllEntries());
    }

    @Test
    public void excelExportWritesTheEntries() throws Exception {
        Activity activity = openDataCenterWithTwoEntries();
        tapOption(activity, "Export to Excel");
        activity.findViewById(R.id.excel_export_start_button).performClick();
        StartApp.FirstScreen.settle();
        Sheet sheet = Workbook.getWorkbook(new File(activity.getFilesDir(), "MonnyExcel.xls")).getSheet(0);
        assertTrue(sheet.findCell("salary") != null && sheet.findCell("lunch") != null);
        assertTrue(sheet.findCell("Details") != null);
    }
}
