/*
 * Drives the challenge screens through the real app. Each test launches the first screen and moves
 * quests between states, either through QuestLocalData, the application's shared quest store, or
 * through taps, then checks the stored status and the screens that open. An activity that another
 * screen starts is built by hand from the intent that screen started, and results are passed back
 * by hand too. The static helpers find views and fragments, open the quest list at a level in a
 * chosen state, and repeat settle calls between steps.
 */
package app.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.MonnyApplication;
import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;
import com.eldator.monny.android.challenge.ChallengeCompletedActivity;
import com.eldator.monny.android.challenge.QuestListActivity;
import com.eldator.monny.android.challenge.model.BudgetChallengeProgress;
import com.eldator.monny.android.challenge.model.DurationChallengeProgress;
import com.eldator.monny.android.challenge.model.SavingChallengeProgress;
import com.eldator.monny.android.model.AccountDao;
import com.eldator.monny.android.model.BudgetModel;
import com.eldator.monny.android.controller.LevelController;
import com.eldator.monny.android.model.MNBudgetWithAccounts;
import com.eldator.monny.android.model.MNSaving;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Date;

import achievement.GameDiaryFragment;
import app.account.dao.EntryTable;
import app.account.dao.PurchaseState;
import app.challenge.ui.DurationChallengeViewHolder;
import app.challenge.ui.BudgetChallengeViewHolder;
import app.challenge.ui.SavingChallengeViewHolder;
import app.data.DatabaseManager;
import app.repository.SavingRepository;
import app.ui.EditBudgetDialog;
import app.util.AppUtilsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import quest.local.QuestLocalData;

/** The challenge: from the dashboard's quest container to the level map, the quest list and the completed screen. */
@RunWith(RobolectricTestRunner.class)
public class QuestJobsTest {

    @Test
    public void questContainerWhileLockedWelcomesThenAcceptOpensLevelMapAndFirstQuest() throws Exception {
        // acceptWelcome returns the intent the level map started, which names its level in
        // key_level_name.
        Intent next = acceptWelcome(StartApp.FirstScreen.launch());
        assertEquals(QuestListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A-1", next.getStringExtra("key_level_name"));
    }

    @Test
    public void theAcceptedFirstQuestIsStoredAndARecordedDayCompletesItAndItsClaimOpensTheNext() throws Exception {
        // The quest list is built from the intent started by the welcome's accept, which is A-1's.
        AppCompatActivity list = Robolectric.buildActivity(QuestListActivity.class,
                acceptWelcome(StartApp.FirstScreen.launch())).setup().get();
        StartApp.FirstScreen.settle();
        // Position 0 holds A-1's card, a duration quest.
        holder(list, 0).binding.acceptButton.performClick();
        StartApp.FirstScreen.settle();
        // Accept on the card marks A-1 ACCEPTED in the shared quest store.
        assertEquals(PurchaseState.ACCEPTED, quests(list).getProgressMap().get("A-1").getStatus());
        // The status is also persisted: the quest_local_data preferences hold it under
        // progress_A-1.
        assertTrue(list.getSharedPreferences("quest_local_data", 0).getString("progress_A-1", "").contains("ACCEPTED"));
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("ChallengeAcceptedDialog"));
        // The accepted dialog closes itself within a few settle rounds.
        for (int i = 0; i < 5; i++) StartApp.FirstScreen.settle();
        assertNull(list.getSupportFragmentManager().findFragmentByTag("ChallengeAcceptedDialog"));
        // what saving an entry does (CalculatorFragment): today counts for the accepted day quest
        QuestLocalData.Companion.updateFocusedLevelStatic(quests(list));
        // Today's count completes A-1; the list then starts ChallengeCompletedActivity, which is
        // built next from that intent.
        for (int i = 0; i < 4; i++) StartApp.FirstScreen.settle();
        assertEquals(PurchaseState.COMPLETED, quests(list).getProgressMap().get("A-1").getStatus());
        Activity done = Robolectric.buildActivity(ChallengeCompletedActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 10; i++) StartApp.FirstScreen.settle();
        // The completed screen names A-1's achievement, First Step, and its done button finishes
        // it.
        assertEquals("First Step", ((TextView) done.findViewById(R.id.achievement)).getText().toString());
        assertTrue(done.findViewById(R.id.done).isShown());
        done.findViewById(R.id.done).performClick();
        assertTrue(done.isFinishing());

        // the claim opens A-2, whose count goes on from A-1's day: 1 of 7 days
        holder(list, 0).binding.claimButton.performClick();
        StartApp.FirstScreen.settle();
        // Position 1 holds A-2's card, which the claim opened.
        holder(list, 1).binding.acceptButton.performClick();
        StartApp.FirstScreen.settle();
        DurationChallengeProgress a2 = (DurationChallengeProgress) quests(list).getProgressMap().get("A-2");
        assertEquals(PurchaseState.ACCEPTED, a2.getStatus());
        assertEquals(1, a2.getCurrentCount());
        // Progress is a percentage: one of seven days is 100/7, which shows as 14.
        assertEquals(14, a2.getProgress());
    }

