package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.model.AccountDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import app.account.dao.EntryTable;
import app.data.DatabaseManager;

/** The reports over this month's expenses, stored as the calculator stores them, each opened from the drawer (on a phone-sized screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ReportsTest {
    Activity activity;
    Calendar today = Calendar.getInstance();

    @Before
    public void startWithExpenses() throws Exception {
        activity = StartApp.FirstScreen.launch();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        store(account, 25, 1, "lunch");
        store(account, 15, 2, "cinema");
        store(account, 60, 1, "dinner");
    }

    void store(long account, double amount, int foodOrEntertainment, String description) {
        new EntryTable().insertEntry(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH), amount, foodOrEntertainment, 1, description, null, account, null, null, false);
    }

    List<String> open(String drawerItem) throws Exception {
        Screens.openFromDrawer(activity, drawerItem);
        return Screens.texts(activity.findViewById(R.id.content_frame));
    }

    @Test
    public void pieChartShowsEachCategorysShareOfThePeriod() throws Exception {
        List<String> texts = open("Pie Chart");
        assertEquals(texts.indexOf("Food") + 2, texts.indexOf("85%"));
        assertEquals(texts.indexOf("Entertainment") + 2, texts.indexOf("15%"));
    }

    @Test
    public void top10ListsTheLargestExpensesInOrder() throws Exception {
        List<String> texts = open("Top 10");
        assertTrue(texts.indexOf("dinner") < texts.indexOf("lunch"));
        assertTrue(texts.indexOf("lunch") < texts.indexOf("cinema"));
    }

    @Test
    public void trendShowsTheMonthsTotal() throws Exception {
        open("Trend");
        ViewGroup bars = activity.findViewById(R.id.trend_chart_all_bars);
        Screens.tap(bars.getChildAt(today.get(Calendar.MONTH)));
        assertEquals("100.00", ((TextView) activity.findViewById(R.id.description_amount)).getText().toString());
    }
}
