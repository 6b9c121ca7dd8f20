/*
 * Runs the report screens against three expenses stored for today, each added through the same
 * insert call the rest of the suite uses, and checks their sums, order, filters, dates and layout.
 * Every test starts from startWithExpenses, so lunch 25 and dinner 60 in category 1 and cinema 15
 * in category 2 are always present, 100 in all. A screen is reached through
 * Screens.openFromDrawer, or through the dashboard's More row, and is read back as the shown texts
 * under a view. The rankings test also rebuilds the activity from saved state, and
 * assertTabLabelsRead is shared by the rankings and trend tests to check tab label contrast.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.controller.MainActivity;
import com.eldator.monny.android.model.AccountDao;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.account.dao.EntryTable;
import app.data.DatabaseManager;
import app.util.AppUtilsKt;
import app.util.DateFormatUtils;

/**
 * The reports over this month's expenses, stored as the calculator stores them, each opened from the drawer (the
 * category rankings from the dashboard's More row), on a phone-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ReportsTest {
    /**
     * Replaced when the rankings test rebuilds MainActivity, so later lookups in that test go to
     * the new instance.
     */
    Activity activity;
    /**
     * Read once when the test object is built; every stored date and every expected period label
     * is derived from this value, so they agree even if the clock passes midnight.
     */
    Calendar today = Calendar.getInstance();
    /**
     * Key of the first account found after launch; the default expenses are all booked to it.
     */
    long account;

    @Before
    public void startWithExpenses() throws Exception {
        // The activity must exist before any insert, because the account lookup below and the
        // inserts rely on the database the launch prepares.
        activity = StartApp.FirstScreen.launch();
        account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        // With the two calls below, category 1 holds 25 + 60 = 85 and category 2 holds 15, which
        // the pie chart test turns into 85% and 15% of 100.
        store(account, 25, 1, "lunch");
        store(account, 15, 2, "cinema");
        store(account, 60, 1, "dinner");
    }

    /**
     * Shortcut for an entry on today with type 1, the type every default expense uses.
     */
    void store(long account, double amount, int foodOrEntertainment, String description) {
        store(today, account, amount, foodOrEntertainment, 1, description);
    }

    /**
     * Calendar.MONTH counts from 0, so one is added to pass the month as 1 to 12.
     */
    void store(Calendar day, long account, double amount, int category, int type, String description) {
        new EntryTable().insertEntry(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH), amount, category, type, description, null, account, null, null, false);
    }

    /**
     * Returns the texts shown in the content frame once the drawer item has been tapped and the
     * drawer has slid shut, so tests can check order by index.
     */
    List<String> open(String drawerItem) throws Exception {
        Screens.openFromDrawer(activity, drawerItem);
        return Screens.texts(activity.findViewById(R.id.content_frame));
    }

    /** The selected and an unselected label of a tab strip read at least 4.5:1 on the strip's colour. */
    static void assertTabLabelsRead(TabLayout tabs) {
        // The strip may be painted by a plain colour drawable or by a Material shape; any other
        // background type would make the cast below fail.
        Drawable strip = tabs.getBackground();
        int color = strip instanceof ColorDrawable ? ((ColorDrawable) strip).getColor()
                : ((MaterialShapeDrawable) strip).getFillColor().getDefaultColor();
        int selected = tabs.getSelectedTabPosition();
        // The neighbour to the right is used when there is one, otherwise the one to the left;
        // with 3 tabs and tab 2 selected, tab 1 is checked. A strip with a single tab has no
        // unselected label to test.
        int other = selected + 1 < tabs.getTabCount() ? selected + 1 : selected - 1;
        List<TextView> labels = new ArrayList<>();
        for (int position : new int[] {selected, other}) {
            for (View label : Screens.shown(tabs.getTabAt(position).view)) {
                if (label instanceof TextView) labels.add((TextView) label);
            }
        }
        // Exactly one shown TextView per checked tab is expected; an extra text view in a tab
        // would fail here rather than be checked against the colour.
        assertEquals(2, labels.size());
        for (TextView label : labels) {
            double contrast = ColorUtils.calculateContrast(label.getCurrentTextColor(), color);
            assertTrue(label.getText() + " reads " + contrast, contrast >= 4.5);
        }
    }

    @Test
    public void pieChartShowsEachCategorysShareOfThePeriod() throws Exception {
        List<String> texts = open("Pie Chart");
        // Each category's percentage is expected two texts after its name in the shown order.
        assertEquals(texts.indexOf("Food") + 2, texts.indexOf("85%"));
        assertEquals(texts.indexOf("Entertainment") + 2, texts.indexOf("15%"));
    }

    @Test
    public void rankingsTabsListTheirOwnEntries() throws Exception {
        // Type 0 puts the salary on the Income tab, so it must not appear among the expenses.
        store(today, account, 500, 0, 0, "salary");
        // a month of days a year ago, so that the dashboard ends in its More row
        Calendar lastYear = (Calendar) today.clone();
        lastYear.add(Calendar.YEAR, -1);
        // The date moves back before each store, so the 31 entries fall on the 31 days before the
        // same date last year and none on that date itself.
        for (int day = 0; day < 31; day++) {
            lastYear.add(Calendar.DATE, -1);
            store(lastYear, account, 5, 14, 1, "last year");
        }
        open("Dashboard");
        RecyclerView days = activity.findViewById(R.id.recyclerView);
        // The More row is the adapter's last item; scrolling there makes it a shown view that
        // Screens.tap can find.
        days.scrollToPosition(days.getAdapter().getItemCount() - 1);
        StartApp.FirstScreen.settle();
        Screens.tap(days, "More");

        TabLayout tabs = activity.findViewById(R.id.report_tabs);
        View list = activity.findViewById(R.id.report_list);
        assertTabLabelsRead(tabs);
        Screens.tap(tabs, "Income");
        List<String> texts = Screens.texts(list);
        // Each tab check prints the shown texts as the failure message.
        assertTrue(texts.toString(), texts.contains("salary") && !texts.contains("lunch"));
        Screens.tap(tabs, "Expense");
        texts = Screens.texts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("lunch", "cinema", "dinner"))
                && !texts.contains("salary") && !texts.contains("last year"));
        Screens.tap(tabs, "Entertainment");
        texts = Screens.texts(list);
        assertTrue(texts.toString(), texts.contains("cinema") && !texts.contains("lunch"));

        // restored after Android ended the app in the background: the strip marks the tab the list shows
        Bundle state = new Bundle();
        // State is saved before the activity is torn down, as Android would before ending the
        // process.
        StartApp.FirstScreen.controller.saveInstanceState(state).pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(activity, MainActivity.class)).setup(state).get();
        // Waits up to 100 settles for the rebuilt activity to show the tab strip again, then
        // settles once more so the selected tab and list are in place.
        for (int i = 0; i < 100 && activity.findViewById(R.id.report_tabs) == null; i++) StartApp.FirstScreen.settle();
        StartApp.FirstScreen.settle();
        tabs = activity.findViewById(R.id.report_tabs);
        assertEquals("Entertainment", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        texts = Screens.texts(activity.findViewById(R.id.report_list));
        assertTrue(texts.toString(), texts.contains("cinema") && !texts.contains("lunch"));
    }

    @Test
    public void intervalEndingBeforeItsStartIsRefusedAndOneDayReportsThatDay() throws Exception {
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DATE, -1);
        // An expense on yesterday, which the one-day interval below must leave out.
        store(yesterday, account, 5, 1, 1, "breakfast");
        // The period label's text is kept so the refused save can be shown to leave it unchanged.
        open("Top 10");
        TextView period = activity.findViewById(R.id.top10_date);
        String shown = period.getText().toString();
        Screens.tap(period);
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("MNCustomReportIntervalDialog");
        View content = dialog.getDialog().findViewById(R.id.custom_report_interval_view);
        assertEquals("Date range", ((TextView) content.findViewById(R.id.title)).getText().toString());
        Screens.tap(content.findViewById(R.id.custom_report_interval_end));
        Calendar before = (Calendar) today.clone();
        // Day 1 less one day is the last day of the previous month, which the test expects to fall
        // before the interval's start.
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.add(Calendar.DATE, -1);
        ((DatePicker) dialog.getDialog().findViewById(R.id.custom_report_interval_datepicker))
                .updateDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DAY_OF_MONTH));
        Screens.tap(content.findViewById(R.id.custom_report_interval_save));

        // A refused interval keeps the dialog open and leaves the label as it was.
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(shown, period.getText().toString());

        DatePicker picker = dialog.getDialog().findViewById(R.id.custom_report_interval_datepicker);
        Screens.tap(content.findViewById(R.id.custom_report_interval_start));
        // Start and end are both set to today, the shortest interval allowed.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        Screens.tap(content.findViewById(R.id.custom_report_interval_end));
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        Screens.tap(content.findViewById(R.id.custom_report_interval_save));
        String day = DateFormatUtils.formatMonthDay(activity, AppUtilsKt.getTodayMillis());
        // A one-day interval is labelled as the same day twice, joined by a spaced dash.
        assertEquals(day + " - " + day, period.getText().toString());
        List<String> texts = Screens.texts(activity.findViewById(R.id.list_view));
        // Yesterday's breakfast falls outside the one-day interval, while all three of today's
        // expenses fall inside it.
        assertTrue(texts.toString(), texts.containsAll(List.of("dinner", "lunch", "cinema")) && !texts.contains("breakfast"));
    }

    @Test
    public void intervalDialogsTitleStaysInTheWindowWithADateSpinnerOpen() throws Exception {
        open("Top 10");
        Screens.tap(activity.findViewById(R.id.top10_date));
        View content = ((DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("MNCustomReportIntervalDialog")).requireView();
        // Opening the start date shows the date spinner, which makes the dialog taller.
        Screens.tap(content.findViewById(R.id.custom_report_interval_start));
        View title = content.findViewById(R.id.title);
        Rect shown = new Rect();
        assertTrue(title.getGlobalVisibleRect(shown));
        // A visible height equal to the full height means no part of the title is cut off by the
        // window.
        assertEquals(title.getHeight(), shown.height());
    }

    @Test
    public void top10ListsTheExpensesOfBothTickedAccounts() throws Exception {
        AccountDao accounts = new AccountDao(DatabaseManager.sharedDao);
        // The new account starts unticked, so its train entry is left out until it is chosen.
        long travel = accounts.insertAccount("Travel", null, AppUtilsKt.getDefaultCurrencyCode());
        store(travel, 40, 3, "train");
        open("Top 10");
        assertFalse(Screens.texts(activity.findViewById(R.id.list_view)).contains("train"));

        // The toolbar title opens the account choice; ticking Travel and saving adds it to the one
        // already shown.
        Screens.tap(activity.findViewById(R.id.toolbar_title));
        Screens.tap(activity.findViewById(R.id.listview), "Travel");
        Screens.tap(activity.findViewById(R.id.save_button));
        List<String> texts = Screens.texts(activity.findViewById(R.id.list_view));
        assertTrue(texts.toString(), texts.containsAll(List.of("dinner", "train", "lunch", "cinema")));
    }

    @Test
    public void aMonthlyCycleFromThe31stStartsOnTheLastDayOfShorterMonths() throws Exception {
        ((ComponentProvider) activity).getModelRegistry().getStatsModel().setBillingCycle(1, 31);
        // Sets a monthly cycle starting on day 31, so in months with fewer days the start falls on
        // the last day.
        open("Top 10");
        Calendar start = (Calendar) today.clone();
        // Today starts its own period only when it is the last day of its month; otherwise the
        // period began on the previous month's last day, e.g. 15 April gives 31 March.
        if (start.get(Calendar.DAY_OF_MONTH) < start.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.add(Calendar.DATE, -1);   // the previous month's last day
        }
        // this period and the two before it: at least one of their months has fewer than 31 days
        for (int period = 0; period < 3; period++) {
            // The expected end is the day before the next month's last day: from 31 March, 1 March
            // plus a month is 1 April and 30 − 1 gives 29 April; from 28 February it gives 30
            // March.
            Calendar last = (Calendar) start.clone();
            last.set(Calendar.DAY_OF_MONTH, 1);
            last.add(Calendar.MONTH, 1);
            last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
            assertEquals(DateFormatUtils.formatMonthDay(activity, AppUtilsKt.toDayStartMillis(start)) + " - "
                            + DateFormatUtils.formatMonthDay(activity, AppUtilsKt.toDayStartMillis(last)),
                    ((TextView) activity.findViewById(R.id.top10_date)).getText().toString());
            // Steps the report back one period; the start then moves to the previous month's last
            // day by the same day-1-minus-one step.
            Screens.tap(activity.findViewById(R.id.top10_prev_month));
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.add(Calendar.DATE, -1);
        }
    }

    @Test
    public void top10ListsTheLargestExpensesInOrder() throws Exception {
        List<String> texts = open("Top 10");
        // 60 for dinner, 25 for lunch and 15 for cinema, so the largest comes first.
        assertTrue(texts.indexOf("dinner") < texts.indexOf("lunch"));
        assertTrue(texts.indexOf("lunch") < texts.indexOf("cinema"));
    }

    @Test
    public void trendShowsTheMonthsTotal() throws Exception {
        open("Trend");
        ViewGroup bars = activity.findViewById(R.id.trend_chart_all_bars);
        // Bars are children of the strip in month order, so this month's index picks today's bar.
        View month = bars.getChildAt(today.get(Calendar.MONTH));
        // A bar of zero width or height would mean the month's 100 had not been laid out.
        assertTrue(month.getWidth() > 0 && month.findViewWithTag("bar_view").getHeight() > 0);
        Screens.tap(month);
        // Tapping the bar shows the month's total of 25 + 15 + 60.
        assertEquals("100.00", ((TextView) activity.findViewById(R.id.description_amount)).getText().toString());
        // the value label stands centred over the tapped month
        View label = activity.findViewById(R.id.selected_bar_description);
        int[] labelAt = new int[2], monthAt = new int[2];
        label.getLocationOnScreen(labelAt);
        month.getLocationOnScreen(monthAt);
        // Compares horizontal centres, allowing one pixel for the rounding of the halved widths.
        assertEquals(monthAt[0] + month.getWidth() / 2, labelAt[0] + label.getWidth() / 2, 1);
        assertTabLabelsRead(activity.findViewById(R.id.trend_chart_tabs));
    }

    @Test
    public void trendsModeSwitchFromACategoryShowsTheWholeOtherType() throws Exception {
        store(today, account, 500, 0, 0, "salary");
        open("Trend");
        // A category tab is picked first, so the switch below starts from a single category.
        Screens.tap(activity.findViewById(R.id.trend_chart_tabs), "Food");
        Screens.tap(activity.findViewById(R.id.bar_chart_balance));
        TextView total = activity.findViewById(R.id.trend_chart_total_amount);
        // The balance is the 500 of income less the 100 of today's expenses, and the test expects
        // the whole other type here, not only Food.
        assertTrue(total.getText().toString(), total.getText().toString().endsWith("400.00"));
    }

    @Test
    public void trendsZeroLabelAndAverageLineStandOnTheBarsScale() throws Exception {
        Calendar other = (Calendar) today.clone();
        other.set(Calendar.DAY_OF_MONTH, 1);
        other.set(Calendar.MONTH, (today.get(Calendar.MONTH) + 1) % 12);   // another month of this year
        // A 600 rent in another month becomes the tallest bar and sets the chart's scale.
        store(other, account, 600, 1, 1, "rent");
        open("Trend");
        View bar = ((ViewGroup) activity.findViewById(R.id.trend_chart_all_bars))
                .getChildAt(other.get(Calendar.MONTH)).findViewWithTag("bar_view");
        TextView zero = activity.findViewById(R.id.bar_chart_y_label0);
        TextView top = (TextView) ((ViewGroup) activity.findViewById(R.id.bar_chart_y_axis_labels)).getChildAt(0);
        int[] barAt = new int[2], zeroAt = new int[2], topAt = new int[2], lineAt = new int[2];
        bar.getLocationOnScreen(barAt);
        zero.getLocationOnScreen(zeroAt);
        top.getLocationOnScreen(topAt);
        View line = activity.findViewById(R.id.dash_line);
        line.getLocationOnScreen(lineAt);
        // Bottom of the rent bar on screen, the zero line of the scale.
        int base = barAt[1] + bar.getHeight();   // the bars stand on the month labels
        assertEquals("0", zero.getText().toString());
        // The 0 label's vertical centre lies on the bars' base, within one pixel.
        assertEquals(base, zeroAt[1] + zero.getHeight() / 2, 1);
        assertEquals("600", top.getText().toString());
        // The top axis label reads 600 and is centred on the top of the 600 bar.
        assertEquals(barAt[1], topAt[1] + top.getHeight() / 2, 1);
        // the average of 700 over the year's months so far, on the 600 bar's scale
        double average = 700.0 / Math.max(2, today.get(Calendar.MONTH) + 1);
        // The average is turned into pixels on the rent bar's scale; e.g. in March 700 / 3 ≈ 233.3
        // stands about 0.39 of the bar's height above the base, where the dashed line's bottom
        // should be.
        assertEquals(base - bar.getHeight() * average / 600, lineAt[1] + line.getHeight(), 1);
    }
}
