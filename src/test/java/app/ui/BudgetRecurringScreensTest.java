/*
 * Covers budget history and recurring entries on a launched MainActivity. Some tests seed rows
 * directly through ModelRegistry or RecurringEntryStore, then drive the screens with the Screens
 * helpers. Results are checked both in the shown texts and with SQL counts through
 * DatabaseManager.sharedDao. The activity field is shared with the dialog helper, which searches
 * the activity's fragment tree recursively for a tagged dialog, so each test assigns the field
 * before opening any dialog.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.controller.MainActivity;
import com.eldator.monny.android.model.AccountDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import ads.ModelRegistry;
import app.account.dao.RecurringEntryStore;
import app.data.DatabaseManager;
import app.util.AppUtilsKt;

/** The budget history and the recurring entries, each opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class BudgetRecurringScreensTest {
    /**
     * Set by each test when it launches; the restore test reassigns it to the recreated activity
     * so that dialog() searches the new fragments.
     */
    FragmentActivity activity;

    @Test
    public void anEndedBudgetIsListedInTheHistoryAndDeletedFromIt() throws Exception {
        activity = (FragmentActivity) StartApp.FirstScreen.launch();
        ModelRegistry registry = ((ComponentProvider) activity).getModelRegistry();
        AccountDao.Account2 account = registry.getAccountModel().findFirst();
        // One day is 24 × 60 × 60 × 1000 = 86400000 ms, so the budget below spans from 40 days ago
        // to 10 days ago and has already ended by today.
        long day = 86400000L, today = AppUtilsKt.getTodayMillis();
        registry.getBudgetModel().createBudget(100, 0, today - 40 * day, today - 10 * day, account);
        registry.getBudgetModel().settleBudgetsForAccount(registry, account);

        Screens.openFromDrawer(activity, "Budget History");
        List<String> row = Screens.texts(activity.findViewById(R.id.content_frame));
        assertTrue(row.toString(), row.contains("Passed") && row.contains("$ 100.00"));

        Screens.tap(activity.findViewById(R.id.content_frame), "Passed");
        // Giving up brings up a confirmation AlertDialog, and the next line clicks its positive
        // button through Robolectric's latest-dialog shadow.
        Screens.tap(dialog("EditBudgetDialog").findViewById(R.id.budgetDialog_giveup));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.FirstScreen.settle();
        // No settled budgets left for the account shows the confirmation deleted the row and did
        // not just hide it.
        assertEquals(0, registry.getBudgetModel().listSettledBudgets(account.key).size());
        assertFalse(Screens.texts(activity.findViewById(R.id.content_frame)).contains("Passed"));
    }

    @Test
    public void theDashboardsBudgetDialogOpensWideEnoughForItsButtonsToReadWhole() throws Exception {
        activity = (FragmentActivity) StartApp.FirstScreen.launch();
        Screens.tap(activity.findViewById(R.id.dashboardBudgetField));
        View budget = dialog("EditBudgetDialog");
        // On a 1080 px wide display the dialog must be wider than 540 px.
        assertTrue(budget.getWidth() > activity.getResources().getDisplayMetrics().widthPixels / 2);
        for (View v : Screens.shown(budget)) {
            // Every shown button must lay out on a single line; the button's text is the failure
            // message.
            if (v instanceof Button) assertEquals(((Button) v).getText().toString(), 1, ((Button) v).getLineCount());
        }
    }

    @Test
    public void theDashboardsNewBudgetKeepsItsAccountWhenAndroidRestoresTheApp() throws Exception {
        activity = (FragmentActivity) StartApp.FirstScreen.launch();
        String account = new AccountDao(DatabaseManager.sharedDao).findFirst().name;
        Screens.tap(activity.findViewById(R.id.dashboardBudgetField));
        assertEquals(account, ((TextView) dialog("EditBudgetDialog").findViewById(R.id.budget_account)).getText().toString());

        Bundle state = new Bundle();
        // The saved Bundle is the only thing carried into the new activity built on the next line.
        StartApp.FirstScreen.controller.pause().saveInstanceState(state).stop();   // Home; Android ends the process
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup(state).get();
        // Settle is repeated until the restored dialog fragment appears, at most 100 rounds so a
        // missing dialog ends in a failure instead of a hang, then once more so its views are
        // filled.
        for (int i = 0; i < 100 && find(activity.getSupportFragmentManager(), "EditBudgetDialog") == null; i++) StartApp.FirstScreen.settle();
        StartApp.FirstScreen.settle();
        assertEquals(account, ((TextView) dialog("EditBudgetDialog").findViewById(R.id.budget_account)).getText().toString());
    }

    @Test
    public void aMonthlyEntrySetUpInTheRecurringScreenIsStoredListedAndCreatedForToday() throws Exception {
        activity = (FragmentActivity) StartApp.FirstScreen.launch();
        Screens.openFromDrawer(activity, "Recurring entries");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Screens.tap(toolbar.getChildAt(toolbar.getChildCount() - 1));   // the add button
        View keys = activity.findViewById(R.id.calculator_relativeLayout);
        // The keys 5 then 0 enter 50, the amount expected as $ 50.00 and as 50 in the database
        // below.
        Screens.tap(keys, "5");
        Screens.tap(keys, "0");
        Screens.tap(activity.findViewById(R.id.category), "Food");
        Screens.tap(activity.findViewById(R.id.recurringMode));
        View setting = dialog("RecurringDialog");
        Screens.tap(setting.findViewById(R.id.recurring_end));
        // the labels, lifted above the date picker, and their buttons stay in the window
        View save = setting.findViewById(R.id.recurring_save);
        // getLocationInWindow writes x into at[0] and y into at[1]; with a root 800 px high, a 48
        // px button at y 760 ends at 808 and fails.
        int[] at = new int[2];
        save.getLocationInWindow(at);
        assertTrue(at[1] + " in " + setting.getRootView().getHeight(),
                at[1] >= 0 && at[1] + save.getHeight() <= setting.getRootView().getHeight());
        Calendar end = Calendar.getInstance();
        ((DatePicker) setting.findViewById(R.id.recurring_datepicker)).updateDate(end.get(Calendar.YEAR) + 1, 0, 1);
        Screens.tap(setting.findViewById(R.id.recurring_save));
        Screens.tap(toolbar.getChildAt(toolbar.getChildCount() - 1));   // save

        List<String> listed = Screens.texts(activity.findViewById(R.id.content_frame));
        assertTrue(listed.toString(), listed.contains("Food") && listed.contains("$ 50.00"));
        // Exactly one created row with a positive repeat_f_key means the entry was created for
        // today only, with the amount 50.
        try (Cursor c = DatabaseManager.sharedDao.query("SELECT amount FROM MNEntry WHERE repeat_f_key > 0")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(50, c.getDouble(0), 0);
        }
    }

    @Test
    public void aChangeAppliedToARecurringEntryRewritesItsCreatedRecords() throws Exception {
        activity = (FragmentActivity) StartApp.FirstScreen.launch();
        // The seeded entry, starting two months ago with 5 as its amount, gets its created rows
        // before the screen opens.
        RecurringEntryStore.generateEntries(RecurringEntryStore.findById(monthlyFoodSinceTwoMonthsAgo(5)), 0);

        Screens.openFromDrawer(activity, "Recurring entries");
        Screens.tap(activity.findViewById(R.id.content_frame), "Food");
        Screens.tap(activity.findViewById(R.id.amount));
        View keys = activity.findViewById(R.id.calculator_relativeLayout);
        // C clears the shown amount, so the new amount is 7, not 57.
        Screens.tap(keys, "C");
        Screens.tap(keys, "7");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Screens.tap(toolbar.getChildAt(toolbar.getChildCount() - 1));   // save
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Apply changes");
        try (Cursor c = DatabaseManager.sharedDao.query("SELECT sum(amount), count(*) FROM MNEntry WHERE repeat_f_key > 0")) {
            c.moveToFirst();
            // Three created rows, for two months ago, last month and this month, at 7 each give
            // 21; had they kept the old amount, the sum would be 15.
            assertEquals(21, c.getDouble(0), 0);
            assertEquals(3, c.getInt(1));
        }
        assertTrue(Screens.texts(activity.findViewById(R.id.content_frame)).contains("$ 7.00"));
    }

    @Test
    public void aWeeklyEntryListsItsNumberOfWeeksCountingAPartWeek() throws Exception {
        activity = (FragmentActivity) StartApp.FirstScreen.launch();
        RecurringEntryStore.RecurringEntry item = new RecurringEntryStore.RecurringEntry();
        // 2 is the weekly mode here and 3 the monthly one, as the test names and
        // monthlyFoodSinceTwoMonthsAgo use them.
        item.repeatMode = 2;
        item.amount = 5;
        item.categoryType = 1;
        item.categoryId = 1;
        item.startDate = new GregorianCalendar(2020, Calendar.DECEMBER, 7).getTimeInMillis();   // a Monday
        item.endDate = new GregorianCalendar(2021, Calendar.JANUARY, 28).getTimeInMillis();     // a Thursday
        item.accountKey = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        new RecurringEntryStore().insertEntry(item);

        Screens.openFromDrawer(activity, "Recurring entries");
        List<String> listed = Screens.texts(activity.findViewById(R.id.content_frame));
        // From 7 December to 28 January is 52 days, 7 full weeks and 3 days; counting the part
        // week makes 8.
        assertTrue(listed.toString(), listed.stream().anyMatch(t -> t.endsWith(", 8 times")));
    }

    @Test
    public void theModePickerOfAWeeklyEntryOpensAtItsMode() throws Exception {
        activity = (FragmentActivity) StartApp.FirstScreen.launch();
        RecurringEntryStore.RecurringEntry item = RecurringEntryStore.findById(monthlyFoodSinceTwoMonthsAgo(5));
        // The stored monthly entry is switched to weekly before the screen reads it.
        item.repeatMode = 2;
        new RecurringEntryStore().updateEntry(item);

        Screens.openFromDrawer(activity, "Recurring entries");
        Screens.tap(activity.findViewById(R.id.content_frame), "Food");
        Screens.tap(activity.findViewById(R.id.recurringMode));
        View setting = dialog("RecurringDialog");
        Screens.tap(setting.findViewById(R.id.recurring_mode));
        String mode = ((TextView) setting.findViewById(R.id.recurring_mode)).getText().toString();
        NumberPicker picker = setting.findViewById(R.id.recurring_modepicker);
        // The picker's value indexes its displayed labels, so this compares the label shown in the
        // field with the picker's selection.
        assertEquals(mode, picker.getDisplayedValues()[picker.getValue()]);   // the value the wheel shows in its middle
    }

    @Test
    public void aMonthlyEntryGetsItsMissedEntriesAtTheNextStartAndNoneTwice() throws Exception {
        // The first launch only sets up the database and account that the seeded entry needs.
        StartApp.FirstScreen.launch();
        monthlyFoodSinceTwoMonthsAgo(12);

        StartApp.FirstScreen.launch();
        // Launching again creates the missed months, two months ago, last month and this month,
        // which makes 3; the third launch must add none.
        assertEquals(3, createdEntries());
        StartApp.FirstScreen.launch();
        assertEquals(3, createdEntries());
    }

    /** A monthly Food expense stored as the recurring screen stores it, from two months ago to next year: its key. */
    static long monthlyFoodSinceTwoMonthsAgo(double amount) {
        // Calendar subtracts whole calendar months, whatever their lengths, from today's time.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(AppUtilsKt.getTodayMillis());
        start.add(Calendar.MONTH, -2);
        RecurringEntryStore.RecurringEntry item = new RecurringEntryStore.RecurringEntry();
        item.repeatMode = 3;
        item.amount = amount;
        item.categoryType = 1;
        item.categoryId = 1;
        item.startDate = start.getTimeInMillis();
        // 365L keeps the product in long: 365 × 86400000 = 31,536,000,000 would overflow int,
        // whose maximum is 2,147,483,647.
        item.endDate = AppUtilsKt.getTodayMillis() + 365L * 86400000;
        item.accountKey = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        // The key returned by the insert is what findById takes in the tests above.
        return new RecurringEntryStore().insertEntry(item);
    }

    static int createdEntries() {
        try (Cursor c = DatabaseManager.sharedDao.query("SELECT count(*) FROM MNEntry WHERE repeat_f_key > 0")) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** The view of the dialog with this tag, shown by the activity or by a screen in it. */
    View dialog(String tag) {
        // requireView throws when the dialog has no view yet, so a dialog that is not shown fails
        // the test at this point.
        return ((DialogFragment) find(activity.getSupportFragmentManager(), tag)).requireView();
    }

    /**
     * Depth-first search: the tag is looked up in this manager first, then in each fragment's
     * child manager in turn, and no further managers are searched once a match is found; null if
     * none holds the tag.
     */
    static Fragment find(FragmentManager fm, String tag) {
        Fragment found = fm.findFragmentByTag(tag);
        for (Fragment f : fm.getFragments()) if (found == null) found = find(f.getChildFragmentManager(), tag);
        return found;
    }
}
