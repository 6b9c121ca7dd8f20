/*
 * Adds an account from the drawer's Accounts screen and then renames it, checking the texts in the
 * list view after each save. The toolbar's last child is tapped both to open the new-account form
 * and to save it. A listed name is tapped to reopen that account in the same form.
 */
package app.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The accounts screen from the drawer: a new account shows in the list, and so does a renamed one. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Test
    public void addedAndEditedAccountsShowInTheList() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        Screens.openFromDrawer(activity, "Accounts");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Screens.tap(toolbar.getChildAt(toolbar.getChildCount() - 1));     // the add button
        ((EditText) activity.findViewById(R.id.newbook_name)).setText("Travel");
        // In the open form the same last toolbar child acts as save.
        Screens.tap(toolbar.getChildAt(toolbar.getChildCount() - 1));     // save
        assertTrue(Screens.texts(activity.findViewById(R.id.list_view)).contains("Travel"));

        Screens.tap(activity.findViewById(R.id.list_view), "Travel");      // open it again
        ((EditText) activity.findViewById(R.id.newbook_name)).setText("Holidays");
        Screens.tap(toolbar.getChildAt(toolbar.getChildCount() - 1));
        List<String> shown = Screens.texts(activity.findViewById(R.id.list_view));
        // Requiring the old name to be gone shows that the rename replaced the account's name
        // instead of adding a second account.
        assertTrue(shown.toString(), shown.contains("Holidays") && !shown.contains("Travel"));
    }
}
