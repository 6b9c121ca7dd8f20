/*
 * Shows a full-screen dialog that lists accounts, with any budget each one holds over a given
 * period, and lets the user pick one. The choice goes back to the parent fragment manager as a
 * fragment result under KEY_REQUEST. The period and the preselected key come from the arguments
 * built by newInstance and pass through writeState and restoreState across save and restore. The
 * list fills only after the activity-scoped consent view model reports a permitted status:
 * updateList creates and attaches the adapter, then loadAccounts queries the data store for the
 * period and resolves the selected account. A row click travels from the view holder to the
 * adapter's onKey, then to onItemClick and selectAccount, and the adapter reads the selection back
 * from the dialog through a weak reference.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.R;
import com.eldator.monny.android.model.AccountDao;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import app.consent.ConsentViewModel;
import app.consent.ConsentViewModelFactory;
import app.dialog.ConfirmDialogFragment;
import app.dialog.ItemClickListener;
import app.dialog.PasscodeKeyListener;
import app.util.DateFormatUtils;
import app.util.MoneyFormatter;
import ads.AccountSession;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

public class AccountSelectionDialog extends AppFragment
        implements ItemClickListener {
    /**
     * Bundle key for the period, stored as a two-element long array holding start then end.
     */
    public static final String DURATION = "Duration";

    /**
     * Result request key; the parent must register its result listener under this same key to
     * receive the choice.
     */
    public static final String KEY_REQUEST = "budget_account_selection";

    /**
     * Result keys. The budget amount is written only when the chosen account has a budget, and the
     * budget key only on the confirmed-conflict path.
     */
    public static final String RESPONSE_ACCOUNT = "selected_account_key";
    public static final String RESPONSE_BUDGET_AMOUNT = "selected_account_budget";
    public static final String RESPONSE_BUDGET_KEY = "selected_budget_key";
    public static final String RESPONSE_BUDGET_DURATION = "selected_account_duration";

    /**
     * Bundle key for the selected account key, where -1 stands for no selection.
     */
    public static final String SELECTED_ACCOUNT_KEY = "SelectedAccountKey";

    /**
     * Created lazily by updateList, so it stays null until consent is reported as permitted.
     */
    public AccountSelectionDialog.AccountAdapter adapter;

    public RecyclerView recyclerView;

    // Formatters cached per currency and digit count
    public HashMap budgetCache = new HashMap();

    /**
     * Start and end of the period as boxed Long values; every reader casts both members to Long.
     */
    public Pair duration;
    /**
     * -1 means nothing is selected; the value comes from arguments or saved state before the list
     * loads.
     */
    public long selectedAccountKey = -1;
    /**
     * Resolved from the loaded list when only the key is known, so it can be null after a restore
     * until loadAccounts runs.
     */
    public AccountDao.AccountWithBudget selectedAccount;

    /**
     * Returns true and shows a hint when either the key or the resolved account is missing, so the
     * caller stops. A key restored before the list has loaded also counts as missing.
     */
    public final boolean warnIfAccountMissing() {
        if (selectedAccountKey == -1 || selectedAccount == null) {
            showSnackbar(getString(R.string.hint_budget_missing_account), -1);
            return true;
        }
        return false;
    }

    /**
     * Reached through AccountViewHolder.onClick and AccountAdapter.onKey; the cast assumes the
     * list holds only AccountWithBudget rows.
     */
    @Override
    public void onItemClick(Object item, View view) {
        selectAccount((AccountDao.AccountWithBudget) item, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }

        // Scoped to the activity, so this status is shared with anything else in the same activity
        // that asks for the same view model.
        ConsentViewModel model = new ViewModelProvider(getActivity(),
                new ConsentViewModelFactory(getActivity().getApplication())
        ).get(ConsentViewModel.class);

        // Observing with the view lifecycle owner stops delivery once the view is destroyed; each
        // emitted value re-runs updateList.
        model.getStatusData().observe(getViewLifecycleOwner(), isPermitted -> {
            updateList(isPermitted);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments win over saved state here; onViewStateRestored later applies any saved values
        // on top of them.
        if (getArguments() != null) {
            restoreState(getArguments());
        } else {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before content is set, so it is done on the freshly
        // created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tapping outside does not close the dialog, so it is left through submit or a dismiss.
        getDialog().setCanceledOnTouchOutside(false);

        View root = inflater.inflate(R.layout.dialog_fragment_budget_account_selection, container, false);

        View submit = root.findViewById(R.id.save_button);

        recyclerView = root.findViewById(R.id.listview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(v -> submit());

        // Relies on onCreate having restored duration, since both ends are cast and formatted
        // here.
        String budgetMonth = String.format("%s - %s",
                DateFormatUtils.formatMonthDay(getActivity(), (Long) duration.first),
                DateFormatUtils.formatMonthDay(getActivity(), (Long) duration.second));
        TextView header = root.findViewById(R.id.budget_duration);
        header.setText(budgetMonth);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Each resume stretches the dialog window to fill the screen in both directions.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current period and selected key so restoreState can rebuild them.
        writeState(outState, duration, selectedAccountKey);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A non-null bundle overrides the values taken from arguments; a null one leaves the
        // fields untouched.
        restoreState(savedInstanceState);
    }

    /**
     * Clicking the row that is already selected does nothing. Otherwise both fields change
     * together and the whole list rebinds, because every row's highlight reads selectedAccountKey
     * through isSelected.
     */
    public void selectAccount(AccountDao.AccountWithBudget account, View view) {
        if (getActivity() == null) {
            return;
        }

        if (selectedAccountKey == account.key) {
            return;
        }
        selectedAccount = account;
        selectedAccountKey = account.key;
        adapter.notifyDataSetChanged();
    }

    /**
     * For example, key 7 with a period pair yields arguments holding 7 under SELECTED_ACCOUNT_KEY
     * and the two bounds under DURATION.
     */
    public static AccountSelectionDialog newInstance(Pair duration, long accountKey) {
        Bundle args = writeState(null, duration, accountKey);

        AccountSelectionDialog dialog = new AccountSelectionDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Writes into the given bundle, or into a new one when it is null; both members of duration
     * must be Long.
     */
    public static Bundle writeState(Bundle outState, Pair duration, long key) {
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putLong(SELECTED_ACCOUNT_KEY, key);
        outState.putLongArray(DURATION, new long[]{(Long) duration.first, (Long) duration.second});
        return outState;
    }

    /**
     * A null bundle changes nothing, and a missing key falls back to -1. Only the key is restored,
     * so selectedAccount is resolved again by loadAccounts.
     */
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selectedAccountKey = savedInstanceState.getLong(SELECTED_ACCOUNT_KEY, -1);

            long[] interval = savedInstanceState.getLongArray(DURATION);
            duration = new Pair<>(interval[0], interval[1]);
        }
    }

    /**
     * Confirms using an existing budget whose range differs from the requested period. On the
     * positive button, the result carries the budget's own bounds, amount and key instead of this
     * dialog's duration, and then the dialog closes. The neutral and negative buttons leave this
     * dialog open with the selection unchanged.
     */
    public final void showConflictDialog() {
        ConfirmDialogFragment.newTwoButtonDialog(null,
                getString(R.string.confirm_conflict_account_budget_action),
                getString(R.string.use),
                getString(R.string.cancel),
                new ConfirmDialogFragment.ButtonListener() {
                    @Override
                    public void onPositiveClicked() {
                        Bundle result = new Bundle();
                        result.putLong(RESPONSE_ACCOUNT, selectedAccountKey);
                        result.putLongArray(RESPONSE_BUDGET_DURATION, selectedAccount.budget.getDateBounds());
                        result.putDouble(RESPONSE_BUDGET_AMOUNT, selectedAccount.budget.amount);
                        result.putLong(RESPONSE_BUDGET_KEY, selectedAccount.budget.key);
                        getParentFragmentManager().setFragmentResult(KEY_REQUEST, result);
                        dismiss();
                    }

                    @Override
                    public void onNeutralClicked() {

                    }

                    @Override
                    public void onNegativeClicked() {

                    }
                }).show(getChildFragmentManager(), "ConfirmConflictAccountBudget");
    }

    public MoneyFormatter getBudgetHelper(AccountDao.AccountWithBudget account) {
        // One formatter per currency and digit pair. For example, currency "EUR" with 2 digits
        // gives key "EUR_2", and every row with that pair shares one formatter.
        String key = String.format("%s_%d", account.currency, account.currencyDigit);

        if (budgetCache.containsKey(key)) {
            return (MoneyFormatter) budgetCache.get(key);
        } else {
            // Built on first use with the current context and kept for the dialog's lifetime.
            MoneyFormatter helper = new MoneyFormatter();
            helper.setup(getContext(), new AccountDao.Account2(account));
            budgetCache.put(key, helper);
            return helper;
        }
    }

    public final void loadAccounts() {
        // The query returns the list directly, so it runs on the calling thread.
        List<AccountDao.AccountWithBudget> accountList = getDataStore().getAccountModel().listAccountsWithBudget(duration);

        // Resolves only when a key is known but not yet its account. For example, after a restore
        // with key 7, the row whose key is 7 becomes selectedAccount; if no row matches, it stays
        // null and submit shows the hint.
        if (selectedAccountKey != -1 && selectedAccount == null) {
            for (AccountDao.AccountWithBudget item : accountList) {
                if (item.key == selectedAccountKey) {
                    selectedAccount = item;
                }
            }
        }

        // ListAdapter diffs this list against the previous one using the callback given in the
        // adapter constructor.
        adapter.submitList(accountList);
    }

    public final void submit() {
        if (warnIfAccountMissing()) {
            return;
        }

        // Three outcomes: with no budget, the result has the requested period and no amount; with
        // a budget over the same range, it adds that budget's amount; with a budget over another
        // range, the user is asked to confirm first.
        boolean hasBudget = selectedAccount.budget != null;
        boolean sameDuration = hasBudget && selectedAccount.budget.matchesRange(duration);

        // A budget over another period has to be confirmed before it is used
        if (hasBudget && !sameDuration) {
            showConflictDialog();
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong(RESPONSE_ACCOUNT, selectedAccountKey);
            bundle.putLongArray(RESPONSE_BUDGET_DURATION, new long[]{(Long) duration.first, (Long) duration.second});
            if (hasBudget) {
                bundle.putDouble(RESPONSE_BUDGET_AMOUNT, selectedAccount.budget.amount);
            }
            getParentFragmentManager().setFragmentResult(KEY_REQUEST, bundle);
            dismiss();
        }
    }

    public final void updateList(boolean isPermitted) {
        // Needs permission, an attached activity and an existing view, or nothing happens.
        if (isPermitted && getActivity() != null && getView() != null) {

            // Reused across repeated permitted emissions, so later lists are diffed against the
            // earlier one.
            if (adapter == null) {
                adapter = new AccountAdapter(this, this, getAccountProvider());
            }
            recyclerView.setAdapter(adapter);

            loadAccounts();
        }
    }

    /**
     * Row identity is compared by key, and contents through matchesNameAndCurrency. A change of
     * selection does not come through the diff; it is pushed by notifyDataSetChanged in
     * selectAccount.
     */
    public static class AccountAdapter
            extends ListAdapter implements PasscodeKeyListener {

        /**
         * Weak reference to the dialog. Lookups fall back to defaults once it is gone: isSelected
         * returns false and bindItem leaves the row unbound.
         */
        public WeakReference ownerRef;
        public ItemClickListener listener;

        public AccountAdapter(AccountSelectionDialog owner, ItemClickListener listener, AccountSession accountSession) {
            super(new DiffUtil.ItemCallback() {
                @Override
                public boolean areContentsTheSame(Object oldItem, Object newItem) {
                    return sameContents((AccountDao.AccountWithBudget) oldItem, (AccountDao.AccountWithBudget) newItem);
                }

                @Override
                public boolean areItemsTheSame(Object oldItem, Object newItem) {
                    return sameKey((AccountDao.AccountWithBudget) oldItem, (AccountDao.AccountWithBudget) newItem);
                }

                public boolean sameContents(AccountDao.AccountWithBudget account1, AccountDao.AccountWithBudget account2) {
                    return account1.matchesNameAndCurrency(account2);
                }

                public boolean sameKey(AccountDao.AccountWithBudget account1, AccountDao.AccountWithBudget account2) {
                    return account1.key == account2.key;
                }
            });

            ownerRef = new WeakReference(owner);

            this.listener = listener;
        }

        /**
         * Called by the view holder with its adapter position; NO_POSITION, reported while a row
         * is not bound to a position, is ignored.
         */
        @Override
        public void onKey(View view, int pos) {
            if (this.listener != null && pos != RecyclerView.NO_POSITION) {
                this.listener.onItemClick(getItem(pos), view);
            }
        }

        public final boolean isSelected(long key) {

            AccountSelectionDialog owner = ((AccountSelectionDialog) ownerRef.get());
            if (owner == null) {
                return false;
            }

            return owner.selectedAccountKey == key;
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_account_with_budget, parent, false);
            return new AccountViewHolder(v, this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AccountViewHolder) holder, position);
        }

        /**
         * Every visual state is set in both directions because holders are recycled: the highlight
         * is turned on or off, and the budget block is hidden and then shown only for rows with a
         * budget.
         */
        public void bindItem(AccountViewHolder holder, int position) {

            AccountSelectionDialog owner = ((AccountSelectionDialog) ownerRef.get());
            if (owner == null) {
                return;
            }

            AccountDao.AccountWithBudget item = (AccountDao.AccountWithBudget) getItem(position);

            holder.nameView.setText(item.name);
            MoneyFormatter budgetHelper = owner.getBudgetHelper(item);
            // Spending is shown as the currency code followed by the amount from the cached
            // formatter for that currency.
            holder.expenseView.setText(String.format("%s %s", item.currency, budgetHelper.formatWithSymbol(item.spent)));

            Context context = holder.nameView.getContext();
            if (isSelected(item.key)) {
                holder.carrotView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
                holder.expenseView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
            } else {
                holder.carrotView.setVisibility(View.INVISIBLE);
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.text_black3));
                holder.expenseView.setTextColor(ContextCompat.getColor(context, R.color.mn_gray));
            }

            // Hidden first so that a recycled holder which showed a budget does not keep showing
            // it.
            holder.budgetInfoView.setVisibility(View.GONE);
            if (item.budget != null) {
                holder.budgetInfoView.setVisibility(View.VISIBLE);
                holder.budgetAmountView.setText(String.format(owner.getString(R.string.budget_existing_amount),
                        budgetHelper.formatWithSymbol(item.budget.amount)));

                String startDateString = DateFormatUtils.formatMonthDay(owner.getContext(), item.budget.startDate);
                String endDateString = DateFormatUtils.formatMonthDay(owner.getContext(), item.budget.endDate);
                holder.budgetDurationView.setText(String.format(owner.getString(R.string.budget_existing_duration),
                        startDateString, endDateString));

            }
        }
    }

    /**
     * Holds one row's views and forwards clicks through a weak reference to the adapter, which
     * acts as its key listener.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView expenseView;
        public ImageView carrotView;

        public View budgetInfoView;
        public TextView budgetDurationView;
        public TextView budgetAmountView;

        public WeakReference listenerRef;

        public AccountViewHolder(View view, PasscodeKeyListener listener) {
            super(view);
            this.listenerRef = new WeakReference(listener);

            this.nameView = (TextView) view.findViewById(R.id.account_name);
            this.expenseView = (TextView) view.findViewById(R.id.account_expense);
            this.carrotView = (ImageView) view.findViewById(R.id.carrot);
            this.budgetInfoView = view.findViewById(R.id.existing_budget_info);
            this.budgetDurationView = (TextView) view.findViewById(R.id.existing_budget_duration);
            this.budgetAmountView = (TextView) view.findViewById(R.id.existing_budget_amount);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            PasscodeKeyListener listener = (PasscodeKeyListener) this.listenerRef.get();
            if (listener != null) {
                // The adapter position can be NO_POSITION, which onKey filters out.
                listener.onKey(view, this.getAdapterPosition());
            }
        }
    }
}
