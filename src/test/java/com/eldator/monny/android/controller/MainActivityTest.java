/*
 * Starts the app through StartApp.FirstScreen and follows the main activity through what Android
 * does to it: drawer navigation, a rotation built by hand from a saved Bundle and the retained
 * non-configuration instance, process death played as a new activity restored from the Bundle
 * alone, and orientation turns that the same activity handles through configurationChange.
 * StartApp.FirstScreen.controller holds the launched activity's lifecycle, so the tests pause,
 * stop or destroy it through that field. Because the choreographer is paused at start, settle and
 * the looper's idleFor are what run posted work and frames. Helpers press passcode keys by their
 * digit text and pick toolbar children by their exact class.
 */
package com.eldator.monny.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.model.AccountDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import ads.AdManager;
import app.account.dao.EntryTable;
import app.account.dao.SimpleDate;
import app.data.AppSettings;
import app.data.DatabaseManager;
import app.ui.AccountListFragment;
import app.ui.SearchFragment;
import app.util.SettingsPreferences;

/** The app as Android starts it: the dashboard first, then what the user reaches from it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsDashboardOfMainAccountWithZeroTotal() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        // A freshly started database holds the account shown as "Main Account" and no entries,
        // hence the zero total.
        assertEquals("Main Account", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("$ 0.00", ((TextView) activity.findViewById(R.id.dashboard_totalAmount)).getText().toString());
    }

    @Test
    public void storedExpenseShowsOnDashboardWithItsDay() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        SimpleDate today = new SimpleDate();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        // 12.5 is stored for today in the first account; the drawer reopens the dashboard so that
        // it reads the new entry.
        new EntryTable().insertEntry(today.year, today.month, today.day, 12.5, 1, 1, "lunch", null, account, null, null, false);
        Screens.openFromDrawer(activity, activity.getString(R.string.dashboard));
        assertEquals("$ 12.50", ((TextView) activity.findViewById(R.id.dashboard_totalAmount)).getText().toString());
        // The header is checked with contains, since it may hold more than the day in the default
        // locale's "MMM d" form.
        String day = new SimpleDateFormat("MMM d", Locale.getDefault()).format(new Date());
        TextView header = (TextView) activity.findViewById(R.id.item_date);
        assertTrue(header.getText().toString().contains(day));
        assertTrue(Screens.texts(activity.findViewById(R.id.content_frame)).contains("lunch"));

        // tapping the day folds its entries away
        View item = header;
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        // The click goes to the RecyclerView's own item, reached by walking up from the header
        // until the parent is the RecyclerView.
        item.performClick();
        // settle runs the frames of the folding.
        StartApp.FirstScreen.settle();
        assertFalse(Screens.texts(activity.findViewById(R.id.content_frame)).contains("lunch"));
    }

    @Test
    public void tappingTheTotalSwitchesToIncome() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        activity.findViewById(R.id.dashboard_totalAmount).performClick();
        StartApp.FirstScreen.settle();
        assertEquals(activity.getString(R.string.total_inc_current_month),
                ((TextView) activity.findViewById(R.id.dashboard_totalAmount_note)).getText().toString());
    }

    @Test
    public void drawerScreenKeepsItsTitleOverARotationAndBackClosesTheDrawerFirst() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        Screens.openFromDrawer(activity, activity.getString(R.string.accounts));
        // a rotation: the screens are saved, the view models kept and the activity built anew
        Bundle state = new Bundle();
        // As on a rotation, state is saved before pause and stop; this activity is not destroyed
        // here.
        StartApp.FirstScreen.controller.saveInstanceState(state).pause().stop();
        ActivityController<MainActivity> rotation = Robolectric.buildActivity(MainActivity.class, activity.getIntent());
        // Handing the old activity's retained instance to the new one is what keeps the view
        // models over the rebuild.
        shadowOf(rotation.get()).setLastNonConfigurationInstance(((MainActivity) activity).onRetainNonConfigurationInstance());
        // The "+land" qualifier makes the new activity inflate landscape resources.
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity rotated = rotation.setup(state).get();
        StartApp.FirstScreen.settle();
        assertTrue(rotated.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AccountListFragment);
        assertEquals("Accounts", ((TextView) rotated.findViewById(R.id.toolbar_title)).getText().toString());
        assertFalse(rotated.drawerToggle.isDrawerIndicatorEnabled());   // the up arrow, as before

        // Back is pressed while the drawer is still opening: the looper runs 100 ms and
        // computeScroll moves the slide on one step.
        rotated.drawerLayout.openDrawer(GravityCompat.START);   // Back while the drawer still slides open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rotated.drawerLayout.computeScroll();
        rotated.getOnBackPressedDispatcher().onBackPressed();
        Screens.drawerSlides(rotated);
        // The first Back only closes the drawer: the activity keeps running and the Accounts
        // screen stays.
        assertFalse(rotated.isFinishing() || rotated.drawerLayout.isDrawerVisible(GravityCompat.START));
        assertTrue(rotated.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AccountListFragment);
        rotated.getOnBackPressedDispatcher().onBackPressed();   // still a drawer screen: Back leaves the app
        assertTrue(rotated.isFinishing());
    }

    @Test
    public void aDrawerScreenRestoredAfterTheProcessEndedLeavesOnBack() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        Screens.openFromDrawer(activity, activity.getString(R.string.accounts));
        Bundle state = new Bundle();
        // Destroyed, and unlike the rotation no retained instance is handed over, so only the
        // Bundle carries the screens.
        StartApp.FirstScreen.controller.saveInstanceState(state).pause().stop().destroy();
        MainActivity restored = restoreInANewProcess(state);
        assertTrue(restored.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AccountListFragment);
        assertFalse(restored.drawerToggle.isDrawerIndicatorEnabled());   // the up arrow, as before
        restored.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(restored.isFinishing());
    }

    /** Android restores the screens in a new process: no view models kept, the data opens anew. */
    private static MainActivity restoreInANewProcess(Bundle state) throws InterruptedException {
        MainActivity restored = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup(state).get();
        // Up to 100 settles, each half a second of frames plus sleeps, until preferences is set
        // and content_frame holds a fragment, since the data opens off the main thread.
        for (int i = 0; i < 100 && (restored.preferences == null || restored.getSupportFragmentManager().findFragmentById(R.id.content_frame) == null); i++) {
            StartApp.FirstScreen.settle();
        }
        return restored;
    }

    @Test
    public void leavingDuringTheStartsEntryCountShowsTheDashboardOnReturn() throws Exception {
        MainActivity activity = (MainActivity) StartApp.FirstScreen.begin();
        // Main-thread tasks run one at a time, up to 2000, only until preferences is set, so the
        // start's entry count is caught still running.
        for (int i = 0; i < 2000 && activity.preferences == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        assertFalse(activity.counting.isCompleted());
        Bundle home = new Bundle();
        // Home: pause, save the state, then stop.
        StartApp.FirstScreen.controller.pause().saveInstanceState(home).stop();   // Home
        StartApp.FirstScreen.settle();
        // The count finishes even while the activity is stopped.
        assertTrue(activity.counting.isCompleted());
        StartApp.FirstScreen.controller.restart().start().resume();
        StartApp.FirstScreen.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashboardFragment);
        // or Android ended the app meanwhile: restored with its empty screen, the dashboard shows too
        StartApp.FirstScreen.controller.pause().stop().destroy();
        // The Bundle was saved before the dashboard came in, so this restores a start with an
        // empty content frame.
        MainActivity restored = restoreInANewProcess(home);
        assertTrue(restored.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashboardFragment);
    }

    @Test
    public void trendTurnsToItsFullScreenChartAndBackInTheSameActivity() throws Exception {
        MainActivity activity = (MainActivity) StartApp.FirstScreen.launch();
        Screens.openFromDrawer(activity, activity.getString(R.string.trend));
        // configurationChange lets the running activity handle the turn; the assertSame shows it
        // was not rebuilt.
        turn("+land");
        assertSame(activity, StartApp.FirstScreen.controller.get());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertFalse(activity.findViewById(R.id.trend_chart_category_type_segmented_group).isShown());   // the chart alone
        assertFalse(activity.findViewById(R.id.trend_chart_listview_field).isShown());
        turn("+port");
        assertTrue(activity.getSupportActionBar().isShowing());
        Screens.tap(activity.findViewById(R.id.trend_chart_expand_list));   // the list under the chart
        assertTrue(((ListView) activity.findViewById(R.id.trend_chart_listview)).getChildCount() > 0);
    }

    @Test
    public void trendKeepsTheOpenMonthsEntriesOverATurn() throws Exception {
        MainActivity activity = (MainActivity) StartApp.FirstScreen.launch();
        SimpleDate today = new SimpleDate();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        new EntryTable().insertEntry(today.year, today.month, today.day, 12.5, 1, 1, "lunch", null, account, null, null, false);
        Screens.openFromDrawer(activity, activity.getString(R.string.trend));
        Screens.tap(activity.findViewById(R.id.trend_chart_expand_list));
        ListView months = activity.findViewById(R.id.trend_chart_listview);
        // With the header at row 0, a month's number is its row, so month 3 is row 3.
        int row = today.month;   // after the list's header
        // performItemClick needs a row view, so the adapter builds one for that row.
        months.performItemClick(months.getAdapter().getView(row, null, months), row, months.getItemIdAtPosition(row));
        StartApp.FirstScreen.settle();
        assertTrue(Screens.texts(months).contains("lunch"));
        turn("+land");
        turn("+port");
        ListView list = activity.findViewById(R.id.trend_chart_listview);
        // The list's texts are the failure message if lunch is missing.
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("lunch"));
        // The back arrow shows the month's entries are still open after the two turns.
        assertTrue(activity.findViewById(R.id.trend_chart_listview_back_arrow).isShown());
    }

    private static void turn(String orientation) throws InterruptedException {
        RuntimeEnvironment.setQualifiers(orientation);
        StartApp.FirstScreen.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        StartApp.FirstScreen.settle();
    }

    @Test
    public void aNewUserGetsNoDashboardAdUntilAHundredEntriesOnFourteenDays() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        // The ad state is keyed by the ad unit id from resources.
        String adId = activity.getString(R.string.dashboard_native_small_id);
        StartApp.FirstScreen.settle();
        assertFalse(AdManager.INSTANCE.shouldShowDashboardAds());
        // No observer on the ad state means no dashboard has asked for this ad.
        assertFalse(AdManager.INSTANCE.getAdState(adId).hasObservers());

        // a hundred entries, and the next start is the fourteenth day of use
        SimpleDate today = new SimpleDate();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        for (int i = 0; i < 100; i++) {
            new EntryTable().insertEntry(today.year, today.month, today.day, 1, 1, 1, "entry " + i, null, account, null, null, false);
        }
        // Thirteen days of use, and a last launch day of 0 that differs from today, make the next
        // start count as a new day, the fourteenth.
        SettingsPreferences.putInt2(activity, "setting_num_days_launching", 13);
        SettingsPreferences.putLong2(activity, "setting_last_day_launching", 0);
        // The second launch goes through begin, which resets AdManager's entry count and update
        // time, so the hundred entries are counted anew.
        StartApp.FirstScreen.launch();
        assertTrue(AdManager.INSTANCE.getAdState(adId).hasObservers());   // the dashboard that the start shows
    }

    @Test
    public void theSearchFieldReadsOnTheToolbarAndItsUpArrowReturnsToTheDashboard() throws Exception {
        FragmentActivity activity = (FragmentActivity) StartApp.FirstScreen.launch();
        // Classes are matched exactly, so ImageView finds the search button and not the
        // AppCompatImageButton of the up arrow.
        Screens.tap(toolbarChild(activity, ImageView.class));   // the dashboard's search button
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SearchFragment);
        TextView field = activity.findViewById(androidx.appcompat.R.id.search_src_text);   // light on the dark toolbar
        // Both text and hint must have a luminance above 0.5 to read on the toolbar.
        assertTrue(Color.luminance(field.getCurrentTextColor()) > 0.5 && Color.luminance(field.getCurrentHintTextColor()) > 0.5);
        Screens.tap(toolbarChild(activity, AppCompatImageButton.class));   // the up arrow
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashboardFragment);
    }

    @Test
    public void theAdButtonsDialogClosesItselfWithNoAd() throws Exception {
        FragmentActivity activity = (FragmentActivity) StartApp.FirstScreen.launch();
        // The dialog lives in the dashboard fragment's child fragment manager, not the activity's.
        FragmentManager dashboard = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager();
        activity.findViewById(R.id.show_ad_button).performClick();
        // Running the pending transactions makes the dialog show at once, before any settle.
        dashboard.executePendingTransactions();
        assertTrue(((DialogFragment) dashboard.findFragmentByTag("NativeAdDialog")).requireDialog().isShowing());
        StartApp.FirstScreen.settle();
        // With no ad loaded, after settle the dialog has removed itself.
        assertNull(dashboard.findFragmentByTag("NativeAdDialog"));
    }

    @Test
    public void aSetPasscodeLocksTheStartUntilItIsTyped() throws Exception {
        // The passcode is stored before launch, so the start comes up locked.
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        settings.setPasscodeEnabled(true);
        settings.setCustomValue("1234");
        Activity activity = StartApp.FirstScreen.launch();
        typePasscode(activity, "1111");
        // A wrong code leaves the passcode keyboard on screen.
        assertNotNull(activity.findViewById(R.id.passcode_keyboard));
        typePasscode(activity, "1234");
        assertNull(activity.findViewById(R.id.passcode_keyboard));
    }

    private static void typePasscode(Activity activity, String code) throws InterruptedException {
        ViewGroup keyboard = activity.findViewById(R.id.passcode_keyboard);
        // For each digit every key of every row is scanned and each key whose text equals the
        // digit is clicked; each child of the keyboard is cast to ViewGroup as a row.
        for (char digit : code.toCharArray()) {
            for (int row = 0; row < keyboard.getChildCount(); row++) {
                ViewGroup keys = (ViewGroup) keyboard.getChildAt(row);
                for (int k = 0; k < keys.getChildCount(); k++) {
                    View key = keys.getChildAt(k);
                    if (key instanceof TextView && ((TextView) key).getText().toString().equals(String.valueOf(digit))) key.performClick();
                }
            }
        }
        // One settle after all digits lets the check and any unlock run.
        StartApp.FirstScreen.settle();
    }

    private static View toolbarChild(Activity activity, Class<?> type) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // getClass() == type matches the exact class only, and hidden children are skipped.
            if (toolbar.getChildAt(i).getClass() == type && toolbar.getChildAt(i).isShown()) return toolbar.getChildAt(i);
        }
        // No visible child of that exact class fails the test here, naming the class.
        throw new AssertionError("no " + type.getSimpleName() + " in the toolbar");
    }
}
