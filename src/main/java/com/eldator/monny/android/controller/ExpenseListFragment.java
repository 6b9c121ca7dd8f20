/*
 * Shows a dashboard list of entries for one category type and date in a RecyclerView, with native
 * ads refreshed in place. Data comes from the activity-scoped DashboardViewModel. Once the billing
 * status reports ready, the adapter is attached, ad observers start and loadExpenses asks the view
 * model to load. Its entry list is submitted to the adapter, and after each commit the list
 * scrolls to the index the view model marks as expanded. categoryType and entryDate come from the
 * arguments and are saved and restored through instance state; row taps go to the navigator and an
 * optional date listener.
 */
package com.eldator.monny.android.controller;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.dao.EntryTable;
import app.account.dao.SimpleDate;
import app.account.dao.UserStore;
import app.dashboard.DashboardAdapter;
import app.dashboard.DashboardListItem;
import app.dashboard.DashboardViewModel;
import app.databinding.ExpenseListBinding;

import ads.AdManager;
import ads.LoadState;

import model.CategoryType;
import model.CycleType;

import logging.Logger;

import com.eldator.monny.android.R;

import java.util.List;

public class ExpenseListFragment extends BaseAdFragment {

    /**
     * Numeric category value, default 1, converted with CategoryType.Companion.fromValue and
     * stored under the key CategoryType.
     */
    public int categoryType = 1;

    /**
     * Non-null only between onCreateView and onDestroyView; the scroll helpers check it because
     * posted runnables may run after the view is gone.
     */
    public ExpenseListBinding binding;

    /**
     * Created on the first ready status and kept across view recreations, then reattached to each
     * new RecyclerView.
     */
    public DashboardAdapter adapter;

    /**
     * Date given to each load; null until restored, and saved as a new SimpleDate when null.
     */
    public SimpleDate entryDate;

    /**
     * Activity-scoped and assigned in onViewCreated, so onResume and the observers read a shared
     * instance.
     */
    public DashboardViewModel viewModel;

    /**
     * -1 means no pending scroll; set from the view model and consumed by scrollToExpanded.
     */
    public int expandedIndex = -1;

    /**
     * Optional; told about header taps before the view model updates the selection.
     */
    public OnDateSelectedListener listener;

    // ───────────────────────── Fragment lifecycle ─────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initial type and date come from the arguments; onViewStateRestored may overwrite them
        // from saved state.
        restoreState(getArguments());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = ExpenseListBinding.inflate(inflater, container, false);
        // A fixed size lets RecyclerView skip re-measuring itself when item contents change.
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Adds standard_padding above the first row and dashboard_footer_height below the last,
        // and zeroes every other offset. With 10 items, position 0 gets top padding and position 9
        // bottom; a single item gets both.
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                // Index of the last item, e.g. 9 when the state holds 10.
                int itemCount = state.getItemCount() - 1;

                outRect.bottom = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.left = 0;

