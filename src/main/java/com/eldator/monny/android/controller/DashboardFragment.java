/*
 * Shows a dashboard with income and expense totals, an entry list, a budget summary, challenge
 * progress and a blinking snack-ad button. When the billing status reports a member, loadData
 * computes period totals, carries budgets over and calls showEntryList and updateBudgetSummary.
 * categoryType (0 for income, 1 for expense) and the two SimpleDate fields are shared by the tab
 * clicks, the calculator callback and the child list listeners, and they are saved in and restored
 * from the instance state bundle. Each view-bound method needs binding, which exists only between
 * onCreateView and onDestroyView.
 */
package com.eldator.monny.android.controller;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;

import app.account.dao.MonnyPremiumState;
import app.account.dao.SimpleDate;
import app.account.dao.UserStore;

import app.jalrerex.BudgetHealthChecker;
import app.data.DatabaseManager;
import app.databinding.DashboardBinding;
import app.dialog.ChallengeDialog;
import app.ui.EditBudgetDialog;
import app.ui.SearchFragment;
import app.util.AppUtilsKt;
import app.util.DateRangePicker;
import app.util.MoneyFormatter;
import app.util.ToolbarViews;

import ads.AnalyticsTracker;
import ads.AppViewModels;

import com.eldator.monny.android.R;
import com.eldator.monny.android.challenge.model.ChallengeProgress;
import com.eldator.monny.android.controller.backups.BackupReminderActivity;
import com.eldator.monny.android.model.AccountDao;
import com.eldator.monny.android.model.BudgetModel;

import logging.Logger;
import kotlin.Pair;
import app.extensions.AnimationUtils;
import quest.local.QuestLocalData;

import java.util.List;

/**
 * A fragment whose view, observers and fragment-result listeners all follow the view lifecycle,
 * while the dates and the search button outlive view recreation.
 */
public class DashboardFragment extends BaseAdFragment {



    /**
     * Drawable last set on questStatusImage, so updateChallengeProgress reloads the image only
     * when the focused icon differs.
     */
    public int monnyImageRes = R.drawable.game_intro_monny_blink;
    /**
     * 0 selects the income list and total, 1 selects the expense ones; toggleCategoryType flips
     * between them with XOR.
     */
    public int categoryType = 1;
    /**
     * Set in onViewCreated from the session; only when true does openDatePicker pass the current
     * entry date to the calculator.
     */
    public boolean isMember = false;
    /**
     * The running bounce animation of the ad button, or null when none runs; updateMonnyBlink
     * starts one only while this is null.
     */
    public Pair<ObjectAnimator, SpringAnimation> blinkAnimation = null;
    /**
     * Period totals filled by loadData, using type 1 for the expense total and 0 for the income
     * total; showEntryList animates between them.
     */
    public double expenseTotal;
    public double incomeTotal  ;
    public BudgetModel.BudgetRecord currentBudget;

    public ImageView searchButton;
    public Toolbar toolbar;
    /**
     * Billing period settings read in loadData; showEntryList uses them for the total label, so
     * they must be loaded before the list is shown.
     */
    public UserStore.UserRecord period;
    public SimpleDate expenseDate;
    public SimpleDate incomeDate;
    /**
     * Id returned by setRandomAdDrawable for the drawable on the ad button, passed to the native
     * ad dialog; stays -1 until updateMonnyBlink picks one.
     */
    public int blinkAnimationId = -1;

    public DashboardBinding binding;