    @Test
    public void theMapsStarListsCompletedLevelsAndTheirDiary() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        acceptWelcome(activity);
        QuestLocalData quests = quests(activity);
        // A-1 is completed directly, without taps.
        quests.getProgressMap().get("A-1").toStatus(PurchaseState.COMPLETED, quests);
        // The dashboard's content is now the LevelController map, which reports its
        // show-achievement view id.
        LevelController map = (LevelController) content(activity);
        activity.findViewById(map.getShowAchievementViewId()).performClick();
        StartApp.FirstScreen.settle();
        RecyclerView items = activity.findViewById(R.id.list_view);
        // Only A-1 is completed, so the achievement list has one row.
        assertEquals(1, items.getChildCount());
        assertEquals("First Step", ((TextView) items.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // the level code beside the name, not under it
        assertTrue(items.getChildAt(0).findViewById(R.id.name).getLeft() >= items.getChildAt(0).findViewById(R.id.item_number).getRight());
        activity.findViewById(R.id.diary).performClick();
        StartApp.FirstScreen.settle();
        // With the diary button pressed, tapping the completed level replaces the map with
        // GameDiaryFragment.
        items.getChildAt(0).performClick();
        StartApp.FirstScreen.settle();
        assertTrue(content(activity) instanceof GameDiaryFragment);
    }

    @Test
    public void aCompletedRoundOnTheMapStartsTheNextRound() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        acceptWelcome(activity);
        QuestLocalData quests = quests(activity);
        // A-9's card sits at position 8; once A-9 is completed, its Next button ends the round.
        quests.getProgressMap().get("A-9").toStatus(PurchaseState.COMPLETED, quests);
        StartApp.FirstScreen.settle();
        // Levels on the map are found by their tag, which is the level name.
        content(activity).requireView().findViewWithTag("A-9").performClick();
        StartApp.FirstScreen.settle();
        // The map starts the list for a result, so the result is handed back later with
        // receiveResult.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        AppCompatActivity list = Robolectric.buildActivity(QuestListActivity.class, open).setup().get();
        StartApp.FirstScreen.settle();
        shownButton(item(list, 8).itemView, list.getString(R.string.quest_next)).performClick();
        // Next finishes the list and leaves its result for the map.
        assertTrue(list.isFinishing());
        // Hands the finished list's result code and intent to the map's activity by hand.
        shadowOf(activity).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        StartApp.FirstScreen.settle();
        // The round dialog sits in the map fragment's child fragment manager, not in the
        // activity's.
        DialogFragment round = (DialogFragment) content(activity).getChildFragmentManager().findFragmentByTag("ChallengeCompletedDialog");
        round.requireView().findViewById(R.id.challenge_accept).performClick();
        StartApp.FirstScreen.settle();
        // Accepting resets the round: A-1 waits to be accepted and A-9 is locked again.
        assertEquals(PurchaseState.WAIT_ACCEPT, quests.getProgressMap().get("A-1").getStatus());
        assertEquals(PurchaseState.LOCKED, quests.getProgressMap().get("A-9").getStatus());
    }

