/*
 * Drives the started app the way a user does, through Robolectric: each test starts from
 * StartApp.FirstScreen.launch, which clears the static database handle and caches first, then taps
 * views through Screens and checks both what the screen shows and what the MNEntry table holds.
 * Entries are added either through the calculator or straight through EntryTable, and in the
 * second case the dashboard is reopened so that it reads the new row. amounts() reads the stored
 * amounts through the shared DAO, sorted, so the checks do not depend on the order of saving.
 */
package com.eldator.monny.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.model.AccountDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.account.dao.DescriptionHistoryTable;
import app.account.dao.EntryTable;
import app.data.DatabaseManager;

/** Entries as the user adds, finds, edits and deletes them: the calculator from the dashboard, the dashboard list, the detail. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    @Test
    public void anExpenseTypedInTheCalculatorIsStoredAndListedOnTheDashboard() throws Exception {
        // launch returns only once content_frame has children, so the dashboard's buttons exist
        // before the first tap.
        Activity activity = StartApp.FirstScreen.launch();
        Screens.tap(activity.findViewById(R.id.addEntryBtn));
        View keys = activity.findViewById(R.id.calculator_relativeLayout);
        Screens.tap(keys, "1");
        Screens.tap(keys, "2");
        Screens.tap(activity.findViewById(R.id.category), "Food");
        Screens.tap(activity.findViewById(R.id.save_bottom));   // saves and goes back to the dashboard
        // The keys 1 then 2 give twelve, read back as a double, hence "12.0".
        assertEquals("[12.0]", amounts());
        List<String> dashboard = Screens.texts(activity.findViewById(R.id.expense_income_list_frame));
        // On the dashboard an amount follows its category label in text order, so the text right
        // after "Food" is checked.
        assertEquals("$ 12.00", dashboard.get(dashboard.indexOf("Food") + 1));

        // An income keeps the category chosen before its description is typed.
        Screens.tap(activity.findViewById(R.id.addEntryBtn));
        // The switch to income comes before the amount and the category are chosen.
        Screens.tap(activity.findViewById(R.id.calculator_income));
        Screens.tap(activity.findViewById(R.id.calculator_relativeLayout), "5");
        Screens.tap(activity.findViewById(R.id.category), "Income");
        // Tapping the description field brings up the text view and the OK button used on the next
        // two lines.
        Screens.tap(activity.findViewById(R.id.descriptionField));
        ((EditText) activity.findViewById(R.id.text)).setText("pay");
        Screens.tap(activity.findViewById(R.id.buttonOK));
        Screens.tap(activity.findViewById(R.id.save_bottom));
        // Sorted by amount, the income of 5 comes before the expense of 12.
        assertEquals("[5.0, 12.0]", amounts());
    }

    @Test
    public void anEntryTappedOnTheDashboardShowsItsDetailIsEditedAndDeleted() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        // insertEntry needs an account key; the first stored account is used.
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; dating the entry today puts it in the
        // dashboard's current month.
        new EntryTable().insertEntry(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH), 12, 1, 1, "lunch", null, account, null, null, false);
        Screens.openFromDrawer(activity, "Dashboard");

        Screens.tap(activity.findViewById(R.id.content_frame), "lunch");
        assertEquals("$ 12.00", ((TextView) activity.findViewById(R.id.entryDetailAmount)).getText().toString());
        Screens.tap(activity.findViewById(R.id.edit));
        Screens.tap(activity.findViewById(R.id.amount));
        View keys = activity.findViewById(R.id.calculator_relativeLayout);
        // "C" clears the stored 12, so that 3 then 0 give 30.
        Screens.tap(keys, "C");
        Screens.tap(keys, "3");
        Screens.tap(keys, "0");
        Screens.tap(activity.findViewById(R.id.save_bottom));
        assertEquals("[30.0]", amounts());
        assertEquals("$ 30.00", ((TextView) activity.findViewById(R.id.entryDetailAmount)).getText().toString());

        Screens.tap(activity.findViewById(R.id.entryDetailDelete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.FirstScreen.settle();
        assertEquals("[]", amounts());
        // After the delete the detail gives way to the dashboard, recognised by its "Expenses this
        // month" text.
        assertTrue(Screens.texts(activity.findViewById(R.id.content_frame)).contains("Expenses this month"));
    }

    @Test
    public void theCalculatorSuggestsTheCategorysMostUsedDescriptionsFirst() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        long food;
        // The row with categoryType 1 and idValue 1 is taken as Food, the category tapped below.
        try (Cursor c = DatabaseManager.sharedDao.query("SELECT _id FROM MNCategory WHERE categoryType = 1 AND idValue = 1")) {
            c.moveToFirst();
            food = c.getLong(0);
        }
        // lunch is recorded after thirty other descriptions but used three times to their once
        // each, so it heads the list by count of uses, not by order of recording.
        for (int i = 1; i <= 30; i++) DescriptionHistoryTable.recordUsage(food, "snack " + i);
        for (int i = 0; i < 3; i++) DescriptionHistoryTable.recordUsage(food, "lunch");

        Screens.tap(activity.findViewById(R.id.addEntryBtn));
        Screens.tap(activity.findViewById(R.id.category), "Food");
        assertEquals("lunch", Screens.texts(activity.findViewById(R.id.description_list)).get(0));
    }

    /**
     * Gives "[]" for an empty table; the ", " goes in only once the builder holds more than "[".
     */
    static String amounts() {
        StringBuilder out = new StringBuilder("[");
        try (Cursor c = DatabaseManager.sharedDao.query("SELECT amount FROM MNEntry ORDER BY amount")) {
            while (c.moveToNext()) out.append(out.length() > 1 ? ", " : "").append(c.getDouble(0));
        }
        return out.append("]").toString();
    }
}