    /**
     * Registered at construction, as the result API requires before the fragment is created;
     * onResume launches the backup reminder through it.
     */
    public ActivityResultLauncher<Intent> backupReminderLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onSettingsResult
    );

    private void onSubscriptionChanged(MonnyPremiumState premiumState) {
        // Premium state can change before the view and data are ready, so the ad button is
        // refreshed only after setup.
        if (isSetupReady()) {
            updateMonnyBlink();
        }
    }

    private void onBudgetResult(String requestKey, Bundle bundle) {
        // Any result under this key re-reads the active budget and redraws the summary.
        if (requestKey.equals("Budget_Result"))
            updateBudgetSummary();
    }

    private void onWelcomeDialogResult(String requestKey, Bundle result) {
        if (!requestKey.equals("result_welcome_dialog"))
            return;

        // A missing flag counts as declined, so nothing opens.
        boolean accept = result.getBoolean("key_accept", false);
        if (accept) {
            QuestLocalData settings = getSettings();
            if (settings == null) return;

            // 使用者同意 -> 顯示挑戰選單
            ((MainActivity) getActivity()).openChallengeFragment(settings.getFocusedLevel());
        }
    }

    private void onExpenseDateChanged(SimpleDate date) {
        // A non-null date is copied into the existing instance rather than stored as the
        // listener's object; null resets to a fresh date.
        if (date != null) {
            expenseDate.copyFrom(date);
        } else {
            expenseDate = new SimpleDate();
        }
    }

    private void onIncomeDateChanged(SimpleDate date) {
        if (date != null) {
            incomeDate.copyFrom(date);
        } else {
            incomeDate = new SimpleDate();
        }
    }

    private void animateBudgetBar(float progress) {
        // The bar is animated from a posted runnable, so the view may already be gone by the time
        // it runs.
        if (binding == null) return;

        View progressView = binding.budgetProgress;
        // With the pivot at the right edge, shrinking scaleX keeps the bar anchored there:
        // progress 0.25 gives scaleX 0.75, and a full budget gives 0.
        progressView.setPivotX(progressView.getWidth());

        progressView.animate()
                .setDuration(getResources().getInteger(R.integer.animation_duration))
                .scaleX(1 - progress);
    }

    private void openSearch(Object o) {
        getNavigator().replaceFragment(new SearchFragment(), isPremium());
    }

    private void onSettingsResult(ActivityResult result) {
        // Runs when the backup reminder activity returns, whatever its result code, so the session
        // picks up any backup made there.
        Logger.log("[Debug - SS] refresh setting center");
        if (getSession() != null) {
            getSession().reloadBackupTimestamps();
        }

    }

    private void onMonnyClicked(Object o) {
        QuestLocalData settings = getSettings();
        if (settings == null) return;

        // While the first level is locked, a click opens the welcome dialog, whose answer comes
        // back through the "result_welcome_dialog" listener; otherwise the focused level opens
        // directly.
        if (settings.isFirstLevelLocked()) {
            showChallengeWelcomeDialog();
        } else {
            ((MainActivity) getActivity()).openChallengeFragment(settings.getFocusedLevel());
        }
    }

    private void onIncomeTabClicked(Object o) {
        showEntryList(0, true);
    }

    private void onExpenseTabClicked(Object o) {
        showEntryList(1, true);
    }

    private void showNativeAd(Object o) {
        // The blink stops first; updateMonnyBlink can start it again later, because
        // stopBlinkAnimation clears the field.
        stopBlinkAnimation();

        if (getSession() != null)
            getSession().recordSnackAdClick(requireContext());

        AdDialogFactory.Companion.newInstance(blinkAnimationId).show(getChildFragmentManager(), "NativeAdDialog");
    }

    private void onDateSelected(SimpleDate date, int type) {
        // Called by the calculator after a save: the dashboard switches to that entry's type and
        // stores the date for that type.
        categoryType = type;
        if (type == 0) {
            incomeDate.copyFrom(date);
        } else {
            expenseDate.copyFrom(date);
        }
    }

    private void openDatePicker(Object o) {
        CalculatorFragment fragment = new CalculatorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CategoryType", categoryType);

        // Only members get the current date preset in the calculator; for others the calculator
        // receives just the type.
        if (isMember) {
            bundle.putSerializable("EntryDate", categoryType == 0 ? incomeDate : expenseDate);
        }

        fragment.setArguments(bundle);
        // The callback reports the saved date and type back into this fragment's state.
        fragment.setOnExpenseSaved(this::onDateSelected);

        getNavigator().replaceFragment(fragment, isPremium());

        getTracker().playSound("Monny_button_3.mp3", getSession());
    }

    private void onBudgetClicked(Object o) {
        showEditBudgetDialog();
    }

    private void onBudgetNoteClicked(Object o) {
        showEditBudgetDialog();
    }

    private void onToggleClicked(Object o) {
        toggleCategoryType();
    }

    private void onToggleNoteClicked(Object o) {
        toggleCategoryType();
    }

    private void onSyncChanged(Bundle savedInstanceState, Boolean isMember) {
        // The Boolean parameter shadows the field. Data loads only for a true status and only
        // while an activity and an ad config exist, since loadData dereferences the active
        // account.
        if (isMember && getActivity() != null && getAdConfig() != null) {
            loadData(savedInstanceState);
            updateMonnyBlink();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both dates exist from creation, so listeners and the date picker never see null before
        // restoreState runs.
        expenseDate = new SimpleDate();
        incomeDate = new SimpleDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = DashboardBinding.inflate(inflater, container, false);
        ConstraintLayout root = binding.getRoot();

        // The three colours differ only in alpha, giving a grey shadow that fades from opaque at
        // the top to transparent at the bottom.
        int startColor = Color.parseColor("#ffd2d2d2");
        int middleColor = Color.parseColor("#50d2d2d2");
        int endColor = Color.parseColor("#00d2d2d2");
        GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, middleColor, endColor});
        binding.shadow.setBackground(shadow);
        // Kept invisible but laid out until updateMonnyBlink decides whether the ad shows.
        binding.snackAd.setVisibility(View.INVISIBLE);

        // Every click handler is throttled to one event per 800 ms, and its subscription is added
        // to disposables.
        AnimationUtils.throttleClicks(binding.questContainer, 800, disposables, this::onMonnyClicked);
        AnimationUtils.throttleClicks(binding.displayIncome, 800, disposables, this::onIncomeTabClicked);
        AnimationUtils.throttleClicks(binding.displayExpense, 800, disposables, this::onExpenseTabClicked);
        AnimationUtils.throttleClicks(binding.showAdButton, 800, disposables, this::showNativeAd);
        AnimationUtils.throttleClicks(binding.addEntryButton, 800, disposables, this::openDatePicker);

        attachSearchButton();
        AnimationUtils.throttleClicks(binding.budgetField, 800, disposables, this::onBudgetClicked);
        AnimationUtils.throttleClicks(binding.budgetNoteField, 800, disposables, this::onBudgetNoteClicked);
        AnimationUtils.throttleClicks(binding.totalAmount, 800, disposables, this::onToggleClicked);
        AnimationUtils.throttleClicks(binding.totalAmountNote, 800, disposables, this::onToggleNoteClicked);


        // Draws the challenge icon and progress at once, before any progress LiveData emits.
        updateChallengeProgress();
        return root;
    }

    public final void startMonnyAnimation() {
        QuestLocalData settings = getSettings();
        if (settings == null) return;

        // The blink and bounce run only while the first level is locked and the image is
        // frame-animated; otherwise the icon stays still.
        if (settings.isFirstLevelLocked()) {
            if (binding.questStatusImage.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) binding.questStatusImage.getDrawable()).start();
                AnimationUtils.startBounceAnimation(binding.questStatusImage, 300, 12000, 10000);
            }
        }
    }

    public final void loadData(Bundle savedInstanceState) {
        // Needs an active account from the ad config; callers check getAdConfig before calling.
        final UserStore store = getDataSource().getStatsModel();
        AccountDao.Account2 account = getAdConfig().getActiveAccount();
        long accountId = account.key;

        this.period = store.getUser();
        this.expenseTotal = AppUtilsKt.calculateAmountForPeriod(period.billingPeriodType,
                period.billingStartDay, 1, accountId);

        this.incomeTotal = AppUtilsKt.calculateAmountForPeriod(period.billingPeriodType,
                period.billingStartDay, 0, accountId);

        // Rebuilds the list for the current type without animation, since the totals have just
        // been recalculated.
        showEntryList(categoryType, false);

        getAnalytics().bindActiveAccount();

        // The active budget is read before settling, so its key and amount are still known when
        // the settled keys are checked.
        BudgetModel.BudgetRecord oldBudget = getDataSource().getBudgetModel().findActiveBudget(accountId);
        List<Long> settledBudgets = getDataSource().getBudgetModel().settleBudgetsForAccount(getDataSource(), account);

        // Carry the previous budget's amount over to a new budget for the current range
        if (oldBudget != null && settledBudgets.contains(oldBudget.key)) {
            DateRangePicker range = new DateRangePicker(requireContext(), getDataSource().getStatsModel());
            if (range.isValidRange(oldBudget.getDateRange())) {
                // The new budget reuses the old amount over the picker's current range. For
                // example, a settled 500 budget becomes a new 500 budget starting at
                // getStartMillis.
                getDataSource().getBudgetModel().createBudget(oldBudget.amount, 0, range.getStartMillis(), range.getLastDayMillis(), account);
            }
        }
        // Runs after any carry-over, so the summary shows the newly created budget.
        updateBudgetSummary();

        BudgetHealthChecker.INSTANCE.startDetectJob(DatabaseManager.getInstance().getDatabase());
        BudgetHealthChecker.INSTANCE.startFixJob(DatabaseManager.getInstance().getDatabase());
    }

    public void showEditBudgetDialog() {
        // currentBudget is null when no budget is active, so the dialog can open without an
        // existing budget.
        EditBudgetDialog.newInstance(currentBudget, getAdConfig().getActiveAccount().key, false)
                .show(getChildFragmentManager(), "EditBudgetDialog");
    }

    public final void showChallengeWelcomeDialog() {
        ChallengeDialog.Companion.newInstance()
                .show(getChildFragmentManager(), "ChallengeWelcomeDialog");
    }

    /**
     * Counts the text from startNumber to endNumber over the shared animation duration, formatting
     * each frame with format2.
     */
    public final void animateTotal(TextView textView, double startNumber, double endNumber) {
        ValueAnimator numberAnimator;
        numberAnimator = ValueAnimator.ofObject(
                new TypeEvaluator<Double>() {
                    @Override
                    public Double evaluate(float fraction, Double startValue, Double endValue) {
                        // return result after every change in animation value
                        return startValue + fraction * (endValue - startValue);
                    }
                }, startNumber, endNumber);

        // Specify the update listener for this value animator
        numberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                double animatedValue = (Double) animation.getAnimatedValue();
                textView.setText(MoneyFormatter.format2(animatedValue));
            }
        });

        numberAnimator.setDuration(getResources().getInteger(R.integer.animation_duration));
        numberAnimator.start();
    }


    public final void stopBlinkAnimation() {
        if (blinkAnimation != null) {
            // Listeners are removed before cancel, because cancel notifies listeners and none
            // should react to this stop.
            blinkAnimation.getFirst().removeAllListeners();
            blinkAnimation.getFirst().cancel();
            blinkAnimation.getSecond().cancel();
            // Clearing the field allows updateMonnyBlink to start a new bounce.
            blinkAnimation = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Reset animation/ad state that must not survive view recreation
        stopBlinkAnimation();
        // Back to the default so the next view's updateChallengeProgress compares against it, not
        // against the icon shown on the discarded view.
        monnyImageRes = R.drawable.game_intro_monny_blink;

        // Remove searchButton from toolbar; attachSearchButton() adds it again
        if (toolbar != null && searchButton != null) {
            // The button is kept in the field and added again by attachSearchButton, so it must
            // leave the toolbar with the old view.
            toolbar.removeView(searchButton);
        }

        super.onDestroyView();
        // Cleared after super so posted runnables and later calls see null and return early.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Dashboard", getClass().getSimpleName());
        Logger.log("[Debug - UI] DashboardFragment onResume");

        // Short-circuit order matters: getStore is asked about the reminder only when a session
        // and an activity exist.
        boolean shouldShowReminder = getSession() != null
                && getActivity() != null
                && getStore().shouldRemindBackup(getSession());

        if (shouldShowReminder) {
            Intent intent = new Intent(getActivity(), BackupReminderActivity.class);
            intent.putExtra("daysSinceLastBackup", getStore().daysSinceBackup(getSession()));
            backupReminderLauncher.launch(intent);
        } else {
            // No reminder is due: a Drive auto-backup runs in the background when its 5 days have passed.
            if (getAdConfig() != null) {
                getStore().trySilentBackup(getAdConfig().getActiveAccount(), getActivity(), getSession());
            }
            QuestLocalData settings = getSettings();
            if (settings != null) {
                settings.refresh();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys here must match those read in restoreState.
        super.onSaveInstanceState(outState);

        if (expenseDate != null)
            outState.putSerializable("SelectedExpenseDate", expenseDate);

        if (incomeDate != null)
            outState.putSerializable("SelectedIncomeDate", incomeDate);

        outState.putInt("CurrentCategoryType", categoryType);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("DashboardFragment onStart");
        // The button may have been removed in onDestroyView; attachSearchButton adds it back only
        // when it is missing.
        attachSearchButton();
        startMonnyAnimation();
        // The argument is not used; this redraws progress and animates any change made while the
        // fragment was stopped.
        onChallengeProgressChanged(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read once per view, so a change to this setting applies on the next view creation.
        isMember = getSession() != null && getSession().isDynamicInputDate();

        // Observe the member state to load the dashboard data.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), member -> onSyncChanged(savedInstanceState, member));
        AppViewModels.INSTANCE.getPremiumState().observe(getViewLifecycleOwner(), premiumState -> onSubscriptionChanged(premiumState));
        getChildFragmentManager().setFragmentResultListener("Budget_Result", getViewLifecycleOwner(), (requestKey, result) ->
                onBudgetResult(requestKey, result));


        getChildFragmentManager().setFragmentResultListener("result_welcome_dialog", getViewLifecycleOwner(),
                (requestKey, result) -> onWelcomeDialogResult(requestKey, result)
        );
        // Observe challenge level progress changes so the quest bar updates live on the dashboard.
        QuestLocalData settings = getSettings();
        // Without challenge settings the progress observer is skipped, while the listeners above
        // stay active.
        if (settings == null) return;

        LiveData<ChallengeProgress> progress = settings.getFocusedProgressLiveData();
        if (progress != null)
            progress.observe(getViewLifecycleOwner(), challengeProgress -> onChallengeProgressChanged(challengeProgress));

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the dates and type before the observers deliver data, so loadData lists the
        // saved type.
        restoreState(savedInstanceState);
    }

    public final void onChallengeProgressChanged(ChallengeProgress challengeProgress) {
        // The order matters: update sets the bar to the last shown value, then animate moves it to
        // the current one.
        updateChallengeProgress();
        animateChallengeProgress();
    }

    public final void updateMonnyBlink() {
        // With media enabled the snack ad is hidden and stops blinking; otherwise a random ad
        // drawable is shown and its id kept for showNativeAd.
        if (getSession() != null && getSession().isAnyMediaEnabled()) {
            binding.snackAd.setVisibility(View.GONE);
            stopBlinkAnimation();
        } else {
            blinkAnimationId = AnimationUtils.setRandomAdDrawable(binding.showAdButton);
            binding.snackAd.setVisibility(View.VISIBLE);

            // The bounce starts only if the ad has not been clicked today and no bounce is already
            // running.
            if (getSession() != null && !getSession().isSnackAdClickedToday(requireContext()) && blinkAnimation == null) {
                blinkAnimation = AnimationUtils.startBounceAnimation(binding.showAdButton, 300, 5000, 15000);
            }
        }
    }

    public final void animateChallengeProgress() {
        QuestLocalData settings = getSettings();
        if (settings == null) return;

        ChallengeProgress progress = settings.getFocusedProgress();
        // Animate the progress bar from the last rendered value to the current value and persist it.
        if (progress != null && progress.getProgress() != progress.getLastShownProgress()) {
            binding.levelProgressBar.setProgressWithAnimation(progress.getProgress(), 1000L, new BounceInterpolator());
            // Saves the new value as shown, so the next call finds them equal and does not animate
            // again.
            progress.syncShownProgress(settings);
        }
    }

    public final void updateChallengeProgress() {
        QuestLocalData settings = getSettings();
        if (settings == null) return;

        // Show the focused level's icon
        if (monnyImageRes != settings.getFocusedIconRes() && getContext() != null) {
            monnyImageRes = settings.getFocusedIconRes();
            binding.questStatusImage.setImageDrawable(ContextCompat.getDrawable(getContext(), monnyImageRes));
        }

        ChallengeProgress progress = settings.getFocusedProgress();
        if (progress != null) {
        binding.levelProgress.setVisibility(View.VISIBLE);
        String progressText = progress.getProgress() + "%";
        // When progress has changed, the bar starts at the last shown value so
        // animateChallengeProgress can animate it forward; the text already shows the new
        // percentage.
        if (progress.getProgress() != progress.getLastShownProgress()) {
            binding.levelProgressBar.setProgress(progress.getLastShownProgress());
        } else {
            binding.levelProgressBar.setProgress(progress.getProgress());
        }
        binding.levelProgressText.setText(progressText);
        } else {
            // No focused progress means the whole progress row is removed from the layout.
            binding.levelProgress.setVisibility(View.GONE);
        }
    }

    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
                // Missing keys give null, which the checks below turn into fresh dates; a missing
                // type reads as 0, which is income.
                expenseDate = (SimpleDate) savedInstanceState.getSerializable("SelectedExpenseDate");
                incomeDate = (SimpleDate) savedInstanceState.getSerializable("SelectedIncomeDate");
                categoryType = savedInstanceState.getInt("CurrentCategoryType");
        }

        if (expenseDate == null)
            expenseDate = new SimpleDate();

        if (incomeDate == null)
            incomeDate = new SimpleDate();
    }

    public void toggleCategoryType() {
        // The event logs the type before the switch.
        AnalyticsTracker.logEvent("Dashboard", "Switch Display", categoryType == 0 ? "Income" : "Expense");
        // XOR flips 0 to 1 and 1 to 0, with animation.
        showEntryList(categoryType ^ 1, true);
    }

    public void showEntryList(int type, boolean animate) {
        // The type is stored even when the list cannot be replaced now, so a later call or a save
        // keeps the choice.
        categoryType = type;

        // Committing after the state is saved would throw, and without binding there is no view to
        // update.
        if (getChildFragmentManager().isStateSaved() || binding == null)
            return;

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        ExpenseListFragment entryListFragment = new ExpenseListFragment();
        Bundle args = new Bundle();

        args.putInt("CategoryType", type);
        String totalLabel;

        // Income shown: the expense tab becomes visible as the way to switch, and the total is
        // green. With animation enabled, the total counts from the expense total up or down to the
        // income total.
        if (type == 0) {
            binding.displayExpense.setVisibility(View.VISIBLE);
            binding.displayIncome.setVisibility(View.INVISIBLE);

            binding.totalAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.mn_green2));
            totalLabel = period.getTotalLabel(getActivity(), 0);
            if (animate && getSession() != null && getSession().isAnimationEnabled()) {
                ft.setCustomAnimations(R.animator.fragment_slide_left_2, R.animator.fragment_slide_zero_left);
                animateTotal(binding.totalAmount, expenseTotal, incomeTotal);
            } else {
                binding.totalAmount.setText(MoneyFormatter.format2(incomeTotal));
            }

            args.putSerializable("EntryDate", incomeDate);
            entryListFragment.setListener(this::onIncomeDateChanged);
            ft.replace(R.id.expense_income_list_frame, entryListFragment, "IncomeList");
        } else {
            binding.displayExpense.setVisibility(View.INVISIBLE);
            binding.displayIncome.setVisibility(View.VISIBLE);

            binding.totalAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.mn_red));
            totalLabel = period.getTotalLabel(getActivity(), 1);
            if (!animate || getSession() == null || !getSession().isAnimationEnabled()) {
                binding.totalAmount.setText(MoneyFormatter.format2(expenseTotal));
            } else {
                ft.setCustomAnimations(R.animator.fragment_slide_zero_right, R.animator.fragment_slide_right_2);
                animateTotal(binding.totalAmount, incomeTotal, expenseTotal);
            }

            args.putSerializable("EntryDate", expenseDate);
            entryListFragment.setListener(this::onExpenseDateChanged);
            ft.replace(R.id.expense_income_list_frame, entryListFragment, "ExpenseList");
        }

        // Each switch replaces the list with a new fragment that gets its type and date through
        // arguments, and reports date changes back through the listener.
        entryListFragment.setArguments(args);

        ft.commit();

        binding.totalAmountNote.setText(totalLabel);
    }

    public void updateBudgetSummary() {
        long accountId = getAdConfig().getActiveAccount().key;
        this.currentBudget = getDataSource().getBudgetModel().findActiveBudget(accountId);

        double budget = 0;
        double remainingBudget = 0;
        float progress = 0;
        // With no active budget, every figure stays zero and the text shows 100%.
        String remainingPercentage = "100%";

        if (this.currentBudget != null) {
            budget = this.currentBudget.amount;
            double budgetSpent = getDataSource().getReportModel().sumTotalInPeriod(1, accountId, this.currentBudget.startDate, this.currentBudget.endDate);
            remainingBudget = budget - budgetSpent;
            progress = (float) (budgetSpent / budget);
            // Example: a budget of 1000 with 250 spent gives remaining 750, progress 0.25 and
            // "75%". Spending 1200 gives remaining -200 and "0%".
            remainingPercentage = remainingBudget < 0 ? "0%" : (int) (remainingBudget / budget * 100) + "%";
        }

        binding.budgetValue.setText(MoneyFormatter.format2(budget));
        binding.remainingBudgetValue.setText(MoneyFormatter.format2(remainingBudget));
        binding.budgetPercentage.setText(remainingPercentage);

        // Progress is clamped to 0 to 1, so an overspent budget empties the bar instead of
        // inverting it.
        progress = Math.max(Math.min(progress, 1f), 0f);
        final float finalProgress = progress;
        // The animation is posted so that the bar has been measured, which animateBudgetBar needs
        // for the pivot width.
        binding.budgetProgress.post(() -> animateBudgetBar(finalProgress));
    }

    public final void attachSearchButton() {
        if (getActivity() == null) return;

        // The toolbar belongs to the activity, so it is looked up again on each call.
        toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar == null) return;

        // Created once and reused across view recreations, so its click throttle subscription is
        // registered only once.
        if (searchButton == null) {
            searchButton = ToolbarViews.createIconButton(getActivity(), R.drawable.ic_search);
            AnimationUtils.throttleClicks(searchButton, 800, disposables, this::openSearch);
        }

        // onCreateView and onStart both call this, so the parent check keeps the button from being
        // added twice.
        if (searchButton.getParent() != toolbar) {
            toolbar.addView(searchButton);
        }
    }
}
