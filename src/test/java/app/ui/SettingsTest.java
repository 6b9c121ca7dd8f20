/*
 * Checks the settings screen as a user would use it: each test opens Settings from the drawer,
 * taps a row, and then checks what was stored and what the screen now shows. The helpers open the
 * screen, tap a view and return the fragment now in the content frame, and read a TextView's text.
 * Stored values are read back through UserStore, the activity's userProfile, AppSettings or the
 * shadowed AlarmManager, and later screens such as the dashboard are opened to see that they
 * follow the setting.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.controller.DashboardFragment;
import com.eldator.monny.android.controller.MainActivity;
import com.eldator.monny.android.model.AccountDao;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.account.dao.EntryTable;
import app.account.dao.SimpleDate;
import app.account.dao.UserStore;
import app.data.AppSettings;
import app.data.DatabaseManager;
import dialog.LoginDialog;

/** The settings screen as a user reaches it: the drawer's Settings item, then a tap on a row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Launches the app, then taps the Settings item by its localised label.
     */
    private static MainActivity openSettings() throws Exception {
        MainActivity activity = (MainActivity) StartApp.FirstScreen.launch();
        Screens.openFromDrawer(activity, activity.getString(R.string.setting));
        return activity;
    }

    /**
     * Returns whatever fragment the content frame holds after the tap, so callers can cast it to
     * the screen the row opened.
     */
    private static Object tap(MainActivity activity, int id) throws Exception {
        Screens.tap(activity.findViewById(id));
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void weeklyExpenseCycleIsStoredAndTheDashboardFollows() throws Exception {
        MainActivity activity = openSettings();
        // The default cycle before any change.
        assertEquals("Monthly, from day 1", text(activity, R.id.setting_expense_cycle_time));
        ExpenseCycleFragment cycle = (ExpenseCycleFragment) tap(activity, R.id.setting_expense_cycle_field);
        activity.findViewById(R.id.weekly_button).performClick();
        ((NumberPicker) activity.findViewById(R.id.expense_cycle_number_picker_2)).setValue(2);
        Screens.tap(cycle.saveButton);

        UserStore.UserRecord user = new UserStore(DatabaseManager.sharedDao).getUser();
        // Type 2 is what the weekly choice is stored as.
        assertEquals(2, user.billingPeriodType);
        assertEquals(3, user.billingStartDay);
        assertEquals("Weekly, from Tuesday", text(activity, R.id.setting_expense_cycle_time));
        Screens.openFromDrawer(activity, activity.getString(R.string.dashboard));
        // The dashboard's total note switches to the current-week wording once the cycle is
        // weekly.
        assertEquals(activity.getString(R.string.total_exp_current_week), text(activity, R.id.dashboard_totalAmount_note));
    }

    @Test
    public void descriptionHistoryCountsDeletesOneAndClearsAll() throws Exception {
        MainActivity activity = openSettings();
        SimpleDate today = new SimpleDate();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        // Two descriptions in category 1, so its history count reads 2.
        for (String description : new String[] {"lunch", "dinner"}) {
            new EntryTable().insertEntry(today.year, today.month, today.day, 5, 1, 1, description, null, account, null, null, true);
        }
        tap(activity, R.id.setting_description_list);
        View list = activity.findViewById(R.id.categoryList);
        // Each category row is expected as its name, a comma and its description count.
        assertTrue(Screens.texts(list).toString().contains(activity.getString(R.string.cat1) + ", 2"));

        // a category opens its descriptions; a tap on one deletes it
        Screens.tap(list, activity.getString(R.string.cat1));
        Screens.tap(activity.findViewById(R.id.history_list), "lunch");
        // Deleting lunch leaves dinner as the category's only description, listed with its count.
        assertEquals("[dinner, 1]", Screens.texts(activity.findViewById(R.id.history_list)).toString());

        // Back to the category list, where the clear button is.
        activity.getSupportFragmentManager().popBackStack();
        StartApp.FirstScreen.settle();
        tap(activity, R.id.clear_button);
        Screens.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // After the confirmed clear, category 1's count reads 0.
        assertTrue(Screens.texts(activity.findViewById(R.id.categoryList)).toString().contains(activity.getString(R.string.cat1) + ", 0"));
    }

    @Test
    public void notificationRowTurnsTheReminderOffThenOnAtTheChosenTime() throws Exception {
        MainActivity activity = openSettings();
        // Reminders start switched on.
        assertTrue(((Switch) activity.findViewById(R.id.setting_notification_switch)).isChecked());
        // A tap on the row while the reminder is on turns it off without opening the time screen.
        tap(activity, R.id.setting_notification_field);
        assertFalse(activity.userProfile.isNotificationEnabled());
        assertFalse(((Switch) activity.findViewById(R.id.setting_notification_switch)).isChecked());

        // With the reminder off, the same row opens the time screen instead.
        NotificationTimeFragment time = (NotificationTimeFragment) tap(activity, R.id.setting_notification_field);
        TimePicker picker = activity.findViewById(R.id.notification_time);
        picker.setHour(7);
        picker.setMinute(30);
        Screens.tap(time.actionView);
        assertTrue(activity.userProfile.isNotificationEnabled());
        // 7:30 is stored as hour × 100 + minute, giving 730.
        assertEquals(730, activity.userProfile.getNotificationTime());
        assertTrue(((Switch) activity.findViewById(R.id.setting_notification_switch)).isChecked());
        Calendar at = Calendar.getInstance();
        // Passes if any scheduled alarm fires at 7:30 local time; the date of the alarm is not
        // checked.
        assertTrue(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .anyMatch(alarm -> {
                    at.setTimeInMillis(alarm.triggerAtTime);
                    return at.get(Calendar.HOUR_OF_DAY) == 7 && at.get(Calendar.MINUTE) == 30;
                }));
    }

    @Test
    public void soundRowAndDecimalsSwitchStoreTheirSetting() throws Exception {
        MainActivity activity = openSettings();
        // The starting value is read first, so the test holds whichever way sound starts.
        boolean sound = activity.userProfile.isSoundEnabled();
        tap(activity, R.id.setting_sound_field);
        assertEquals(!sound, activity.userProfile.isSoundEnabled());
        assertEquals(!sound, ((Switch) activity.findViewById(R.id.setting_sound_switch)).isChecked());

        Switch decimals = activity.findViewById(R.id.setting_decimals_switch);
        decimals.performClick();
        // The stored decimals flag must match the switch after the click.
        assertEquals(decimals.isChecked(), new AppSettings(activity).isDecimals());
    }

    @Test
    public void decimalsSwitchedOnShowTheCentsOfAYenAccount() throws Exception {
        StartApp.FirstScreen.launch();
        AccountDao accounts = new AccountDao(DatabaseManager.sharedDao);
        AccountDao.Account2 main = accounts.findFirst();
        // The first account is switched to yen before the entry is stored.
        accounts.updateAccount(main.key, main.name, "JPY");
        SimpleDate today = new SimpleDate();
        // A 12.5 amount on that account, booked for today.
        new EntryTable().insertEntry(today.year, today.month, today.day, 12.5, 1, 1, "lunch", null, main.key, null, null, false);
        // Settings are opened only after the currency change and the entry are stored.
        MainActivity activity = openSettings();
        Screens.tap(activity.findViewById(R.id.setting_decimals_switch));
        Screens.openFromDrawer(activity, activity.getString(R.string.dashboard));
        String total = text(activity, R.id.dashboard_totalAmount);
        // With decimals switched on, the dashboard total keeps two decimals even for yen.
        assertTrue(total, total.endsWith("12.50"));
    }

    @Test
    public void backGoesToTheDashboardFirstWithItsSwitchOnAndLeavesWithItOff() throws Exception {
        MainActivity activity = openSettings();
        // Turns on the setting that sends Back to the dashboard before the app can exit.
        Screens.tap(activity.findViewById(R.id.setting_switch_back_to_dashboard));
        assertTrue(activity.userProfile.isExitFromDashboardOnly());
        activity.getOnBackPressedDispatcher().onBackPressed();
        StartApp.FirstScreen.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashboardFragment);
        // The first Back lands on the dashboard and leaves the activity running.
        assertFalse(activity.isFinishing());

        Screens.openFromDrawer(activity, activity.getString(R.string.setting));
        Screens.tap(activity.findViewById(R.id.setting_switch_back_to_dashboard));
        // The same switch tapped again turns the setting off.
        assertFalse(activity.userProfile.isExitFromDashboardOnly());
        activity.getOnBackPressedDispatcher().onBackPressed();
        // With it off, Back from Settings finishes the activity straight away.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passcodeNeedsPremiumAndOpensThePremiumPageInstead() throws Exception {
        MainActivity activity = openSettings();
        // Tapping the passcode row without premium leaves the passcode off.
        SettingFragment settings = (SettingFragment) tap(activity, R.id.setting_passcode_field);
        assertFalse(activity.userProfile.isPasscodeEnabled());
        assertFalse(((Switch) activity.findViewById(R.id.setting_passcode_switch)).isChecked());
        // The premium page is shown in place of turning the passcode on.
        assertTrue(settings.premiumPageView.isShown());
    }

    @Test
    public void acknowledgementsShowTheShippedPage() throws Exception {
        MainActivity activity = openSettings();
        tap(activity, R.id.setting_acknowledgements_list);
        assertEquals(activity.getString(R.string.acknowledgements), text(activity, R.id.toolbar_title));
        WebView page = activity.findViewById(R.id.ack_webview);
        // The page must be loaded from data whose text contains the expected phrase.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("open-source libraries"));
    }

    @Test
    public void premiumLoginAsksForBothFieldsAndIsRefused() throws Exception {
        MainActivity activity = openSettings();
        SettingFragment settings = (SettingFragment) tap(activity, R.id.setting_stamp);
        // The login dialog is a child of the settings fragment, so it is found through that
        // fragment's child manager.
        LoginDialog login = (LoginDialog) settings.getChildFragmentManager().findFragmentByTag("LoginDialog");
        // Texts are read from the dialog window's decor view, so messages shown anywhere in the
        // dialog are found.
        View window = login.requireDialog().getWindow().getDecorView();
        Screens.tap(login.requireView().findViewById(R.id.button_login));
        // Login with both fields empty is refused with a prompt for the data.
        assertTrue(Screens.texts(window).contains("Please input login data"));

        login.emailEditText.setText("me@example.com");
        login.secretEditText.setText("secret");
        Screens.tap(login.requireView().findViewById(R.id.button_login));
        // The refusal comes back after a delay, so the test settles up to 40 times until the
        // message shows.
        for (int i = 0; i < 40 && !Screens.texts(window).contains("Invalid data"); i++) StartApp.FirstScreen.settle();
        assertTrue(Screens.texts(window).contains("Invalid data"));
        // A refused login leaves premium media off.
        assertFalse(activity.userProfile.isMediaEnabled());
    }
}
