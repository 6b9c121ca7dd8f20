/*
 * Lists the active account's settled budgets in a RecyclerView, one row per budget, each showing
 * its date range, pass or fail status, budgeted amount and spent amount. reloadBudgets refills the
 * list. It runs when the billing status LiveData reports success, and again when the child edit
 * dialog posts a Delete or Update result under REQUEST_KEY. Tapping a row opens EditBudgetDialog
 * on the child fragment manager, so the dialog's result comes back through the listener registered
 * in onViewCreated. The budgets field is the adapter's only data and is created in onCreate,
 * before any view or adapter exists.
 */
package app.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ads.AnalyticsTracker;
import app.databinding.BudgetHistoryBinding;
import app.util.DateFormatUtils;
import app.util.MoneyFormatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;
import com.eldator.monny.android.model.BudgetModel;

import java.util.ArrayList;
import java.util.List;

public class BudgetHistoryFragment extends BaseAdFragment {
    /**
     * Backing list read by the adapter on every count and bind. reloadBudgets replaces this
     * reference, so the adapter reads the field each time rather than keeping its own copy.
     */
    public List<BudgetModel.BudgetRecord> budgets;
    public Toolbar toolbar;
    /**
     * Result key the edit dialog must post under; onBudgetResult ignores results with any other
     * key.
     */
    private static final String REQUEST_KEY = "Budget_Result";

    public BudgetHistoryBinding binding;
    public BudgetHistoryAdapter adapter;

    /**
     * Looks up each row's child views once per inflated row, so binding only has to set values.
     */
    public class BudgetHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView startDateText;
        public TextView endDateText;
        public TextView statusText;
        public ImageView statusIcon;
        public TextView amountText;
        public TextView expenseText;
        public ImageButton refreshButton;

