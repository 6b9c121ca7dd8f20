/*
 * Shows a dialog that creates, edits, deletes or gives up a budget tied to one account. The stored
 * budget is kept in currentBudget, which is null when creating, and the working copy in
 * editBudget. Arguments pass through onCreate into restoreState, which builds editBudget. When the
 * consent status LiveData emits true, onSetupReady resolves the account, applies its currency
 * filter and recomputes the spent amount. The date and account pickers report back through
 * onDateRangeChanged and onAccountSelected, and each is followed by validateAndRefresh and then
 * updateViews. Save, delete and give-up report to the parent through the "Budget_Result" fragment
 * result, whose "Result_Action" is Create, Update, Delete or Select.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import ads.AnalyticsTracker;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldator.monny.android.R;
import com.eldator.monny.android.model.AccountDao.Account2;
import com.eldator.monny.android.model.BudgetModel;
import com.eldator.monny.android.model.BudgetModel.BudgetRecord;

import app.consent.ConsentViewModel;
import app.consent.ConsentViewModelFactory;
import app.data.DatabaseManager;
import app.databinding.BudgetDialogBinding;
import app.dialog.ConfirmDialogFragment;
import quest.local.QuestLocalData;
import androidx.core.util.Pair;
import saving.DecimalInputFilter;
import app.util.AppUtilsKt;
import app.util.DateFormatUtils;
import app.util.DateRangePicker;
import app.util.MoneyFormatter;
import app.util.MoneyFormatterFactory;

import java.text.DecimalFormat;
import java.text.ParseException;

public class EditBudgetDialog extends AppFragment {
    /**
     * Set in onCreateView. Every method that touches views expects it to be inflated already.
     */
    public BudgetDialogBinding binding;
    /**
     * Raw text of the amount field. It is copied on every edit and parsed only when saving.
     */
    public String amountText;
    /**
     * Working copy that the pickers and the save path change. restoreState rebuilds it from
     * currentBudget, so when editing it starts equal to the stored budget.
     */
    public BudgetRecord editBudget;
    /**
     * The stored budget being edited, or null when creating. It decides between create, update and
     * select on save, and an ended budget locks the date picker.
     */
    public BudgetRecord currentBudget;
    public Account2 linkedAccount;
    /**
     * -1 means no fixed account and lets the user pick one. restoreState sets it to an existing
     * budget's account, so editing never changes the account.
     */
    public long fixedAccountKey = -1;
    public InputFilter amountFilter;
    /**
     * When true, saving is rejected if the budget's end date is already before today.
     */
    public boolean blockCreatePast = false;

    private void onIntervalPicked(Pair<Long, Long> interval) {
        // Ignores an interval that arrives after the fragment has left its activity.
        if (getActivity() == null) return;
        onDateRangeChanged(interval);
    }

    private void showDatePicker(View view) {
        // Ended budgets keep their dates. The picker opens on the budget's range or, when the
        // dates are unset, on the default range from getDateRange.
        if (getContext() != null && (currentBudget == null || !currentBudget.ended)) {
            Pair<Long, Long> range = getDateRange(editBudget);
            CustomReportIntervalDialog
                .newInstance(range)
                .setOnIntervalSelectedListener(interval -> onIntervalPicked(interval))
                .show(getChildFragmentManager(), "DateIntervalPicker");
        }
    }

    private void showAccountPicker(View view) {
        // The account cannot change while one is fixed. The duration must be chosen first because
        // the account dialog is given the budget's start and end dates.
        if (fixedAccountKey != -1) return;
        if (editBudget.isUnset()) {
            showSnackbar(getString(R.string.hint_budget_missing_duration), -1);
            return;
        }
        AccountSelectionDialog.newInstance(new Pair<>(editBudget.startDate, editBudget.endDate), editBudget.accountKey)
            .show(getChildFragmentManager(), "SelectAccountDialog");
    }

    private void onSaveClicked(View view) {
        try {
            // Any exception while parsing or saving, including a ParseException from parseAmount,
            // is recorded to Crashlytics and shown to the user as a number error.
            double amount = parseAmount();
            // validateInput returns true when the input is rejected, and it has already shown the
            // reason.
            if (validateInput(amount)) {
                return;
            }
            // The amount is set only after validation passes, so onSaveBudget always sees an
            // amount above 0 when called from here.
            editBudget.amount = amount;
            onSaveBudget();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            showSnackbar(getString(R.string.budget_error_parse_number), -1);
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onAccountSelected(String key, Bundle bundle) {
        // Handles only the account-selection result key registered in onSetupReady.
        if (key.equals("budget_account_selection")) {
            long selectedAccountKey = bundle.getLong("selected_account_key");
            // -1 marks a result with no budget amount. A real amount replaces the one being
            // edited.
            double selectedBudget = bundle.getDouble("selected_account_budget", -1);
            long[] range = bundle.getLongArray("selected_account_duration");
            if (range != null && range.length == 2) {
                // The returned duration replaces the edited dates only when it differs from them.
                if (!editBudget.matchesRange(new Pair<>(range[0], range[1]))) {
                    editBudget.startDate = range[0];
                    editBudget.endDate = range[1];
                }
            }
            if (selectedBudget != -1) {
                editBudget.amount = selectedBudget;
            }
            // The account is reloaded only when it changes. With no account linked before,
            // oldCurrency is null, equals() is false and the filter is applied. Otherwise the
            // filter is rebuilt only for a different currency, so switching between two accounts
            // with the same currency keeps the current filter.
            if (linkedAccount == null || linkedAccount.key != selectedAccountKey) {
                String oldCurrency = linkedAccount != null ? linkedAccount.currency : null;
                linkedAccount = getDataStore().getAccountModel().findByKey(selectedAccountKey);
                editBudget.accountKey = linkedAccount.key;
                if (!linkedAccount.currency.equals(oldCurrency)) {
                    applyCurrencyFilter(linkedAccount.currency);
                }
            }
            // A budget key in the result turns the dialog into editing that stored budget.
            // currentBudget is reloaded and editBudget takes its key, while the dates and amount
            // set above stay.
            long budgetIdToEdit = bundle.getLong("selected_budget_key", -1);
            if (budgetIdToEdit != -1) {
                currentBudget = getDataStore().getBudgetModel().queryBudgetById(budgetIdToEdit);
                editBudget.key = budgetIdToEdit;
            }
            // The spent amount depends on the account and dates just set, so it is recomputed
            // before the views are redrawn.
            validateAndRefresh();
            updateViews();
        }
    }

    /**
     * onCreate reads these arguments back. A missing budget means create mode, and a missing
     * accountKey leaves fixedAccountKey at -1, so the user picks the account.
     */
    public static EditBudgetDialog newInstance(BudgetRecord budget, Long accountKey, boolean blockCreatePast) {
        EditBudgetDialog dialog = new EditBudgetDialog();
        Bundle bundle = new Bundle();
        if (budget != null) {
            bundle.putSerializable("CurrentBudget", budget);
        }
        if (accountKey != null) {
            bundle.putLong("fixedAccountKey", accountKey);
        }
        bundle.putBoolean("BlockCreatePast", blockCreatePast);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static EditBudgetDialog newInstanceWithoutBudget(boolean blockCreatePast) {
        return EditBudgetDialog.newInstance(null, null, blockCreatePast);
    }

    /**
     * Creates the budget from the edited values. If its end date has already passed, the account's
     * budgets are settled at once and the record is read back, so the parent receives the settled
     * record rather than the freshly created one.
     */
    public final void saveNewBudget() {
        BudgetModel model = getDataStore().getBudgetModel();
        BudgetRecord newBudget = model.createBudget(editBudget.amount, editBudget.expenseAmount, editBudget.startDate, editBudget.endDate, linkedAccount);
        if (AppUtilsKt.getTodayMillis() > editBudget.endDate) {
            getDataStore().getBudgetModel().settleBudgetsForAccount(getDataStore(), linkedAccount);
            newBudget = getDataStore().getBudgetModel().queryBudgetById(newBudget.key);
        }
        Bundle resultBundle = new Bundle();
        resultBundle.putString("Result_Action", "Create");
        resultBundle.putSerializable("Result_Item", newBudget);
        getParentFragmentManager().setFragmentResult("Budget_Result", resultBundle);
    }

    /**
     * Deletes by the stored key, then calls the quest hook with editBudget's budgetId. The hook is
     * skipped when the database manager, the edited budget or the app component is missing. The
     * parent is told with action Delete and the edited budget.
     */
    public final void deleteBudgetById(long budgetId) {
        getDataStore().getBudgetModel().deleteBudget(budgetId);
        QuestLocalData questLocalData = getAppComponent();
        if (DatabaseManager.getInstance() != null && editBudget != null && questLocalData != null) {
            QuestLocalData.Companion.onBudgetSettled(questLocalData, DatabaseManager.getInstance().getDatabase().recordStore(), editBudget.budgetId);
        }
        Bundle resultBundle = new Bundle();
        resultBundle.putString("Result_Action", "Delete");
        resultBundle.putSerializable("Result_Item", editBudget);
        getParentFragmentManager().setFragmentResult("Budget_Result", resultBundle);
    }

    public final Pair<Long, Long> getDateRange(BudgetRecord record) {
        // Either date at 0 means the budget has no duration yet, so the range falls back to the
        // period given by DateRangePicker.
        if (record.startDate == 0 || record.endDate == 0) {
            DateRangePicker picker = new DateRangePicker(requireContext(), getDataStore().getStatsModel());
            return new Pair<>(picker.getStartMillis(), picker.getLastDayMillis());
        }
        return new Pair<>(record.startDate, record.endDate);
    }

    public final void onSaveBudget() {
        // A new budget always counts as changed. An existing one counts as changed only when
        // differsFrom finds a difference.
        boolean hasChanged = currentBudget == null || currentBudget.differsFrom(editBudget);
        boolean canCreate = hasChanged && currentBudget == null;
        // A changed existing budget with amount 0 matches no branch and leaves the dialog open.
        // onSaveClicked never gets here with 0, because validateInput rejects amounts of 0 or
        // less.
        boolean canUpdate = hasChanged && currentBudget != null && editBudget.amount != 0;
        // Nothing changed, so the parent gets the stored budget back with action Select.
        if (!hasChanged) {
            Bundle resultBundle = new Bundle();
            resultBundle.putString("Result_Action", "Select");
            resultBundle.putSerializable("Result_Item", currentBudget);
            getParentFragmentManager().setFragmentResult("Budget_Result", resultBundle);
            dismiss();
        } else if (canUpdate) {
            saveExistingBudget();
            dismiss();
        } else if (canCreate) {
            saveNewBudget();
            dismiss();
        }
    }

    public final void confirmDeleteHistory() {
        // The key is read before the prompt opens, so the confirm callback deletes the budget that
        // was shown even if currentBudget is replaced later.
        long budgetId = currentBudget.key;
        ConfirmDialogFragment.newTwoButtonDialog(
            null, getString(R.string.dialog_budget_history_delete_confirm),
            getString(R.string.delete), getString(R.string.cancel),
            new ConfirmDialogFragment.ButtonListener() {
                @Override
                public void onPositiveClicked() {
                    deleteBudget(EditBudgetDialog.this, budgetId);
                    EditBudgetDialog.this.dismiss();
                }

                @Override
                public void onNeutralClicked() {

                }

                @Override
                public void onNegativeClicked() {

                }
            }).show(getChildFragmentManager(), "ConfirmDeleteBudgetRecordDialog");
    }

    public static void deleteBudget(EditBudgetDialog dialog, long budgetId) {
        dialog.deleteBudgetById(budgetId);
    }

    public final double parseAmount() throws ParseException {
        // An empty field parses as 0, which validateInput then rejects as a missing amount.
        if (amountText == null || amountText.isEmpty()) {
            return 0.0d;
        }
        // Uses the linked account's currency format, so the same text can parse differently for
        // different currencies.
        MoneyFormatter formatter = MoneyFormatterFactory.INSTANCE.create(linkedAccount.currency, requireContext());
        DecimalFormat format = formatter.getExportFormat();

        // parse throws ParseException when the text does not start with a number. For a format
        // with no fraction digits, text like 12.9 (written with that format's separator) parses to
        // 12.9 and is floored to 12.0 below.
        double amount = format.parse(amountText).doubleValue();
        if (format.getMaximumFractionDigits() == 0) {
            // Remove decimal part as the currency doesn't require it
            return Math.floor(amount);
        }
        return amount;
    }

    public final void confirmGiveup() {
        // Without the app component the quest state cannot be checked, so the click does nothing.
        QuestLocalData appComponent = getAppComponent();
        if (appComponent == null) return;
        long budgetId = currentBudget.key;
        // A budget whose quest was accepted asks for confirmation first. Any other running budget
        // is deleted and the dialog closed at once.
        if (QuestLocalData.Companion.isBudgetAccepted(appComponent, currentBudget.budgetId)) {
            ConfirmDialogFragment.newTwoButtonDialog(
                null, getString(R.string.alert_confirm_giveup_budget_quest),
                getString(R.string.giveup), getString(R.string.no),
                new ConfirmDialogFragment.ButtonListener() {
                    @Override
                    public void onPositiveClicked() {
                        deleteBudget(EditBudgetDialog.this, budgetId);
                        EditBudgetDialog.this.dismiss();
                    }

                    @Override
                    public void onNeutralClicked() {

                    }

                    @Override
                    public void onNegativeClicked() {

                    }
                }).show(getChildFragmentManager(), "ConfirmGiveupBudgetDialog");
        } else {
            deleteBudgetById(budgetId);
            dismiss();
        }
    }

    public final void updateViews() {
        // The history panel shows only when an account is linked, the budget is new or still
        // running, and the record store's status count for that account is above 0.
        if (linkedAccount != null && (currentBudget == null || (currentBudget != null && !currentBudget.ended))) {
            int count = DatabaseManager.getInstance().getDatabase().recordStore().getStatus(linkedAccount.key);
            binding.budgetHistoryPanel.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        } else {
            binding.budgetHistoryPanel.setVisibility(View.INVISIBLE);
        }
        // Formats as USD until an account is linked.
        MoneyFormatter formatter = MoneyFormatterFactory.INSTANCE.create("USD", requireContext());
        if (linkedAccount != null) {
            formatter = MoneyFormatterFactory.INSTANCE.create(linkedAccount.currency, requireContext());
        }
        String durationString = "", expenseString = "";
        // startDate 0 means there is no duration yet, so the date text stays empty and the
        // duration hint shows instead.
        if (editBudget.startDate > 0) {
            durationString = String.format("%s - %s",
                DateFormatUtils.formatMonthDay(getActivity(), editBudget.startDate),
                DateFormatUtils.formatMonthDay(getActivity(), editBudget.endDate));
        }
        // expenseAmount -1, which validateAndRefresh sets for an invalid budget, is shown as "-".
        if (editBudget.expenseAmount >= 0) {
            expenseString = formatter.getFormatter().format(editBudget.expenseAmount);
        } else {
            expenseString = "-";
        }
        binding.hintBudgetDuration.setVisibility(editBudget.startDate > 0 ? View.GONE : View.VISIBLE);
        binding.budgetDuration.setText(durationString);
        if (linkedAccount != null) {
            binding.hintBudgetAccount.setVisibility(View.GONE);
            binding.budgetAccount.setText(linkedAccount.name);
        } else {
            binding.hintBudgetAccount.setVisibility(View.VISIBLE);
        }
        binding.budgetExpense.setText(expenseString);
        // The amount field is written only for a positive amount, so a new budget's 0 leaves the
        // field empty for typing.
        if (editBudget.amount > 0) {
            binding.budgetAmount.setText(formatter.getExportFormat().format(editBudget.amount));
        }
    }

    public final void onSetupReady(boolean ready) {
        // Runs on each consent status emission. A false value or a detached fragment does nothing.
        if (ready && getActivity() != null) {
            if (fixedAccountKey != -1) {
                linkedAccount = getDataStore().getAccountModel().findByKey(fixedAccountKey);
                if (linkedAccount == null) {
                    // Remove invalid budget
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Budget account key is invalid"));
                    // Clearing currentBudget means saving creates a new budget on the active
                    // account rather than updating the stored one.
                    currentBudget = null;
                    editBudget = new BudgetRecord();
                    editBudget.amount = 0;
                    editBudget.expenseAmount = -1;
                    editBudget.startDate = 0;
                    editBudget.endDate = 0;
                    fixedAccountKey = getAccountProvider().getActiveAccount().key;
                    linkedAccount = getAccountProvider().getActiveAccount();
                    editBudget.accountKey = fixedAccountKey;
                }
            }
            // The listener is tied to the view lifecycle, so it goes away with the view.
            getChildFragmentManager().setFragmentResultListener("budget_account_selection", getViewLifecycleOwner(), (key, bundle) -> onAccountSelected(key, bundle));
            // Replaces the temporary USD filter from onCreateView with one for the account's
            // currency.
            if (linkedAccount != null) {
                applyCurrencyFilter(linkedAccount.currency);
            }
            validateAndRefresh();
            updateViews();
        }
    }

    public final void saveExistingBudget() {
        BudgetModel model = getDataStore().getBudgetModel();
        // Writes editBudget's values under its key before any settling, so settling sees the new
        // dates and amount.
        model.updateBudgetValues(editBudget.key, editBudget);
        BudgetRecord upToDateBudget = editBudget;
        // As in saveNewBudget, a budget that has already ended is settled and read back, so the
        // parent gets the settled record. The quest hook then gets that record's budgetId.
        if (AppUtilsKt.getTodayMillis() > editBudget.endDate) {
            getDataStore().getBudgetModel().settleBudgetsForAccount(getDataStore(), linkedAccount);
            upToDateBudget = getDataStore().getBudgetModel().queryBudgetById(editBudget.key);
        }
        QuestLocalData questLocalData = getAppComponent();
        if (DatabaseManager.getInstance() != null && questLocalData != null) {
            QuestLocalData.Companion.onBudgetSettled(questLocalData, DatabaseManager.getInstance().getDatabase().recordStore(), upToDateBudget.budgetId);
        }
        Bundle resultBundle = new Bundle();
        resultBundle.putString("Result_Action", "Update");
        resultBundle.putSerializable("Result_Item", upToDateBudget);
        getParentFragmentManager().setFragmentResult("Budget_Result", resultBundle);
    }

    public final void onDateRangeChanged(Pair<Long, Long> newRange) {
        // Only a real change triggers the recount. Picking the same range again leaves the expense
        // and the views untouched.
        boolean hasChanged = editBudget.startDate != newRange.first || editBudget.endDate != newRange.second;
        editBudget.startDate = newRange.first;
        editBudget.endDate = newRange.second;
        if (hasChanged) {
            validateAndRefresh();
            updateViews();
        }
    }

    public final void validateAndRefresh() {
        // For a valid budget, the spent amount is the report model's period total for the account
        // between the two dates. Otherwise -1 marks it as unknown.
        if (editBudget.isValid()) {
            editBudget.expenseAmount = getDataStore().getReportModel().sumTotalInPeriod(
                1, editBudget.accountKey, editBudget.startDate, editBudget.endDate);
        } else {
            editBudget.expenseAmount = -1;
        }
    }

    public final void applyCurrencyFilter(String currencyCode) {
        MoneyFormatter formatter = MoneyFormatterFactory.INSTANCE.create(currencyCode, requireContext());
        // The filter is built from the currency's decimal separator. setFilters replaces any
        // earlier filters on the field.
        amountFilter = new DecimalInputFilter(formatter.decimalSeparator);
        binding.budgetAmount.setFilters(new InputFilter[]{amountFilter});
    }

    /**
     * Returns true when the input is rejected, after showing the first failing reason in this
     * order: no duration, no account (key -1), an amount of 0 or less, and then, with
     * blockCreatePast set, an end date before today. For example, an end date of yesterday with
     * blockCreatePast set shows challenge_invalid_budget.
     */
    public final boolean validateInput(Double amount) {
        if (editBudget.isUnset()) {
            showSnackbar(getString(R.string.hint_budget_missing_duration), -1);
        } else if (editBudget.accountKey == -1) {
            showSnackbar(getString(R.string.hint_budget_missing_account), -1);
        } else if (amount <= 0) {
            showSnackbar(getString(R.string.hint_budget_missing_amount), -1);
        } else if (blockCreatePast && AppUtilsKt.getTodayMillis() > editBudget.endDate) {
            showSnackbar(getString(R.string.challenge_invalid_budget), 0);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BlockCreatePast comes only from the arguments, which are kept across recreation.
        // restoreState then builds editBudget from the arguments.
        if (getArguments() != null) {
            blockCreatePast = getArguments().getBoolean("BlockCreatePast", false);
        }
        restoreState(getArguments());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog gets its content, so it is done while the
        // dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = BudgetDialogBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();
        binding.budgetHistoryButton.setOnClickListener((View view) -> {
            if (linkedAccount != null) {
                BudgetHistoryDialog
                    .newInstance(linkedAccount)
                    .show(getChildFragmentManager(), "BudgetHistory");
            }
        });
        binding.budgetHistoryChatBubble.setOnClickListener((View view) -> {
            if (linkedAccount != null) {
                BudgetHistoryDialog
                    .newInstance(linkedAccount)
                    .show(getChildFragmentManager(), "BudgetHistory");
            }
        });
        // The title and the give-up button follow the mode. The button is hidden for a new budget,
        // relabelled Delete for an ended one, and left as laid out for a running one.
        if (currentBudget == null) {
            binding.budgetDialogGiveup.setVisibility(View.GONE);
            binding.title.setText(getString(R.string.budget_create_title));
        } else if (currentBudget.ended) {
            binding.budgetDialogGiveup.setVisibility(View.VISIBLE);
            binding.budgetDialogGiveup.setText(getString(R.string.delete));
            binding.title.setText(getString(R.string.edit_past_budget_title));
            binding.budgetHistoryPanel.setVisibility(View.INVISIBLE);
        }
        binding.budgetDialogGiveup.setOnClickListener((View giveupView) -> {
            if (currentBudget != null) {
                // An ended budget is deleted from history after a confirmation. A running one goes
                // through confirmGiveup, which may ask first.
                if (currentBudget.ended) {
                    confirmDeleteHistory();
                } else {
                    confirmGiveup();
                }
            } else {
                dismiss();
            }
        });
        binding.budgetDurationControl.setOnClickListener((View view) -> showDatePicker(view));
        binding.budgetAccountControl.setOnClickListener((View view) -> showAccountPicker(view));
        // This filter is temporary. onSetupReady replaces it with the filter for the linked
        // account's currency.
        applyCurrencyFilter("USD");
        binding.budgetAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only stores the text. Parsing waits until save.
                setAmountFromText(EditBudgetDialog.this, editable.toString());
            }
        });
        binding.budgetDialogConfirm.setOnClickListener((View view) -> onSaveClicked(view));
        binding.budgetClose.setOnClickListener((View view) -> onCancelClicked(view));
        return rootView;
    }

    public static String setAmountFromText(EditBudgetDialog dialog, String editable) {
        dialog.amountText = editable;
        return editable;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only the first time the dialog shows.
        AnalyticsTracker.logScreenView("EditBudgetDialog", EditBudgetDialog.class.getSimpleName());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only currentBudget and the fixed account are saved. editBudget is rebuilt from them on
        // restore, so unsaved edits do not survive recreation.
        if (currentBudget != null) {
            outState.putSerializable("CurrentBudget", currentBudget);
        }
        outState.putLong("fixedAccountKey", fixedAccountKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // The ViewModel is scoped to the activity, so this dialog shares the consent status with
        // other screens of the same activity.
        ConsentViewModel model = new ViewModelProvider(getActivity(), new ConsentViewModelFactory(getActivity().getApplication()))
            .get(ConsentViewModel.class);

        // Each emission is passed on as whether setup is ready.
        model.getStatusData().observe(getViewLifecycleOwner(), (value) -> onSetupReady((Boolean) value));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onViewCreated and, because LiveData delivers only once the view is started,
        // before onSetupReady. With no saved state it rebuilds editBudget from the budget in the
        // arguments.
        restoreState(savedInstanceState);
    }

    public final void restoreState(Bundle savedInstanceState) {
        // Saved values replace those from the arguments, and the fixed account falls back to -1
        // when it is absent.
        if (savedInstanceState != null) {
            currentBudget = (BudgetRecord) savedInstanceState.getSerializable("CurrentBudget");
            fixedAccountKey = savedInstanceState.getLong("fixedAccountKey", -1);
        }
        if (currentBudget != null) {
            editBudget = new BudgetRecord(currentBudget);
            // An existing budget's account always becomes the fixed account, which locks the
            // account picker.
            fixedAccountKey = currentBudget.accountKey;
        } else {
            // A new budget starts with no dates, an amount of 0 and an expense of -1 (unknown), on
            // the fixed account or on -1 when there is none.
            editBudget = new BudgetRecord();
            editBudget.amount = 0;
            editBudget.expenseAmount = -1;
            editBudget.accountKey = fixedAccountKey;
            editBudget.startDate = 0;
            editBudget.endDate = 0;
        }
    }
}
