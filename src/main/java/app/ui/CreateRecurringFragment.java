/*
 * Screen for creating or editing a recurring entry: an amount typed on a built-in calculator
 * keypad, an expense/income toggle, a category grid, a date range with repeat mode, and a
 * description. onCreate either builds a default entry or takes the passed one and snapshots it
 * into originalItem. onCreateView wires the views and adds a save action to the activity toolbar.
 * restoreState runs once billing status reports loaded and builds the Calculator. The shared item
 * is changed directly by the toggle, category clicks, the recurrence dialog and the description
 * result, and saveRecurring validates and persists it.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.account.dao.EntryTable;
import app.account.dao.CategoryTable;
import app.account.dao.RecurringEntryStore;

import app.data.AppSettings;
import app.data.PeriodLabels;

import app.dashboard.Calculator;

import app.dialog.ConfirmDialogFragment;
import app.dialog.RecurringSettingDialog;

import app.util.AppUtilsKt;
import app.util.DateFormatUtils;
import app.util.MoneyFormatter;
import app.util.ToolbarViews;

import ads.AnalyticsTracker;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;
import com.eldator.monny.android.model.AccountDao;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class CreateRecurringFragment extends BaseAdFragment implements View.OnClickListener {

    /**
     * Holder currently drawn as selected. A category click restyles it back to normal before
     * marking the new one, and binding reassigns it whenever the bound category matches
     * item.categoryId.
     */
    public CategoryViewHolder selectedHolder = null;
    /**
     * Untyped list of CategoryTable.Category for the current categoryType, replaced by
     * reloadCategories. Elements are cast back to CategoryTable.Category wherever they are read.
     */
    public List categories = new ArrayList<>();
    /**
     * Left operand of a pending calculator operation. It is set when the first operator is pressed
     * and replaced by each computed result.
     */
    public double accumulator;
    public TextView amountText;
    public TextView descriptionText;
    public TextView startDateText;
    public TextView endDateText;
    public TextView modeText;
    /**
     * Operator key currently highlighted, or null when no operation is pending; onClick branches
     * first on whether this is null.
     */
    public ImageView selectedOperator;
    public ImageView equalsIcon;
    public TextView okButton;
    /**
     * Entry being edited. Its fields are written directly by the toggle, category clicks, the
     * recurrence dialog and the description result, and saveRecurring reads them.
     */
    public RecurringEntryStore.RecurringEntry item;
    /**
     * Snapshot of the passed entry, taken in onCreate, that saveRecurring compares against to
     * detect changes. It stays null for a new entry.
     */
    public RecurringEntryStore.RecurringEntry originalItem;
    public TextView errorMessage;
    public LinearLayout keyboardView;
    public Calculator calculator;
    public Toolbar toolbar;
    public TextView toolbarAction;
    public float shadowDy;
    public int shadowColor;
    public float density;
    public TextView doubleZeroView;
    /**
     * Amount text captured in onPause. restoreState uses it when there is no saved instance state.
     */
    public String savedAmount;
    public RecyclerView categoryList;
    public RecyclerView.Adapter categoryAdapter;
    /**
     * Fraction digits given to every Calculator. It is 2 until restoreState reads the active
     * account's currency digits.
     */
    public int decimalPlaces = 2;
    public View recurringModeView;
    public Handler handler;
    /**
     * Hides the error label. showErrorMessage posts it with a delay and removes any earlier post
     * first, so only the latest message's timeout applies.
     */
    public Runnable hideErrorTask;


    public CreateRecurringFragment() {
        super();
        this.handler = new Handler();
        this.hideErrorTask = new Runnable() {
            @Override
            public void run() {
                hideErrorMessage();
            }
        };
    }

    public static CreateRecurringFragment newInstance() {
        CreateRecurringFragment fragment = new CreateRecurringFragment();
        return fragment;
    }

    /**
     * Edit mode: the entry travels as a serializable argument under the key that onCreate reads
     * back.
     */
    public static CreateRecurringFragment newInstance(RecurringEntryStore.RecurringEntry item) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("RecurringItem", item);
        CreateRecurringFragment fragment = new CreateRecurringFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Restores the normal drawable of the highlighted operator key. Ids other than the four
     * operators are left as they are.
     */
    public void resetOperatorIcon() {
        if (selectedOperator != null) {
            if (selectedOperator.getId() == R.id.calculator_plus) {
                selectedOperator.setImageResource(R.drawable.calculator_plus_normal);
            } else if (selectedOperator.getId() == R.id.calculator_minus) {
                selectedOperator.setImageResource(R.drawable.calculator_minus_normal);
            } else if (selectedOperator.getId() == R.id.calculator_multiply) {
                selectedOperator.setImageResource(R.drawable.calculator_multiply_normal);
            } else if (selectedOperator.getId() == R.id.calculator_divide) {
                selectedOperator.setImageResource(R.drawable.calculator_divide_normal);
            }
        }
    }

    /**
     * Checks expense with red tint when categoryType is 1, and income with green otherwise. The
     * listener is attached only afterwards, so this initial check does not reset the category.
     */
    public final void setupExpenseIncomeToggle() {
        SegmentedGroup switchButton = (SegmentedGroup) getView().findViewById(R.id.switch_expense_income);
        // Layouts without the toggle skip setup entirely.
        if (switchButton == null) {
            return;
        }
        if (item.categoryType == 1) {
            switchButton.check(R.id.calculator_expense);
            switchButton.setTintColor(ContextCompat.getColor(getActivity(), R.color.mn_red));
        } else {
            switchButton.check(R.id.calculator_income);
            switchButton.setTintColor(ContextCompat.getColor(getActivity(), R.color.mn_green2));
        }
        switchButton.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> onExpenseIncomeChanged(switchButton, group, checkedId));
    }

    /**
     * Switching type clears the chosen category (categoryId -1) because the grid is reloaded with
     * the other type's categories. saveRecurring then rejects the entry until a new category is
     * picked.
     */
    private void onExpenseIncomeChanged(SegmentedGroup switchButton, RadioGroup group, int checkedId) {
        if (checkedId == R.id.calculator_expense) {
            AnalyticsTracker.logEvent("Recurring Input", "Select Category", "Expense");
            item.categoryType = 1;
            switchButton.setTintColor(ContextCompat.getColor(getActivity(), R.color.mn_red));
        } else {
            AnalyticsTracker.logEvent("Recurring Input", "Select Category", "Income");
            item.categoryType = 0;
            switchButton.setTintColor(ContextCompat.getColor(getActivity(), R.color.mn_green2));
        }
        item.categoryId = -1;
        reloadCategories();
    }

    /**
     * Runs on each billing-status emission and does nothing until loaded is true and the fragment
     * is attached. It registers the account result listener, derives decimalPlaces, builds the
     * Calculator, and refreshes the toggle, categories and title.
     */
    public final void restoreState(boolean loaded, Bundle savedInstanceState) {
        if (loaded && getActivity() != null) {

            // Listens on the child fragment manager, where the account dialog is shown, for
            // results under AccountSelection. The listener is tied to the view lifecycle.
            getChildFragmentManager().setFragmentResultListener("AccountSelection", getViewLifecycleOwner(), (key, result) -> onAccountSelected(key, result));

            AccountDao.Account2 account = getAdConfig().getActiveAccount();
            int defaultDigit;
            // Without a session, two decimals are assumed; otherwise the session's decimal setting
            // picks 2 or 0.
            if (getSession() == null) {
                defaultDigit = 2;
            } else {
                defaultDigit = getSession().isDecimals() ? 2 : 0;
            }
            // Positive account currency digits win. For example, currencyDigit 0 with decimals on
            // gives 2, and currencyDigit 3 gives 3.
            decimalPlaces = account.currencyDigit > 0 ? account.currencyDigit : defaultDigit;
            // The special1 key shows the decimal separator when fractions are allowed and 00
            // otherwise. onCreateView labelled it with the default 2 before this value was known.
            if (decimalPlaces > 0) {
                doubleZeroView.setText(MoneyFormatter.INSTANCE.getDecimalSeparator2());
            } else {
                doubleZeroView.setText("00");
            }

            // Amount source order: the saved bundle's amount string, then savedAmount from
            // onPause, then item.amount. A saved bundle with no amount goes straight to
            // item.amount without trying savedAmount.
            boolean amountNeedsInit = false;
            if (savedInstanceState != null) {
                String amountString = savedInstanceState.getString("amount", null);
                if (amountString != null) {
                    double amountValue = AppUtilsKt.parseNumber(amountString);
                    calculator = new Calculator(amountValue, decimalPlaces, MoneyFormatter.INSTANCE);
                } else {
                    amountNeedsInit = true;
                }
            } else if (savedAmount != null) {
                double amountValue = AppUtilsKt.parseNumber(savedAmount);
                calculator = new Calculator(amountValue, decimalPlaces, MoneyFormatter.INSTANCE);
            } else {
                amountNeedsInit = true;
            }

            if (amountNeedsInit) {
                calculator = new Calculator(item.amount, decimalPlaces, MoneyFormatter.INSTANCE);
            }
            updateAmountText();
            setupExpenseIncomeToggle();

            reloadCategories();

            // A rowId other than -1 marks an existing entry, so the edit title is bound.
            if (item != null && item.rowId != -1) {
                getAnalytics().bindTitle(getString(R.string.edit_expense));
            } else {
                getAnalytics().bindActiveAccount();
            }

            // Posted so it runs after layout; a zero amount opens the keypad automatically.
            keyboardView.post(() -> showKeyboardIfZero());

        if (item.categoryId >= 0) {
            // Posted so the scroll happens once the category grid has items laid out.
            categoryList.post(() -> scrollToSelectedCategory());
        }
        }
    }

    /**
     * Picking the account the entry already uses is ignored. Otherwise the account is looked up
     * and, only if found, a confirmation dialog is shown, with AccountTransferCallback doing the
     * transfer.
     */
    private void onAccountSelected(String key, Bundle result) {
        if (key.equals("AccountSelection")) {
            if (getActivity() == null) {
                return;
            }
            long accountKey = result.getLong("SelectedAccountKey");
            if (accountKey != item.accountKey) {
                AccountDao.Account2 account = getDataSource().getAccountModel().findByKey(accountKey);
                if (account != null) {
                    ConfirmDialogFragment dialog = ConfirmDialogFragment.newTwoButtonDialog(
                            "",
                            getString(R.string.confirm_transfer_recurring_account, account.name),
                            getString(R.string.transfer),
                            getString(R.string.cancel),
                            new AccountTransferCallback(this, accountKey));
                    dialog.show(getChildFragmentManager(), "ConfirmTransferRecurring");
                }
            }
        }
    }

    private void showKeyboardIfZero() {
        if (calculator.getDoubleAmount() == 0) {
            showKeyboard();
        }
    }

    /**
     * Linear search for the item's category; it falls back to position 0 when no id matches.
     */
    private void scrollToSelectedCategory() {
        int position = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (((CategoryTable.Category) categories.get(i)).idValue == item.categoryId) {
                position = i;
                break;
            }
        }
        categoryList.scrollToPosition(position);
    }

    /**
     * Sets the error label to the standard top margin before showing it. The category and date
     * error helpers do the same with their own text.
     */
    public void showEmptyAmountError() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorMessage.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.empty_amount_msg_view_top_margin);
        errorMessage.setLayoutParams(layoutParams);
        showErrorMessage(getString(R.string.calculator_msg_empty_amount));
    }

    public void showEmptyCategoryError() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorMessage.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.empty_amount_msg_view_top_margin);
        errorMessage.setLayoutParams(layoutParams);
        showErrorMessage(getString(R.string.calculator_msg_empty_category));
    }

    /**
     * While an operation is pending, the equals icon replaces the OK button; showOkButton reverses
     * this.
     */
    public final void showEqualsIcon() {
        okButton.setVisibility(View.INVISIBLE);
        equalsIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels any pending hide so the new message gets the full message_time_out before
     * disappearing.
     */
    public void showErrorMessage(String message) {
        handler.removeCallbacks(hideErrorTask);
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
        handler.postDelayed(hideErrorTask, getResources().getInteger(R.integer.message_time_out));
    }

    public void showInvalidDateError() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorMessage.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.empty_amount_msg_view_top_margin);
        errorMessage.setLayoutParams(layoutParams);
        showErrorMessage(getString(R.string.set_valid_recurring_dates));
    }

    /**
     * Acts only when the keypad is invisible. It makes the keypad visible, starts it shifted down
     * by its own height, animates it up to 0, and marks the amount field as focused.
     */
    public void showKeyboard() {
        if (keyboardView.getVisibility() == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.setTranslationY(keyboardView.getHeight());
            keyboardView.animate()
                    .setDuration(getResources().getInteger(R.integer.keyboard_animation_duration))
                    .translationY(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
            amountText.setBackgroundResource(R.drawable.bg_calculator_amount_focused);
        }
    }

    public final void showOkButton() {
        okButton.setVisibility(View.VISIBLE);
        equalsIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Shadow offset and colour come from onCreate (category_name_shadow_dy and white).
     */
    public final void applyTextShadow(TextView textView) {
        textView.setShadowLayer(1.0f, 0.0f, shadowDy, shadowColor);
    }

    /**
     * Needs item's dates and repeatMode set. It is called at view creation and after the
     * recurrence dialog saves.
     */
    public final void updateDateTexts() {
        startDateText.setText(DateFormatUtils.formatDateAbbrev(getActivity(), item.startDate));
        endDateText.setText(DateFormatUtils.formatDateAbbrev(getActivity(), item.endDate));
        modeText.setText(PeriodLabels.getLabel(getActivity(), item.repeatMode));
    }

    public final void updateAmountText() {
        if (calculator != null) {
            amountText.setText(calculator.getDisplay().getValue());
        }
    }

    /**
     * Shows the equals icon and restores the previous operator's drawable. It then highlights the
     * new key and fades it from half to full opacity over 200 ms.
     */
    public final void selectOperator(View operatorView) {
        showEqualsIcon();
        resetOperatorIcon();
        selectedOperator = (ImageView) operatorView;
        if (selectedOperator.getId() == R.id.calculator_plus) {
            selectedOperator.setImageResource(R.drawable.calculator_plus_selected);
        } else if (selectedOperator.getId() == R.id.calculator_minus) {
            selectedOperator.setImageResource(R.drawable.calculator_minus_selected);
        } else if (selectedOperator.getId() == R.id.calculator_multiply) {
            selectedOperator.setImageResource(R.drawable.calculator_multiply_selected);
        } else if (selectedOperator.getId() == R.id.calculator_divide) {
            selectedOperator.setImageResource(R.drawable.calculator_divide_selected);
        }
        selectedOperator.setAlpha(0.5f);
        selectedOperator.animate().alpha(1.0f).setDuration(200L);
    }

    /**
     * Acts only when the keypad is visible. It slides the keypad down by its height and makes it
     * invisible when the animation ends, so showKeyboard can slide it back.
     */
    public void hideKeyboard() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setTranslationY(0);
            keyboardView.animate()
                    .setDuration(getResources().getInteger(R.integer.keyboard_animation_duration))
                    .translationY(keyboardView.getHeight())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            keyboardView.setVisibility(View.INVISIBLE);
                        }
                    });
            amountText.setBackgroundResource(R.drawable.bg_calculator_amount_default);
        }
    }

    public final void clearTextShadow(TextView textView) {
        textView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
    }

    /**
     * Registers this fragment as click listener for each TextView, ImageView or FrameLayout
     * directly inside each LinearLayout row of the keypad. Other children of the keypad are
     * skipped.
     */
    public final void setupKeyPadListeners(View rootView) {
        int rowCount = keyboardView.getChildCount();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            if (keyboardView.getChildAt(rowIndex) instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) keyboardView.getChildAt(rowIndex);
                int childCount = row.getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View child = row.getChildAt(childIndex);
                    if (child instanceof TextView || child instanceof ImageView || child instanceof FrameLayout) {
                        child.setOnClickListener(this);
                    }
                }
            }
        }
        // Setting clickable false after the loop undoes the clickability that setOnClickListener
        // gave the clear label, leaving calculator_clear to handle clearing.
        rootView.findViewById(R.id.calculator_clear_text).setClickable(false);
        rootView.findViewById(R.id.calculator_clear_text).setFocusable(false);
        rootView.findViewById(R.id.calculator_clear).setOnClickListener(this);
    }

    /**
     * Two-operand calculator. Pressing an operator stores the current amount in accumulator and
     * clears the input. A second operator or calculator_special2 applies the pending operation
     * with BigDecimal and rebuilds calculator from the result. Example: 12, plus, 5, special2
     * leaves 17 shown and no operator pending.
     */
    @Override
    public void onClick(View view) {
        double result;
        int viewId = view.getId();

        if (viewId == R.id.calculator_clear) {
            showOkButton();
            resetOperatorIcon();
            selectedOperator = null;
            calculator.clear();
            accumulator = 0;
        } else {
            // The QR-code key changes nothing here; only the display is refreshed.
            if (viewId != R.id.calculator_qrcode) {
                if (viewId == R.id.calculator_backspace) {
                    calculator.deleteDigit();
                } else if (view instanceof TextView) {
                    String digit = ((TextView) view).getText().toString();
                    calculator.appendDigit(digit);
                } else if (viewId == R.id.calculator_special2 && selectedOperator == null) {
                    hideKeyboard();
                } else if (selectedOperator == null) {
                    // first operator: keep the current amount and start a new operand
                    selectOperator(view);
                    accumulator = calculator.getDoubleAmount();
                    calculator.clear();
                    return;
                } else if (selectedOperator != null) {
                    // When the input is empty right after an operator, another operator only swaps
                    // the highlight. calculator_special2 cancels the operation and restores
                    // accumulator as the amount.
                    if (calculator.isEmpty()) {
                        if (viewId != R.id.calculator_special2) {
                            selectOperator(view);
                            return;
                        }
                        calculator = new Calculator(accumulator, decimalPlaces, MoneyFormatter.INSTANCE);
                        resetOperatorIcon();
                        showOkButton();
                        selectedOperator = null;
                    } else {
                        // BigDecimal.valueOf goes through the double's shortest string form, so
                        // 0.1 plus 0.2 yields 0.3 rather than 0.30000000000000004.
                        BigDecimal accBd = BigDecimal.valueOf(accumulator);
                        BigDecimal inputBd = BigDecimal.valueOf(calculator.getDoubleAmount());

                        if (selectedOperator.getTag().equals("plus")) {
                            result = accBd.add(inputBd).doubleValue();
                        } else if (selectedOperator.getTag().equals("minus")) {
                            // Subtraction is floored at zero: 5 minus 8 and 5 minus 5 both give
                            // 0.0.
                            result = (accBd.compareTo(inputBd) > 0) ? accBd.subtract(inputBd).doubleValue() : 0.0d;
                        } else if (selectedOperator.getTag().equals("multiply")) {
                            result = accBd.multiply(inputBd).doubleValue();
                        } else if (selectedOperator.getTag().equals("divide")) {
                            // Dividing by zero leaves accumulator unchanged. Otherwise the
                            // quotient is rounded half-up to 4 places, so 10 divided by 3 gives
                            // 3.3333.
                            if (calculator.getDoubleAmount() == 0) {
                                result = accumulator;
                            } else {
                                new StringBuilder().append(calculator.getDoubleAmount()).append("");
                                inputBd.toString();
                                result = accBd.divide(inputBd, 4, RoundingMode.HALF_UP).doubleValue();
                            }
                        } else {
                            // An operator tag other than the four known ones produces 0.
                            result = 0.0d;
                        }

                        accumulator = result;
                        calculator = new Calculator(result, decimalPlaces, MoneyFormatter.INSTANCE);

                        // Chaining: another operator key shows the intermediate result, highlights
                        // the new operator and clears the input. The result stays in accumulator
                        // as the next left operand, so 12 plus 5 then minus shows 17 and waits.
                        if (viewId != R.id.calculator_special2) {
                            selectOperator(view);
                            updateAmountText();
                            calculator.clear();
                            return;
                        }

                        // calculator_special2 completes the operation: the result stays in
                        // calculator and the OK button returns.
                        showOkButton();
                        resetOperatorIcon();
                        selectedOperator = null;
                    }
                }
            }
        }
        updateAmountText();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        density = getResources().getDisplayMetrics().density;
        Bundle arguments = getArguments();
        if (arguments == null) {
            item = new RecurringEntryStore.RecurringEntry();
            item.amount = 0;
            item.categoryId = -1;
            item.categoryType = 1;
            // Start and end are equal here, so saveRecurring refuses a new entry until the
            // recurrence dialog sets a different end date.
            item.startDate = item.endDate = AppUtilsKt.getTodayMillis();
            item.description = null;
            item.rowId = -1L;
            item.repeatMode = 3;
        } else {
            item = (RecurringEntryStore.RecurringEntry) arguments.getSerializable("RecurringItem");
            // Copied field by field so later edits to item leave the snapshot intact; rowId is not
            // copied.
            originalItem = new RecurringEntryStore.RecurringEntry();
            originalItem.amount = item.amount;
            originalItem.description = item.description;
            originalItem.categoryId = item.categoryId;
            originalItem.categoryType = item.categoryType;
            originalItem.startDate = item.startDate;
            originalItem.endDate = item.endDate;
            originalItem.repeatMode = item.repeatMode;
            originalItem.accountKey = item.accountKey;
        }
        shadowColor = ContextCompat.getColor(getActivity(), R.color.mn_white);
        shadowDy = getResources().getDimension(R.dimen.category_name_shadow_dy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_recurring, container, false);
        amountText = (TextView) view.findViewById(R.id.amount);
        recurringModeView = view.findViewById(R.id.recurringMode);
        descriptionText = (TextView) view.findViewById(R.id.textDescription);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.calculator_relativeLayout);
        // The session's calculator-keyboard setting chooses between two keypad layouts. Either one
        // is added to the same container and wired by setupKeyPadListeners.
        if (!Boolean.valueOf(getSession().isCalculatorKeyboard()).booleanValue()) {
            keyboardView = (LinearLayout) inflater.inflate(R.layout.calculator_keyboard_setting_off, relativeLayout, false);
        } else {
            keyboardView = (LinearLayout) inflater.inflate(R.layout.calculator_keyboard_setting_on, relativeLayout, false);
        }
        relativeLayout.addView(keyboardView);
        setupKeyPadListeners(view);
        // The QR key is made invisible rather than removed, so it still takes its space in the
        // keypad row.
        if (!AppSettings.isQrcodeEnabledByRegion(getActivity())) {
            keyboardView.findViewById(R.id.calculator_qrcode).setVisibility(View.INVISIBLE);
        }
        doubleZeroView = (TextView) view.findViewById(R.id.calculator_special1);
        // decimalPlaces is still the default 2 here; restoreState relabels this key once the
        // account is known.
        if (decimalPlaces > 0) {
            doubleZeroView.setText(MoneyFormatter.INSTANCE.getDecimalSeparator2());
        } else {
            doubleZeroView.setText("00");
        }
        equalsIcon = (ImageView) view.findViewById(R.id.calculator_equal);
        okButton = (TextView) view.findViewById(R.id.calculator_ok);
        // Shows an amount only if a Calculator already exists on this fragment instance; otherwise
        // restoreState fills it in later.
        updateAmountText();
        amountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logEvent("Recurring Input", "Tap Digit Field");
                showKeyboard();
            }
        });
        startDateText = view.findViewById(R.id.create_recurring_start);
        endDateText = view.findViewById(R.id.create_recurring_end);
        modeText = view.findViewById(R.id.create_recurring_mode);
        updateDateTexts();
        recurringModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logEvent("Recurring Input", "Tap Recurring Date Field");
                hideKeyboard();
                // Making the row focusable for a moment lets it take focus from other views, and
                // focusability is then turned off again.
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                v.setFocusableInTouchMode(false);
                RecurringSettingDialog dialog = RecurringSettingDialog.newInstance(item.startDate, item.endDate, item.repeatMode);
                // Dialog results go straight into item and the labels; nothing is stored until
                // save.
                dialog.setListener(new RecurringSettingDialog.RecurringListener() {
                    @Override
                    public void onRecurringSaved(long startDate, long endDate, int repeatMode) {
                        item.startDate = startDate;
                        item.endDate = endDate;
                        item.repeatMode = repeatMode;
                        updateDateTexts();
                    }
                });
                dialog.show(getFragmentManager().beginTransaction(), "RecurringDialog");
            }
        });
        descriptionText.setText(item.description);
        // Opens DescriptionFragment with the current text and photos disabled. Its result comes
        // back through the DescriptionFragmentResult listener registered below.
        view.findViewById(R.id.descriptionField).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logEvent("Recurring Input", "Tap Description Field");
                DescriptionFragment fragment = new DescriptionFragment();
                Bundle arguments = new Bundle();
                arguments.putString("text", descriptionText.getText().toString());
                arguments.putBoolean("disable_photo", true);
                fragment.setArguments(arguments);
                getNavigator().addFragment(fragment, null);
            }
        });
        categoryList = view.findViewById(R.id.category);
        // Three rows that scroll sideways.
        categoryList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL));
        // One extra trailing cell after the categories opens category editing. The last position
        // has view type 1 and the rest use the default 0, so 5 categories give 6 items with
        // position 5 as the edit cell.
        categoryAdapter = new RecyclerView.Adapter() {
                    @Override
                    public int getItemViewType(int pos) {
                        return pos < categories.size() ? super.getItemViewType(pos) : 1;
                    }

                    @Override
                    public int getItemCount() {
                        return categories.size() + 1;
                    }

                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // Type 0 builds a category cell; any other type builds the edit cell.
                        if (viewType == 0) {
                            return new CategoryViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.calculator_category, parent, false));
                        }
                        return new EditCategoryViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.calculator_edit_category, parent, false));
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.category_horizontal_padding);
                        int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.category_vertical_padding);
                        if (position < categories.size()) {
                            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                            categoryHolder.categoryId = ((CategoryTable.Category) categories.get(position)).idValue;
                            // The selected cell gets white text without shadow and becomes
                            // selectedHolder. Unselected cells are green with black text for
                            // categoryType 0 and blue with red text otherwise.
                            if (categoryHolder.categoryId == item.categoryId) {
                                holder.itemView.setBackgroundResource(R.drawable.bg_category_selected);
                                categoryHolder.nameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mn_white));
                                clearTextShadow(categoryHolder.nameText);
                                selectedHolder = categoryHolder;
                            } else if (item.categoryType == 0) {
                                holder.itemView.setBackgroundResource(R.drawable.bg_green);
                                categoryHolder.nameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mn_black));
                                applyTextShadow(categoryHolder.nameText);
                            } else {
                                holder.itemView.setBackgroundResource(R.drawable.bg_blue);
                                categoryHolder.nameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mn_red));
                                applyTextShadow(categoryHolder.nameText);
                            }
                            holder.itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                            categoryHolder.nameText.setText(((CategoryTable.Category) categories.get(position)).label);
                            int iconId = ((CategoryTable.Category) categories.get(position)).iconId;
                            // An iconId of -1 means no icon resource is set.
                            if (iconId != -1) {
                                categoryHolder.iconView.setImageResource(iconId);
                            }
                        } else {
                            if (item.categoryType == 0) {
                                holder.itemView.setBackgroundResource(R.drawable.bg_edit_category_income);
                            } else {
                                holder.itemView.setBackgroundResource(R.drawable.bg_edit_category_expense);
                            }
                            holder.itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        }
                    }
                };
        categoryList.setAdapter(categoryAdapter);
        categoryList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing is given in dp and converted with the density from onCreate: 1 dp
                // vertically and 4 dp horizontally, which is 3 px and 12 px at density 3.
                outRect.top = (int) (1.0f * density);
                outRect.bottom = (int) (1.0f * density);
                outRect.right = (int) (4.0f * density);
                outRect.left = (int) (4.0f * density);
            }
        });
        // The save action lives in the activity's toolbar, so onDestroyView must remove it or each
        // new view would add another.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbarAction = ToolbarViews.createSaveButton(getActivity());
        toolbarAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecurring();
            }
        });
        toolbar.addView(toolbarAction);
        errorMessage = (TextView) view.findViewById(R.id.calculator_error_msg);
        hideErrorMessage();
        // Only stored entries (positive rowId) get the transfer and delete actions.
        if (item.rowId > 0) {
            view.findViewById(R.id.edit_panel).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_transfer_recurring).setOnClickListener(v -> {
                // The chosen account comes back through the AccountSelection listener registered
                // in restoreState.
                AccountSelectionDialog2.newInstance(item.accountKey, null).show(getChildFragmentManager(), "AccountSelection");
            });
            view.findViewById(R.id.createRecurringDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positive deletes the generated records by repeat key and then the recurring
                    // entry. Negative deletes only the recurring entry, and neutral only logs.
                    // Both deletions leave the screen.
                    ConfirmDialogFragment dialog = ConfirmDialogFragment.newListDialog(
                            getString(R.string.delete_all_records),
                            getString(R.string.Yes_delete_created_records),
                            getString(R.string.cancel),
                            getString(R.string.delete_recurring_setting_only),
                            new ConfirmDialogFragment.ButtonListener() {
                                @Override
                                public void onPositiveClicked() {
                                    AnalyticsTracker.logEvent("Recurring Input", "Delete", "Delete All");
                                    EntryTable.deleteByRepeatKey(item.rowId);
                                    RecurringEntryStore.deleteRecurringEntry(item.rowId);
                                    getNavigator().getFragmentManager().popBackStack();
                                }

                                @Override
                                public void onNeutralClicked() {
                                    AnalyticsTracker.logEvent("Recurring Input", "Delete", "Cancel");
                                }

                                @Override
                                public void onNegativeClicked() {
                                    AnalyticsTracker.logEvent("Recurring Input", "Delete", "Delete Setting Only");
                                    RecurringEntryStore.deleteRecurringEntry(item.rowId);
                                    getNavigator().getFragmentManager().popBackStack();
                                }
                            });
                    dialog.show(getFragmentManager(), "RecurringDeleteDialog");
                }
            });
        }
        // Description results are received on the navigator's fragment manager, and the listener
        // is cleared again in onDestroyView.
        if (getNavigator() != null) {
            FragmentManager fragmentManager = getNavigator().getFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.setFragmentResultListener("DescriptionFragmentResult", getViewLifecycleOwner(), (key, result) -> onDescriptionResult(key, result));
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the save button added to the activity toolbar in onCreateView.
        toolbar.removeView(toolbarAction);
        FragmentManager fragmentManager = getNavigator().getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.clearFragmentResultListener("DescriptionFragmentResult");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the displayed amount text so restoreState can rebuild the Calculator when the view
        // comes back.
        savedAmount = amountText.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Recurring Input View", getClass().getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty amount text is saved; restoreState parses it back into a Calculator.
        if (amountText != null && amountText.getText().length() > 0) {
            outState.putString("amount", amountText.getText().toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // restoreState runs on every status emission within this view's lifecycle, so setup
        // repeats if the status changes.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), loaded -> onCalculatorReady(savedInstanceState, (Boolean) loaded));
    }

    private void onCalculatorReady(Bundle savedInstanceState, Boolean loaded) {
        restoreState(loaded, savedInstanceState);
    }

    public final void hideErrorMessage() {
        errorMessage.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the returned description in item at once; the label is updated only while the view
     * exists.
     */
    public final void onDescriptionResult(String key, Bundle result) {
        if ("DescriptionFragmentResult".equals(key)) {
            item.description = result.getString("ResultDescription");
            if (descriptionText != null) {
                descriptionText.setText(item.description);
            }
        }
    }

    /**
     * Needs both the adapter and item. It replaces the list with the categories of
     * item.categoryType and redraws the grid, and binding then reassigns selectedHolder.
     */
    public void reloadCategories() {
        if (categoryAdapter != null && item != null) {
            categories = new CategoryTable().listByType(item.categoryType);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks in order: a non-zero amount (reopening the keypad), a chosen category, and distinct
     * start and end dates. A new entry is inserted and its records generated. An existing entry is
     * compared with originalItem, and if it changed the user chooses how to apply the change.
     */
    public final void saveRecurring() {
        // The amount is parsed from the displayed text, not read from calculator.
        double amount = AppUtilsKt.parseNumber(amountText.getText().toString());
        if (amount == 0.0d) {
            showEmptyAmountError();
            showKeyboard();
        } else if (item.categoryId < 0) {
            showEmptyCategoryError();
            hideKeyboard();
        } else if (item.startDate == item.endDate) {
            showInvalidDateError();
            hideKeyboard();
        } else {
            item.amount = amount;
            if (item.rowId < 0) {
                AnalyticsTracker.logEvent("Recurring Input", "Add New Recurring");
                // A new entry without an account key takes the active account's key.
                if (item.accountKey <= 0) {
                    item.accountKey = getAdConfig().getActiveAccount().key;
                }
                long key = getDataSource().getCategoryModel().insertEntry(item);
                // A negative key means the insert failed, and the screen stays open.
                if (key >= 0) {
                    // Generation reads the stored entry back by its new key rather than using
                    // item.
                    RecurringEntryStore.generateEntries(RecurringEntryStore.findById(key), 0);
                    getTracker().playSound("Monny_button_2.mp3", getSession());
                    getNavigator().getFragmentManager().popBackStack();
                    return;
                }
                return;
            }
            // Descriptions match when both are null or the strings are equal. accountKey is not
            // compared, since AccountTransferCallback already writes a transfer.
            boolean isDescriptionSame = false;
            if (originalItem.description == null && item.description == null) {
                isDescriptionSame = true;
            } else if (originalItem.description != null && originalItem.description.equals(item.description)) {
                isDescriptionSame = true;
            }
            // Nothing changed, so the screen is just closed.
            if (originalItem.amount == item.amount && originalItem.startDate == item.startDate && originalItem.endDate == item.endDate && isDescriptionSame && originalItem.repeatMode == item.repeatMode && originalItem.categoryId == item.categoryId && originalItem.categoryType == item.categoryType) {
                getNavigator().getFragmentManager().popBackStack();
                return;
            }
            AnalyticsTracker.logEvent("Recurring Input", "Update Recurring");
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newListDialog(
                    getString(R.string.Apply_changes_to_already_created_records),
                    getString(R.string.apply_changes),
                    getString(R.string.cancel),
                    getString(R.string.change_recurring_setting_only),
                    new ConfirmDialogFragment.ButtonListener() {
                        @Override
                        public void onPositiveClicked() {
                            AnalyticsTracker.logEvent("Recurring Input", "Update Recurring", "Full");
                            new RecurringEntryStore().updateEntry(item);
                            EntryTable.deleteByRepeatKey(item.rowId);
                            RecurringEntryStore.updateLatestCreatedEntryDate(item.rowId, 0L);
                            RecurringEntryStore.generateEntries(RecurringEntryStore.findById(item.rowId), 0);
                            getNavigator().getFragmentManager().popBackStack();
                        }

                        @Override
                        public void onNeutralClicked() {
                            AnalyticsTracker.logEvent("Recurring Input", "Update Recurring", "Decide Later");
                        }

                        @Override
                        public void onNegativeClicked() {
                            AnalyticsTracker.logEvent("Recurring Input", "Update Recurring", "Update Future Only");
                            new RecurringEntryStore().updateEntry(item);
                            RecurringEntryStore.generateEntries(RecurringEntryStore.findById(item.rowId), 0);
                            getNavigator().getFragmentManager().popBackStack();
                        }
                    });
            dialog.show(getFragmentManager(), "RecurringChangedDialog");
        }
    }

    /**
     * Trailing grid cell that opens CategoryEditFragment for the current categoryType.
     */
    public class EditCategoryViewHolder extends RecyclerView.ViewHolder {
        public EditCategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.logEvent("Recurring Input", "Edit Category");
                    CategoryEditFragment fragment = CategoryEditFragment.newInstance(item.categoryType);
                    getNavigator().replaceFragment(fragment, isPremium());
                }
            });
        }
    }

    /**
     * One category cell. categoryId is reassigned on each bind, and a click restyles the previous
     * selection and writes the new id into item.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public int categoryId;
        public ImageView iconView;
        public TextView nameText;
        public LinearLayout fieldLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.category_icon);
            nameText = (TextView) itemView.findViewById(R.id.category_text);
            fieldLayout = (LinearLayout) itemView.findViewById(R.id.category_field);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryViewHolder holder = CategoryViewHolder.this;
                    int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.category_horizontal_padding);
                    int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.category_vertical_padding);
                    // The previous holder is restyled only while it still shows the item's
                    // category; a recycled holder bound to another category is left as bound.
                    if (selectedHolder != null && selectedHolder.categoryId == item.categoryId) {
                        if (item.categoryType == 0) {
                            selectedHolder.itemView.setBackgroundResource(R.drawable.bg_green);
                            selectedHolder.nameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mn_black));
                            applyTextShadow(selectedHolder.nameText);
                        } else {
                            selectedHolder.itemView.setBackgroundResource(R.drawable.bg_blue);
                            selectedHolder.nameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mn_red));
                            applyTextShadow(selectedHolder.nameText);
                        }
                        selectedHolder.itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    }
                    v.setBackgroundResource(R.drawable.bg_category_selected);
                    v.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    holder.nameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mn_white));
                    clearTextShadow(holder.nameText);
                    selectedHolder = holder;
                    item.categoryId = holder.categoryId;
                    // With a positive amount the keypad closes after picking; with zero it stays
                    // open for entry.
                    if (calculator.getDoubleAmount() > 0) {
                        hideKeyboard();
                    }
                }
            });
        }
    }
}