        public BudgetHistoryViewHolder(View view) {
            super(view);
            startDateText = (TextView) view.findViewById(R.id.budget_start_date);
            endDateText = (TextView) view.findViewById(R.id.budget_end_date);
            statusIcon = (ImageView) view.findViewById(R.id.status_image);
            statusText = (TextView) view.findViewById(R.id.status_text);
            amountText = (TextView) view.findViewById(R.id.budget_amount);
            expenseText = (TextView) view.findViewById(R.id.budget_expense);
            // Refresh button exists in the row layout but bindItem hides it for every row in this
            // list.
            refreshButton = (ImageButton) view.findViewById(R.id.budget_refresh_expense_button);
        }
    }

    /**
     * Raw RecyclerView.Adapter, so onBindViewHolder receives the base holder type and casts it.
     * Every holder comes from onCreateViewHolder, so the cast holds. As an inner class it reads
     * the fragment's budgets field directly.
     */
    public class BudgetHistoryAdapter extends RecyclerView.Adapter {
        public BudgetHistoryFragment fragment;

        public BudgetHistoryAdapter(BudgetHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @NonNull
        @Override
        public BudgetHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_budget_history, parent, false);
            return new BudgetHistoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // budgets is set in onCreate, before the adapter is created in onCreateView, so it is
            // non-null here.
            return budgets.size();
        }

        private void onItemClick(BudgetModel.BudgetRecord budget, View view) {
            // The only constructor call passes this fragment; the null check only matters if the
            // adapter is built without one.
            if (fragment != null) {
                fragment.showEditDialog(budget);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((BudgetHistoryViewHolder) holder, position);
        }

        public void bindItem(@NonNull BudgetHistoryViewHolder holder, int position) {
            // position indexes straight into budgets, so any change to the list must be followed
            // by a notify call.
            BudgetModel.BudgetRecord budget = budgets.get(position);
            // Set on every bind because a recycled holder keeps the visibility it had for its
            // previous row.
            holder.refreshButton.setVisibility(View.GONE);
            holder.startDateText.setText(DateFormatUtils.formatMonthDay(getActivity(), budget.startDate));
            holder.endDateText.setText(DateFormatUtils.formatMonthDay(getActivity(), budget.endDate));
            // Both branches set both the icon and the text, so a recycled row never keeps the
            // previous row's status.
            if (budget.succeed) {
                holder.statusIcon.setImageResource(R.drawable.ic_pass_small);
                holder.statusText.setText(getString(R.string.budget_history_status_success));
            } else {
                // show fire for fail
                holder.statusIcon.setImageResource(R.drawable.ic_fail_fire_small);
                holder.statusText.setText(getString(R.string.budget_history_status_fail));
            }

            // The same formatter is used for the budgeted and spent amounts so the two columns
            // match.
            holder.amountText.setText(MoneyFormatter.format2(budget.amount));
            holder.expenseText.setText(MoneyFormatter.format2(budget.expenseAmount));
            // A new listener is created on each bind and captures the current record, so a
            // recycled row opens the budget it now shows.
            holder.itemView.setOnClickListener(v -> onItemClick(budget, v));
        }
    }

    @Override
    public boolean isBannerVisible() {
        // The banner shows only when at least one budget is listed; the null check covers calls
        // made before onCreate.
        return budgets != null && budgets.size() > 0;
    }

    public final void showEditDialog(BudgetModel.BudgetRecord budget) {
        // Shown on the child fragment manager so its fragment result reaches the listener
        // registered in onViewCreated.
        EditBudgetDialog.newInstance(budget, budget.accountKey, false).show(
                getChildFragmentManager(), "EditBudgetDialog");
    }

    private void onLoadStateChanged(Boolean loadSucceed) {
        // Reloads only on a true status while still attached, binding the active account for
        // analytics before the reload.
        if (loadSucceed && getActivity() != null) {
            getAnalytics().bindActiveAccount();
            reloadBudgets();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        budgets = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = BudgetHistoryBinding.inflate(inflater, container, false);
        // The toolbar is looked up in the host activity's layout, not in this fragment's binding.
        toolbar = getActivity().findViewById(R.id.toolbar);
        binding.listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each row gets standard side padding: small top on the first row, standard top on
                // all others, and small bottom only on the last. With 3 budgets, position 2 gets
                // standard top and small bottom. With a single budget the first branch wins, so
                // that row gets no bottom offset.
                int position = parent.getChildLayoutPosition(view);
                int bottomPadding = 0;
                // All four sides are zeroed first so each branch only sets the sides it needs.
                outRect.bottom = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.left = 0;
                if (position == 0) { // top header
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.standard_padding_small);
                    outRect.left = outRect.right = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                    outRect.bottom = bottomPadding;
                } else if (position == budgets.size() - 1) {
                    int standardPadding = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                    outRect.right = standardPadding;
                    outRect.left = standardPadding;
                    outRect.top = standardPadding;
                    outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.standard_padding_small);
                } else {
                    int standardPadding = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                    outRect.top = standardPadding;
                    outRect.right = standardPadding;
                    outRect.left = standardPadding;
                    outRect.bottom = 0;
                }
            }
        });

        // disable change animations
        ((SimpleItemAnimator) binding.listView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Created after onCreate has set budgets, so getItemCount has a list to read.
        adapter = new BudgetHistoryAdapter(this);
        binding.listView.setAdapter(adapter);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        binding.listView.setLayoutManager(layoutManager);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view binding. reloadBudgets writes to binding, so it needs a live view.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Budget History List",
                this.getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view lifecycle, so the observer is removed with the view and added again
        // when the view is recreated.
        getBillingViewModel()
                .getStatusData()
                .observe(getViewLifecycleOwner(), state -> onLoadStateChanged((Boolean) state));
        // Registered on the child fragment manager because that is where showEditDialog shows the
        // dialog.
        getChildFragmentManager().setFragmentResultListener(REQUEST_KEY, getViewLifecycleOwner(),
                (key, bundle) -> onBudgetResult(key, bundle));
    }

    private void onBudgetResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        if (!requestKey.equals(REQUEST_KEY)) {
            return;
        }
        String action = bundle.getString("Result_Action");
        // Delete and Update both reload the whole list. A missing action or any other value leaves
        // the list unchanged.
        if ("Delete".equals(action)) {
            reloadBudgets();
        } else if ("Update".equals(action)) {
            reloadBudgets();
        }
    }

    public final void reloadBudgets() {
        // Empties the list and notifies before querying. listSettledBudgets then returns a new
        // list that replaces the reference instead of filling the cleared one.
        budgets.clear();
        adapter.notifyDataSetChanged();
        // load
        long id;
        id = getAdConfig().getActiveAccount().key;
        budgets = getDataSource().getBudgetModel().listSettledBudgets(id);

        // The placeholder text shows only when the active account has no settled budgets.
        binding.emptyPlaceholderText.setVisibility(budgets.size() == 0 ? View.VISIBLE : View.GONE);

        // Second notify makes the adapter show the newly assigned list.
        adapter.notifyDataSetChanged();
    }
}
