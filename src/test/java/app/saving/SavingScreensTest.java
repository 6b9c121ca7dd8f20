package app.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.R;
import com.eldator.monny.android.model.AccountDao;
import com.eldator.monny.android.model.MNSaving;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

import app.account.dao.CategoryTable;
import app.account.dao.EntryTable;
import app.consent.ConsentViewModel;
import app.consent.ConsentViewModelFactory;
import app.data.DatabaseManager;
import app.data.FirstRunData;
import app.repository.SavingRepository;
import app.saving.dialog.SavingListDialogFragment;
import app.util.AppUtilsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Picking a savings goal (SavingListDialogFragment). Its host, QuestListActivity, is not in the
 * build yet, so a plain activity hosts it and sets the ready flag as MainActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public class SavingScreensTest {

    @Test
    public void listShowsProgressFromStoredEntriesAndReturnsThePickedGoal() throws Exception {
        DatabaseManager.instance = null;
        CategoryTable.clearCache();
        DatabaseManager.getOrCreate(RuntimeEnvironment.getApplication());
        FirstRunData.seed();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        new EntryTable().insertEntry(2024, 3, 5, 500, 0, 0, "pay", "e-1", account, null, null, false);
        new EntryTable().insertEntry(2024, 3, 6, 120, 1, 1, "food", "e-2", account, null, null, false);
        SavingRepository repo = new SavingRepository(DatabaseManager.getInstance().getDatabase());
        MNSaving saving = new MNSaving(0, "goal-1", "Trip", false, false, 1000, 0,
                new Date(AppUtilsKt.gmtMillis(2024, 1, 1)), new Date(AppUtilsKt.gmtMillis(2024, 12, 31)),
                new Date(AppUtilsKt.gmtMillis(2025, 1, 1)), null, new Date(), new Date());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                repo.insertSaving(saving, Collections.singletonList(account), c));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String[] picked = new String[1];
        activity.getSupportFragmentManager().setFragmentResultListener("SavingListDialogResult", activity,
                (key, result) -> picked[0] = result.getString("SelectedSavingId"));
        SavingListDialogFragment dialog = new SavingListDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "SavingList");
        shadowOf(Looper.getMainLooper()).idle();
        new ViewModelProvider(activity, new ConsentViewModelFactory(activity.getApplication()))
                .get(ConsentViewModel.class).getStatusData().setValue(true);

        RecyclerView list = dialog.requireView().findViewById(R.id.list_view);
        TextView status = null;
        for (int i = 0; i < 100 && (status == null || !status.getText().toString().endsWith("%")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getChildCount() > 0) status = list.getChildAt(0).findViewById(R.id.status_text);
        }
        assertEquals("Trip", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("38%", status.getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.balance)).getText().toString().contains("380"));

        list.getChildAt(0).performClick();
        dialog.requireView().findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("goal-1", picked[0]);
    }
}
