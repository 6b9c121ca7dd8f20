/*
 * Shows the settled budgets of one account as a full-screen list of cards, each with its dates,
 * pass or fail status, amount and spent amount. newInstance puts the account key and name in the
 * arguments, and onCreate copies them into fields. onCreateView builds the list with an adapter
 * that reads the shared items field. Nothing loads until the activity-scoped ConsentViewModel
 * status reports true, which calls loadHistory to swap in a fresh list. Each card's button has the
 * budget model update that record, and then the whole list reloads.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.eldator.monny.android.R;
import com.eldator.monny.android.model.AccountDao;
import com.eldator.monny.android.model.BudgetModel;

import app.consent.ConsentViewModel;
import app.consent.ConsentViewModelFactory;
import app.util.DateFormatUtils;
import app.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

import ads.AnalyticsTracker;

public class BudgetHistoryDialog extends AppFragment {
    /**
     * Argument keys written by newInstance and read by restoreState, so both must use the same
     * strings.
     */
    private static final String ACCOUNT_KEY = "AccountKey";
    private static final String ACCOUNT_NAME = "AccountName";
    /**
     * Raw list of BudgetModel.BudgetRecord. The adapter and the item decoration read this field
     * directly, so assigning a new list in loadHistory is enough for them once they are notified.
     */
    public List items;
    public RecyclerView recyclerView;
    public BudgetHistoryAdapter adapter;

    /**
     * -1 means no account was passed in, and loadHistory then uses the active account.
     */
    public long accountKey = -1L;
    public String accountName = "";

    /**
     * A null account leaves the arguments empty, so restoreState keeps the defaults -1 and "" and
     * the subtitle shows no name.
     */
    public static BudgetHistoryDialog newInstance(AccountDao.Account2 account) {
        BudgetHistoryDialog dialog = new BudgetHistoryDialog();
        Bundle arguments = new Bundle();
        if (account != null) {
            arguments.putLong(ACCOUNT_KEY, account.key);
            arguments.putString(ACCOUNT_NAME, account.name);
        }
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ViewModel is scoped to the activity, so its status is shared with the activity's
        // other screens. Observing with the view lifecycle owner stops delivery once this view is
        // destroyed.
        ConsentViewModel model = new ViewModelProvider(getActivity(), new ConsentViewModelFactory(getActivity().getApplication())).get(ConsentViewModel.class);
        model.getStatusData().observe(getViewLifecycleOwner(), value -> {
            onReloadSignal((Boolean) value);
        });
    }

    /**
     * Skips the load when the value is false or the fragment has no activity.
     */
    private void onReloadSignal(Boolean value) {
        if (!value) return;
        if (getActivity() == null) return;
        loadHistory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read here, before onCreateView, so the subtitle can show accountName.
        restoreState(getArguments());
        // Starts empty so getItemCount returns 0 until the first load.
        items = new ArrayList();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set. The
        // transparent background leaves the layout to draw its own panel.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taps outside the dialog do not close it; only the close panel does.
        getDialog().setCanceledOnTouchOutside(false);
        View contentView = inflater.inflate(R.layout.dialog_budget_history, container, false);

        ((TextView) contentView.findViewById(R.id.dialog_title)).setText(getString(R.string.budget_history_title));
        ((TextView) contentView.findViewById(R.id.dialog_sub_title)).setText(accountName);

        contentView.findViewById(R.id.close_panel).setOnClickListener(view -> { dismiss(); });

        recyclerView = (RecyclerView) contentView.findViewById(R.id.list_view);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                // Resets all four sides, then pads by position. With three items, position 0 gets
                // a small top and standard sides, and position 1 gets standard top and sides.
                // Position 2 gets the same plus a small bottom. With one item only the first
                // branch runs, so that item gets no bottom padding.
                outRect.bottom = outRect.right = outRect.top = outRect.left = 0;
                if (position == 0) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.standard_padding_small);
                    outRect.left = outRect.right = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                    outRect.bottom = 0;
                } else if (position == items.size() - 1) {
                    outRect.left = outRect.right = outRect.top = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                    outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.standard_padding_small);
                } else {
                    outRect.left = outRect.right = outRect.top = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                    outRect.bottom = 0;
                }
            }
        });

        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Change animations are off, so a notifyDataSetChanged redraws cards in place instead of
        // cross-fading them.
        animator.setSupportsChangeAnimations(false);

        adapter = new BudgetHistoryAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return contentView;
    }

    @Override
    public void onResume() {
        // On every resume the dialog window is stretched to fill the screen in both directions.
        Dialog dialog = getDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        super.onResume();
        AnalyticsTracker.logScreenView("Budget History Dialog", getClass().getSimpleName());
    }

    /**
     * A null bundle leaves the fields unchanged, and missing keys fall back to -1 and "".
     */
    public final void restoreState(Bundle state) {
        if (state != null) {
            accountKey = state.getLong(ACCOUNT_KEY, -1L);
            accountName = state.getString(ACCOUNT_NAME, "");
        }
    }

    public final void loadHistory() {
        // Clearing and notifying first empties the screen before the query runs. The second notify
        // then shows the newly assigned list, which replaces the field rather than refilling the
        // cleared one.
        items.clear();
        adapter.notifyDataSetChanged();

        // The active account is looked up even when accountKey was given.
        long defaultAccountKey = getAccountProvider().getActiveAccount().key;
        // fall back to the current account when none was passed in
        long accountKeyToUse = accountKey != -1L ? accountKey : defaultAccountKey;
        items = getDataStore().getBudgetModel().listSettledBudgets(accountKeyToUse);
        adapter.notifyDataSetChanged();
    }

    /**
     * Static entry that the adapter's button uses to reload through the outer dialog.
     */
    public static void reloadHistory(BudgetHistoryDialog dialog) {
        dialog.loadHistory();
    }

    /**
     * Holds one card's views, found once when the holder is created so that binding does not
     * search the layout again.
     */
    public class BudgetHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView startDateText, endDateText;
        public ImageView statusImage;
        public TextView statusText;
        public TextView amountText, expenseText;
        public ImageButton refreshButton;

        public BudgetHistoryViewHolder(View itemView) {
            super(itemView);

            startDateText = (TextView) itemView.findViewById(R.id.budget_start_date);
            endDateText = (TextView) itemView.findViewById(R.id.budget_end_date);
            statusImage = (ImageView) itemView.findViewById(R.id.status_image);
            statusText = (TextView) itemView.findViewById(R.id.status_text);
            amountText = (TextView) itemView.findViewById(R.id.budget_amount);
            expenseText = (TextView) itemView.findViewById(R.id.budget_expense);
            refreshButton = (ImageButton) itemView.findViewById(R.id.budget_refresh_expense_button);
        }
    }

    public class BudgetHistoryAdapter extends RecyclerView.Adapter {
        @Override
        public BudgetHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, so RecyclerView can
            // attach it itself.
            BudgetHistoryViewHolder holder = new BudgetHistoryViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_budget_history, parent, false));
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BudgetHistoryViewHolder h = (BudgetHistoryViewHolder) holder;
            bindItem(h, position);
        }

        public void bindItem(BudgetHistoryViewHolder holder, int position) {
            // The raw item is cast to BudgetRecord, so any other element type would throw
            // ClassCastException here. The start and end dates are shown as month and day.
            BudgetModel.BudgetRecord budget = (BudgetModel.BudgetRecord) items.get(position);
            holder.startDateText.setText(DateFormatUtils.formatMonthDay(getActivity(), budget.startDate));
            holder.endDateText.setText(DateFormatUtils.formatMonthDay(getActivity(), budget.endDate));

            // succeed selects the pass icon and text; otherwise the fail icon and text are used.
            if (budget.succeed) {
                holder.statusImage.setImageResource(R.drawable.ic_pass_small);
                holder.statusText.setText(getString(R.string.budget_history_status_success));
            } else {
                holder.statusImage.setImageResource(R.drawable.ic_fail_fire_small);
                holder.statusText.setText(getString(R.string.budget_history_status_fail));
            }

            holder.amountText.setText(MoneyFormatter.format2(budget.amount));
            holder.expenseText.setText(MoneyFormatter.format2(budget.expenseAmount));

            // A new listener is set on every bind, so a recycled holder's button acts on the
            // record now bound to it, not an earlier one.
            holder.refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteEntry(budget, view);
                }
            });
        }

        /**
         * Returns early without a data store. Otherwise the budget model updates the record using
         * the data store, and the whole list is reloaded so the card shows the result.
         */
        private void deleteEntry(BudgetModel.BudgetRecord budget, View view) {
            if (getDataStore() == null) return;
            getDataStore().getBudgetModel().updateBudget(budget, getDataStore());
            reloadHistory(BudgetHistoryDialog.this);
        }
    }

}