    @Test
    public void aSavingQuestOnAnEndedGoalThatFellShortFails() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        new EntryTable().insertEntry(2024, 3, 5, 500, 0, 0, "pay", "e-1", account, null, null, false);
        new EntryTable().insertEntry(2024, 3, 6, 120, 1, 1, "food", "e-2", account, null, null, false);
        MNSaving saving = new MNSaving(0, "goal-1", "Trip", false, false, 1000, 0,
                new Date(AppUtilsKt.gmtMillis(2024, 1, 1)), new Date(AppUtilsKt.gmtMillis(2024, 12, 31)),
                new Date(AppUtilsKt.gmtMillis(2025, 1, 1)), null, new Date(), new Date());
        // The goal is linked to the main account, which holds both entries, and is stored through
        // SavingRepository's suspend insert.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new SavingRepository(
                DatabaseManager.getInstance().getDatabase()).insertSaving(saving, Collections.singletonList(account), c));
        QuestLocalData quests = quests(activity);
        AppCompatActivity list = openWaiting(activity, "A-9");
        ((SavingChallengeViewHolder) item(list, 8)).binding.acceptButton.performClick();
        StartApp.FirstScreen.settle();
        // With a goal stored, Accept first asks through SavingOptionDialog; Select existing leads
        // on to SavingListDialog.
        dialog(list, "SavingOptionDialog").findViewById(R.id.btn_select_existing).performClick();
        StartApp.FirstScreen.settle();
        RecyclerView savings = dialog(list, "SavingListDialog").findViewById(R.id.list_view);
        // The first row is the only goal stored, goal-1.
        savings.getChildAt(0).performClick();
        dialog(list, "SavingListDialog").findViewById(R.id.confirm_button).performClick();
        StartApp.FirstScreen.settle();
        // Choosing the goal accepts the quest and shows the accepted dialog.
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("ChallengeAcceptedDialog"));
        for (int i = 0; i < 5; i++) StartApp.FirstScreen.settle();
        assertNull(list.getSupportFragmentManager().findFragmentByTag("ChallengeAcceptedDialog"));
        // the goal ended: 500 - 120 saved of 1000; the quest list, opened again, settles it
        Robolectric.buildActivity(QuestListActivity.class,
                new Intent(activity, QuestListActivity.class).putExtra("key_level_name", "A-9")).setup();
        for (int i = 0; i < 4; i++) StartApp.FirstScreen.settle();
        assertEquals(PurchaseState.FAILED, quests.getProgressMap().get("A-9").getStatus());
        // The failed quest still names the goal it was accepted with.
        assertEquals("goal-1", ((SavingChallengeProgress) quests.getProgressMap().get("A-9")).getSavingId());
    }

    @Test
    public void aBudgetQuestIsAcceptedWithTheBudgetMadeForIt() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        QuestLocalData quests = quests(activity);
        // A-6 is a budget quest whose card sits at position 5.
        AppCompatActivity list = openWaiting(activity, "A-6");
        // Accept on A-6 opens EditBudgetChallengeDialog, whose child dialogs pick the interval and
        // the account.
        shownButton(item(list, 5).itemView, list.getString(R.string.accept_challenge)).performClick();
        StartApp.FirstScreen.settle();
        EditBudgetDialog budget = (EditBudgetDialog) list.getSupportFragmentManager().findFragmentByTag("EditBudgetChallengeDialog");
        budget.binding.budgetDurationControl.performClick();
        StartApp.FirstScreen.settle();
        // Saving the picker as it opens keeps its default interval.
        budget.getChildFragmentManager().findFragmentByTag("DateIntervalPicker").requireView()
                .findViewById(R.id.custom_report_interval_save).performClick();
        budget.binding.budgetAccountControl.performClick();
        StartApp.FirstScreen.settle();
        // The first account in SelectAccountDialog's list is picked and then saved.
        View accounts = budget.getChildFragmentManager().findFragmentByTag("SelectAccountDialog").requireView();
        ((RecyclerView) accounts.findViewById(R.id.listview)).getChildAt(0).performClick();
        accounts.findViewById(R.id.save_button).performClick();
        StartApp.FirstScreen.settle();
        budget.binding.budgetAmount.setText("300");
        // Confirming accepts A-6 with a budget that carries the 300 amount.
        budget.binding.budgetDialogConfirm.performClick();
        for (int i = 0; i < 4; i++) StartApp.FirstScreen.settle();
        BudgetChallengeProgress a6 = (BudgetChallengeProgress) quests.getProgressMap().get("A-6");
        assertEquals(PurchaseState.ACCEPTED, a6.getStatus());
        assertEquals(300, a6.getBudget().getBudget().getAmount(), 0);
    }

    @Test
    public void anAcceptedBudgetQuestWhoseBudgetEndedCompletesWithinItAndFailsOverIt() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        AccountDao.Account2 account = new AccountDao(DatabaseManager.sharedDao).findFirst();
        // A budget of 300 on the main account, over a period that has ended; A-6 and A-7 both use
        // it.
        String budget = new BudgetModel(DatabaseManager.sharedDao).createBudget(300, 0,
                AppUtilsKt.gmtMillis(2024, 1, 1), AppUtilsKt.gmtMillis(2024, 12, 30), account).budgetId;
        // One expense of 120 keeps spending within the 300.
        new EntryTable().insertEntry(2024, 3, 6, 120, 1, 1, "food", "e-1", account.key, null, null, false);
        QuestLocalData quests = quests(activity);
        AppCompatActivity list = openAcceptedHalfWay(activity, "A-6", budget);
        // Opened half-way on the ended budget with 120 of 300 spent, A-6 completes.
        assertEquals(PurchaseState.COMPLETED, quests.getProgressMap().get("A-6").getStatus());
        assertEquals(((BudgetChallengeProgress) quests.getProgressMap().get("A-6")).getBudget().formattedAmount(list),   // the budget's $300
                ((BudgetChallengeViewHolder) item(list, 5)).binding.amountText.getText().toString());
        // the completed card's Next opens A-7
        shownButton(item(list, 5).itemView, list.getString(R.string.quest_next)).performClick();
        StartApp.FirstScreen.settle();
        assertEquals(PurchaseState.WAIT_ACCEPT, quests.getProgressMap().get("A-7").getStatus());

        // A further 250 brings spending to 370, past 300, so A-7 on the same budget fails.
        new EntryTable().insertEntry(2024, 3, 7, 250, 1, 1, "food", "e-2", account.key, null, null, false);
        openAcceptedHalfWay(activity, "A-7", budget);
        assertEquals(PurchaseState.FAILED, quests.getProgressMap().get("A-7").getStatus());
    }

    /**
     * The qualifiers give a phone-sized screen, 411 dp wide and 800 dp tall, for the map's layout.
     */
    @Test
    @Config(qualifiers = "w411dp-h800dp")
    public void tappingALevelOnAPhoneWideMapOpensItsQuests() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        acceptWelcome(activity);
        content(activity).requireView().findViewWithTag("A-2").performClick();
        StartApp.FirstScreen.settle();
        // The started intent carries the tapped level rather than the first one.
        assertEquals("A-2", shadowOf(activity).getNextStartedActivity().getStringExtra("key_level_name"));
    }

    @Test
    public void theIncomeQuestIsAcceptedAtOnceAndCountsMonthsWithIncomeFromThen() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        long account = new AccountDao(DatabaseManager.sharedDao).findFirst().key;
        new EntryTable().insertEntry(2024, 3, 5, 500, 0, 0, "pay", "e-1", account, null, null, false);
        QuestLocalData quests = quests(activity);
        AppCompatActivity list = openWaiting(activity, "A-8");
        // A-8's card sits at position 7; its Accept opens no dialog.
        shownButton(item(list, 7).itemView, list.getString(R.string.accept_challenge)).performClick();
        StartApp.FirstScreen.settle();
        assertEquals(PurchaseState.ACCEPTED, quests.getProgressMap().get("A-8").getStatus());
        // Progress starts at 0, because the income entered before acceptance does not count.
        assertEquals(0, quests.getProgressMap().get("A-8").getProgress());
        new EntryTable().insertEntry(2024, 4, 5, 500, 0, 0, "pay", "e-2", account, null, null, false);
        // what saving an income entry does (CalculatorFragment)
        QuestLocalData.Companion.recordIncomeEntry(quests, DatabaseManager.getInstance().getDatabase().statisticsDao());
        // One month with income raises progress to 50, half the quest.
        assertEquals(50, quests.getProgressMap().get("A-8").getProgress());
    }

    @Test
    public void aSavingQuestWithoutGoalsIsAcceptedWithTheGoalMadeForIt() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        QuestLocalData quests = quests(activity);
        AppCompatActivity list = openWaiting(activity, "A-9");
        ((SavingChallengeViewHolder) item(list, 8)).binding.acceptButton.performClick();
        // With no goal stored, Accept opens EditSavingDialog directly, instead of the choice
        // between creating and selecting that a stored goal brings.
        StartApp.FirstScreen.settle();
        // fillSavingGoal enters the name and the target amount, and the new goal becomes the one
        // the quest holds.
        Screens.fillSavingGoal((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("EditSavingDialog"), "Trip", "1000");
        SavingChallengeProgress a9 = (SavingChallengeProgress) quests.getProgressMap().get("A-9");
        assertEquals(PurchaseState.ACCEPTED, a9.getStatus());
        assertEquals("Trip", a9.getSaving().getSaving().getName());
    }

    /**
     * Searches depth first, each view before its children, for a shown TextView, buttons included,
     * whose text equals the given text; returns the first match, or null.
     */
    static View shownButton(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownButton(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Finds a dialog fragment by tag in the activity's manager and returns its view; requireView
     * throws if that view has not been created.
     */
    static View dialog(AppCompatActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /** Taps the quest container, then Accept on the welcome dialog; returns the quest list the level map starts. */
    static Intent acceptWelcome(Activity activity) throws Exception {
        // While quests are locked, the quest container on the dashboard opens
        // ChallengeWelcomeDialog in the content fragment's child manager.
        activity.findViewById(R.id.quest_container).performClick();
        StartApp.FirstScreen.settle();
        DialogFragment welcome = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame).getChildFragmentManager().findFragmentByTag("ChallengeWelcomeDialog");
        welcome.requireView().findViewById(R.id.challenge_accept).performClick();
        StartApp.FirstScreen.settle();
        // Accepting swaps the dashboard's content for the LevelController map.
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LevelController);
        // getNextStartedActivity takes the intent off the queue, so a second call would not see
        // it.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Fragment content(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The quest list opened at a level that waits to be accepted. */
    static AppCompatActivity openWaiting(Activity activity, String level) throws Exception {
        // Forces the level into WAIT_ACCEPT, whatever its state was.
        quests(activity).getProgressMap().get(level).toStatus(PurchaseState.WAIT_ACCEPT, quests(activity));
        AppCompatActivity list = Robolectric.buildActivity(QuestListActivity.class,
                new Intent(activity, QuestListActivity.class).putExtra("key_level_name", level)).setup().get();
        StartApp.FirstScreen.settle();
        return list;
    }

    /** The quest list opened at a budget quest that was accepted half-way through its budget, which has ended since. */
    static AppCompatActivity openAcceptedHalfWay(Activity activity, String level, String budgetId) throws Exception {
        // Loads the budget with its accounts through Room's suspend findById, blocking until it
        // returns.
        MNBudgetWithAccounts budget = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                DatabaseManager.getInstance().getDatabase().recordStore().findById(budgetId, c));
        // Replaces the level's progress with an accepted BudgetChallengeProgress on that budget,
        // skipping the accept taps.
        quests(activity).setProgress(level, new BudgetChallengeProgress(level, PurchaseState.ACCEPTED, 1, false,
                budgetId, budget, 0, 0, 0, 51, 0, 0, 0));
        AppCompatActivity list = Robolectric.buildActivity(QuestListActivity.class,
                new Intent(activity, QuestListActivity.class).putExtra("key_level_name", level)).setup().get();
        // Six settle rounds give the list time to judge the ended budget.
        for (int i = 0; i < 6; i++) StartApp.FirstScreen.settle();
        return list;
    }

    /**
     * In these tests, adapter position n - 1 holds level A-n; the holder is null if that position
     * is not laid out.
     */
    static RecyclerView.ViewHolder item(Activity list, int position) {
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
    }

    /**
     * Cast for A-1 and A-2, the duration quests.
     */
    static DurationChallengeViewHolder holder(Activity list, int position) {
        return (DurationChallengeViewHolder) item(list, position);
    }

    /**
     * The application's repository is the QuestLocalData the screens use, so states set here are
     * the ones they read.
     */
    static QuestLocalData quests(Activity activity) {
        return ((MonnyApplication) activity.getApplication()).getRepository();
    }
}
