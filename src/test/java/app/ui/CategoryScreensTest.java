/*
 * Drives the category editor through the app's own screens, then checks the stored categories and
 * the shown list. Each test first calls openEditor, which sets the activity field that list and
 * dialog read. dialog only works while the edit dialog's fragment is attached. stored reads the
 * database directly, so those assertions do not depend on what the screen shows.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.account.dao.CategoryTable;
import app.account.dao.EntryTable;
import app.data.DatabaseManager;
import com.eldator.monny.android.model.AccountDao;

/** The category editor, opened from the calculator's edit cell: a category is added, renamed and deleted; a used one takes its records with it. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {
    /**
     * Set by openEditor and null until then, so list and dialog must only be called after it.
     */
    Activity activity;

    @Test
    public void aCategoryIsAddedRenamedAndDeleted() throws Exception {
        openEditor();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Screens.tap(toolbar.getChildAt(toolbar.getChildCount() - 1));   // the add button

        // The add button opens the same edit dialog that a tapped row does, so save fills it in;
        // the new category is expected as the last label that stored returns.
        save("Pets");
        assertEquals("Pets", stored().get(stored().size() - 1));
        assertTrue(Screens.texts(list()).contains("Pets"));

        // Tapping the row opens the dialog for that category; saving it under a new name leaves
        // Pet food as the last stored label, and later Pets is no longer offered.
        Screens.tap(list(), "Pets");
        save("Pet food");
        assertEquals("Pet food", stored().get(stored().size() - 1));
        assertTrue(Screens.texts(list()).contains("Pet food"));

        Screens.tap(list(), "Pet food");
        // An unused category goes at once, with no confirmation dialog in between, unlike in the
        // next test.
        Screens.tap(dialog().findViewById(R.id.dialog_category_delete));
        assertFalse(stored().contains("Pet food"));
        assertFalse(Screens.texts(list()).contains("Pet food"));
    }

    @Test
    public void deletingAUsedCategoryAsksThenDeletesItsRecordsToo() throws Exception {
        openEditor();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        // lunch and cinema differ in the fifth argument (1 and 2); since deleting Food leaves only
        // cinema, lunch is the record that belonged to Food.
        new EntryTable().insertEntry(2026, 3, 5, 25, 1, 1, "lunch", null, account, null, null, false);
        new EntryTable().insertEntry(2026, 3, 6, 15, 2, 1, "cinema", null, account, null, null, false);

        View rows = activity.findViewById(R.id.category_list_recyclerview);   // Food is the first
        Screens.tap(rows, "Food");
        Screens.tap(dialog().findViewById(R.id.dialog_category_delete));
        // A used category asks first: the latest dialog is that question, and its Delete is the
        // neutral button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", confirm.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        Screens.tap(confirm.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(stored().contains("Food"));
        // rows is never scrolled, so its first child is the list's first row; with Food gone it is
        // Entertainment.
        assertEquals("Entertainment", Screens.texts(rows).get(0));
        // Exactly one record is left, cinema, so the deletion removed Food's records as well as
        // the category.
        try (Cursor c = DatabaseManager.sharedDao.query("SELECT entryDescription FROM MNEntry")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("cinema", c.getString(0));
        }
    }

    /** Starts the app and opens the category editor from the calculator's edit cell (the grid's last). */
    void openEditor() throws Exception {
        activity = StartApp.FirstScreen.launch();
        Screens.tap(activity.findViewById(R.id.addEntryBtn));
        RecyclerView grid = activity.findViewById(R.id.category);
        // The grid binds only the cells in view; scrolling to the last position and settling makes
        // the Edit categories cell a child that tap can find.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        StartApp.FirstScreen.settle();
        Screens.tap(grid, "Edit categories");
    }

    /** The category list, scrolled to its end. */
    View list() throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.category_list_recyclerview);
        // For the same reason the end is scrolled into view before texts or tap search the rows,
        // because a newly added category is expected last.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StartApp.FirstScreen.settle();
        return list;
    }

    View dialog() {
        // A missing fragment makes findFragmentByTag return null, and requireView throws when the
        // fragment has no view, so this only works while the edit dialog is open.
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("MNEditCategoryDialog").requireView();
    }

    void save(String name) throws InterruptedException {
        ((EditText) dialog().findViewById(R.id.dialog_category_name)).setText(name);
        Screens.tap(dialog().findViewById(R.id.dialog_category_save));
    }

    static List<String> stored() {
        List<String> labels = new ArrayList<>();
        // listByType returns plain objects, each cast to CategoryTable.Category; the labels keep
        // the table's order, which the tests rely on when they read the last one.
        for (Object c : new CategoryTable().listByType(1)) labels.add(((CategoryTable.Category) c).label);
        return labels;
    }
}