                if(position == 0) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                }

                if(position == itemCount) {
                    outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dashboard_footer_height);
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the old view hierarchy is not held; later callbacks must check for null.
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on return only when the view model reports a refresh is needed.
        if (viewModel.isRefreshNeeded()) {
            loadExpenses();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("observe expense list onstart");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(DashboardViewModel.class);
        // The list is set up only after the billing status reports ready, and each later true
        // emission reloads it.
        getBillingViewModel().getStatusData()
                .observe(getViewLifecycleOwner(), this::onListReady);
        viewModel.getObservableEntries()
                .observe(getViewLifecycleOwner(), this::submitList);

        // The selected index arrives separately from the list so it can be applied after the next
        // commit.
        viewModel.getSelectedIndex()
                .observe(getViewLifecycleOwner(), this::onExpandedIndexChanged);
    }

    // ───────────────────────── Save / Restore ─────────────────────────

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key and default that restoreState reads.
        outState.putInt("CategoryType", categoryType);
        SimpleDate date = entryDate;
        // Never stores null, so a restore after a save always finds a date.
        outState.putSerializable("EntryDate", date == null ? new SimpleDate() : date);
    }

    /**
     * A null bundle leaves current values; a bundle missing the keys resets the type to 1 and the
     * date to a new SimpleDate.
     */
    public final void restoreState(@Nullable Bundle bundle) {
        if (bundle != null) {
            categoryType = bundle.getInt("CategoryType", 1);
            entryDate = (SimpleDate) bundle.getSerializable("EntryDate");
            if(entryDate == null) {
                entryDate = new SimpleDate();
            }
        }
    }

    // ───────────────────────── Observers ─────────────────────────

    public interface OnDateSelectedListener {
        /**
         * Receives the tapped header's date, or null when that header was already expanded.
         */
        void onDateSelected(@Nullable SimpleDate date);
    }

    /**
     * Acts only on a true status with an attached activity and a non-null getAdConfig. The adapter
     * is built once with this fragment as its callback target, and each such emission calls
     * observeNativeAds and loadExpenses again.
     */
    private void onListReady(Boolean ready) {
        Logger.log("observe expense list setup ready");
        if (ready && getActivity() != null && getAdConfig() != null) {
            if(adapter == null) {
                adapter = new DashboardAdapter(CategoryType.Companion.fromValue(categoryType), this);
            }
            if (binding.recyclerView.getAdapter() != adapter) {
                binding.recyclerView.setAdapter(adapter);
            }
            observeNativeAds();
            loadExpenses();
        }
    }

    private void submitList(List<DashboardListItem> list) {
        if(adapter != null) {
            // onCommitted runs after the diff is applied, so scrolling targets the new positions.
            adapter.submitList(list, this::onCommitted);
        }
    }

    private void onCommitted() {
        Logger.log("[ExpenseList] commit callback executed");
        scheduleScroll();
    }

    private void onExpandedIndexChanged(Integer index) {
        // A null index clears any pending scroll.
        expandedIndex = index == null ? -1 : index;
        Logger.log("[ExpenseList] found expanded index");
    }

    private void scrollToExpanded() {
        if (binding == null) return;
        RecyclerView rv = binding.recyclerView;
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        if (expandedIndex != -1 && lm != null) {
            Logger.log("[ExpenseList] scroll to " + expandedIndex);
            // Puts the expanded row 10 px below the top, then clears the index so each selection
            // scrolls only once.
            lm.scrollToPositionWithOffset(expandedIndex, 10);
            expandedIndex = -1;
        }
    }

    public final void scheduleScroll() {
        if (binding == null) return;
        RecyclerView rv = binding.recyclerView;
        // Posted so the scroll runs after the RecyclerView lays out the committed list.
        rv.post(() -> scrollToExpanded());
    }

    // ───────────────────────── Ads ─────────────────────────

    public final void observeNativeAds() {
        // Three ad units are observed only when shouldShowDashboardAds is true. Each state change
        // asks the view model for that slot's row and redraws just that row.
        String topAdId = getActivity().getString(R.string.dashboard_native_small_id);
        String midAdId = getActivity().getString(R.string.dashboard_native_medium_id);
        String lastAdId = getActivity().getString(R.string.dashboard_native_more_id);
        AdManager adManager = AdManager.INSTANCE;
        if (adManager.shouldShowDashboardAds()) {
            adManager.getAdState(topAdId).observe(getViewLifecycleOwner(), loadState -> refreshTopAd(topAdId, (LoadState) loadState));
            adManager.getAdState(midAdId).observe(getViewLifecycleOwner(), loadState -> refreshMidAd(midAdId, (LoadState) loadState));
            adManager.getAdState(lastAdId).observe(getViewLifecycleOwner(), loadState -> refreshLastAd(lastAdId, (LoadState) loadState));
        }
    }

    private void refreshTopAd(String adUnitId, LoadState loadState) {
        // A negative index means the slot has no row, so nothing is redrawn.
        int index = viewModel.getAdIndex(adUnitId, "topAd", loadState);
        if (adapter != null && index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    private void refreshMidAd(String adUnitId, LoadState loadState) {
        int index = viewModel.getAdIndex(adUnitId, "midAd", loadState);
        if (adapter != null && index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    private void refreshLastAd(String adUnitId, LoadState loadState) {
        int index = viewModel.getAdIndex(adUnitId, "lastAd", loadState);
        if (adapter != null && index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    // ───────────────────────── User actions ─────────────────────────

    public void onExpenseItemSelected(DashboardListItem.HeaderItem item) {
        if (listener != null) {
            // Reads the header's expanded flag before the selection changes: an expanded header
            // yields null, otherwise its date converted with Long.valueOf as milliseconds.
            listener.onDateSelected(item.getExpanded() ? null : SimpleDate.fromMillis(Long.valueOf(item.getDate())));
        }

        // The selection is updated after the listener has seen the pre-toggle state.
        viewModel.updateSelection(item);
    }

    public void navigateToItem(EntryTable.Entry entry) {
        // Like the other navigation actions, this needs the host to be a ComponentProvider, since
        // getNavigator returns null otherwise.
        getNavigator().openEntry(entry.id, true, isPremium());
    }

    public void navigateBack() {
        getNavigator().showHome(isPremium());
    }

    public void openCategoryPicker() {
        // Passes the current type to CalculatorFragment under the same CategoryType key this
        // fragment reads.
        Bundle args = new Bundle();
        args.putInt("CategoryType", categoryType);
        Fragment fragment = new CalculatorFragment();
        fragment.setArguments(args);
        getNavigator().replaceFragment(fragment, isPremium());
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public final void loadExpenses() {
        // Returns silently until the host supplies both sources and onListReady has created the
        // adapter.
        if(getDataSource() == null || getAdConfig() == null)return;
        if(viewModel == null || adapter == null) return;

        // The user's billing period type and start day set the cycle the entries are grouped by.
        UserStore.UserRecord tracking = getDataSource().getStatsModel().getUser();

        // Loads against the active account's key from getAdConfig; the resulting entries come back
        // through submitList.
        viewModel.loadEntries(getDataSource().getReportModel(),
                new DashboardViewModel.LoadConfig(entryDate,
                        CategoryType.Companion.fromValue(categoryType),
                        getAdConfig().getActiveAccount().key,
                        CycleType.Companion.fromValue(tracking.billingPeriodType),
                        tracking.billingStartDay),
                requireContext(),
                getViewLifecycleOwner());
    }
}
