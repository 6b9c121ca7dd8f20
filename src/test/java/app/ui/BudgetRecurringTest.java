package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import ads.AccountSession;
import ads.ImportResult;
import ads.ModelRegistry;
import app.account.dao.RecurringEntryStore;
import app.consent.ConsentViewModel;
import app.consent.ConsentViewModelFactory;
import app.data.DatabaseManager;
import app.util.AppUtilsKt;
import app.util.DateRangePicker;
import app.util.MoneyFormatter;
import com.eldator.monny.android.R;
import com.eldator.monny.android.model.AccountDao;
import com.eldator.monny.android.model.BudgetModel;

/** Budgets and recurring entries, as the app's start and screens store them. */
@RunWith(RobolectricTestRunner.class)
public class BudgetRecurringTest {

    /** Stands in for MainActivity (not yet in the build): the registry, the session and the ready flag. */
    public static class Host extends AppCompatActivity implements HostActivity {
        ModelRegistry registry;
        AccountSession session;

        @Override
        protected void onCreate(Bundle state) {
            setTheme(R.style.AppTheme);
            super.onCreate(state);
            registry = new ModelRegistry(DatabaseManager.sharedDao);
            session = new AccountSession(this, registry.getAccountModel());
            MoneyFormatter.INSTANCE.setup(this, session.getActiveAccount());
            new ViewModelProvider(this, new ConsentViewModelFactory(getApplication()))
                    .get(ConsentViewModel.class).getStatusData().setValue(true);
        }

        public AccountSession getAccountSession() { return session; }

        public ModelRegistry getModelRegistry() { return registry; }
    }

    private static void start() {
        new ImportResult(RuntimeEnvironment.getApplication()).getEvents().blockingLast();
    }

    private static long mainAccount() {
        return new AccountDao(DatabaseManager.sharedDao).findFirst().key;
    }

    @Before
    public void open() {
        DatabaseManager.instance = null;
        start();
    }

    @Test
    public void newBudgetForTheCurrentPeriodIsStored() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        EditBudgetDialog dialog = EditBudgetDialog.newInstance(null, mainAccount(), false);
        dialog.show(host.getSupportFragmentManager(), "EditBudgetDialog");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.binding.budgetDurationControl.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getChildFragmentManager().findFragmentByTag("DateIntervalPicker").requireView()
                .findViewById(R.id.custom_report_interval_save).performClick();
        dialog.binding.budgetAmount.setText("300");
        dialog.binding.budgetDialogConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BudgetModel.BudgetRecord budget = new BudgetModel(DatabaseManager.sharedDao).findActiveBudget(mainAccount());
        assertEquals(300, budget.amount, 0);
        assertEquals(new DateRangePicker(host, host.registry.getStatsModel()).getStartMillis(), budget.startDate);
    }

    @Test
    public void endedBudgetShowsInTheAccountsBudgetHistory() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AccountDao.Account2 account = host.registry.getAccountModel().findByKey(mainAccount());
        long day = 86400000L, today = AppUtilsKt.getTodayMillis();
        host.registry.getBudgetModel().createBudget(100, 0, today - 40 * day, today - 10 * day, account);
        host.registry.getBudgetModel().settleBudgetsForAccount(host.registry, account);

        BudgetHistoryDialog dialog = BudgetHistoryDialog.newInstance(account);
        dialog.show(host.getSupportFragmentManager(), "BudgetHistory");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, dialog.recyclerView.getAdapter().getItemCount());
        TextView status = dialog.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status_text);
        assertEquals("Passed", status.getText().toString());
    }

    @Test
    public void monthlyRecurringEntryGetsItsDueEntriesAtStart() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(AppUtilsKt.getTodayMillis());
        start.add(Calendar.MONTH, -2);
        RecurringEntryStore.RecurringEntry item = new RecurringEntryStore.RecurringEntry();
        item.repeatMode = 3;
        item.amount = 12;
        item.categoryType = 1;
        item.categoryId = 1;
        item.startDate = start.getTimeInMillis();
        item.endDate = AppUtilsKt.getTodayMillis() + 365L * 86400000;
        item.accountKey = mainAccount();
        long key = new RecurringEntryStore().insertEntry(item);

        start();
        assertEquals(3, createdEntries(key));
        start();
        assertEquals(3, createdEntries(key));
    }

    private static int createdEntries(long recurringKey) {
        try (Cursor c = DatabaseManager.sharedDao.query("select count(*) from MNEntry where repeat_f_key = ?",
                new Object[]{recurringKey})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
