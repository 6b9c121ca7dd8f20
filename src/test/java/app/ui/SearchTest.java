/*
 * Stores one entry for today, opens the search from the dashboard toolbar, and checks that a
 * matching query lists exactly that entry while a non-matching one shows the app's not-found text.
 * Each step changes the query and settles before reading the views, and toolbarChild finds the
 * toolbar's button and field by their exact class.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.eldator.monny.android.R;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.model.AccountDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.dao.EntryTable;
import app.account.dao.SimpleDate;
import app.data.DatabaseManager;

/** Searching the entries from the dashboard's toolbar button. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void typedTextListsTheMatchingEntriesOrSaysNoneFound() throws Exception {
        // The launch comes first, so the account lookup and insert use the database it prepares.
        Activity activity = StartApp.FirstScreen.launch();
        SimpleDate today = new SimpleDate();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        // Amount 7, category 1 and type 1, with a description containing the word searched for
        // below.
        new EntryTable().insertEntry(today.year, today.month, today.day, 7, 1, 1, "lunch with Ann", null, account, null, null, false);

        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // The first toolbar child whose class is exactly ImageView is taken as the search button.
        toolbarChild(toolbar, ImageView.class).performClick();
        StartApp.FirstScreen.settle();

        // The search field is looked up only after the click has settled, when it has been put in
        // the toolbar.
        SearchView field = (SearchView) toolbarChild(toolbar, SearchView.class);
        field.setQuery("lunch", false);
        StartApp.FirstScreen.settle();
        ListView list = activity.findViewById(R.id.search_list);
        // Only the single stored entry contains "lunch", so the list has one row.
        assertEquals(1, list.getAdapter().getCount());

        // No entry mentions "dinner", so the search falls back to its not-found message.
        field.setQuery("dinner", false);
        StartApp.FirstScreen.settle();
        assertEquals(activity.getString(R.string.search_not_found),
                ((TextView) activity.findViewById(R.id.search_text)).getText().toString());
    }

    /**
     * Compares exact classes, so a subclass of the requested type is not matched; the first match
     * in child order wins, and a toolbar without one fails the test.
     */
    private static View toolbarChild(ViewGroup toolbar, Class<?> type) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i).getClass() == type) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the toolbar");
    }
}
