/*
 * Shows a pie chart and a category list of expense or income totals for a chosen period, driven by
 * ChartViewModel. View listeners pass type, period, previous/next, custom range, slice and
 * list-item actions to the view model. Observers on its LiveData push slices, list items, title
 * text and the period selection back into the binding. setupChart runs when billing status reports
 * ready: it creates the adapter if needed, initialises the view model the first time or reloads
 * it, and loads a banner. A MotionLayout expands and collapses the list; listExpanded tracks its
 * settled state, is saved, and is reapplied on resume and setup.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;
import androidx.lifecycle.ViewModelProvider;

import app.account.dao.PieChartAdapter;
import app.chart.ChartItem;
import app.chart.ChartRepository;
import app.chart.ChartViewModel;
import app.data.DatabaseManager;
import app.databinding.ReportPieChartBinding;
import app.util.AppUtilsKt;
import app.util.DateRangePicker;

import ads.AnalyticsTracker;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;
import com.eldator.monny.android.view.MNPieChartView;

import model.CategoryType;

import androidx.core.util.Pair;

import logging.Logger;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PieChartFragment extends BaseAdFragment
{
    /**
     * Scoped to the fragment with ViewModelProvider(this), so it outlives view recreation, and
     * isReady tells first setup apart from a reload.
     */
    public ChartViewModel viewModel;
    /**
     * Valid only between onCreateView and onDestroyView, which sets it to null.
     */
    public ReportPieChartBinding binding;
    /**
     * Kept across view recreation and created on the first setupChart; onDestroyView detaches it
     * from the old list view.
     */
    public PieChartAdapter adapter;
    /**
     * True only when the last completed transition ended at progress 1, meaning the list is fully
     * expanded.
     */
    public boolean listExpanded = false;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        viewModel = new ViewModelProvider(this).get(ChartViewModel.class);
        adsAllowed = true;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = ReportPieChartBinding.inflate(inflater, container, false);
        
        // view listeners
        binding.pieChartView.setOnClickListener(view ->
        {
            // List row 0 is not a category, so slice n maps to row n + 1. A selected index below 0
            // gives a chartIndex under 1 and is ignored, and list.size() > chartIndex makes sure
            // that row exists.
            int chartIndex = ((MNPieChartView) view).getSelectedIndex() + 1;
            List<ChartItem> list = viewModel.getItemsLive().getValue();
            if (list != null && chartIndex >= 1 &&
                list.size() > chartIndex)
            {
                recordResume();
                binding.categoryListView.smoothScrollToPositionFromTop(chartIndex, chartIndex == 1 ? adapter.getSelected() : 0);
            }
        });
        
        binding.categoryTypeGroup.setOnCheckedChangeListener((group, checkedId) -> onChartTypeChanged(group, checkedId));
        binding.timePeriod.getRoot().setOnCheckedChangeListener((group, checkedId) -> onPeriodChanged(group, checkedId));
        
        binding.upArrowBackground.setOnClickListener(view ->
        {
            MotionLayout motionLayout = (MotionLayout) view.getParent();
            Logger.debug("[Debug-Layout] clicked expand " + motionLayout.getProgress());
            
            // Toggles only when the layout rests at one end; taps at any progress in between do
            // nothing.
            if (listExpanded && motionLayout.getProgress() == 1.0f)
            { motionLayout.transitionToStart(); }
            else if (!listExpanded && motionLayout.getProgress() == 0.0f)
            { motionLayout.transitionToEnd(); }
        });
        
        binding.getRoot().addTransitionListener(new TransitionAdapter()
        {
            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int i)
            {
                Logger.debug("[Debug-Layout] on motion completed " + motionLayout.getProgress());
                // Updated when a transition completes rather than when the arrow is tapped, so the
                // flag follows the final state, including transitions started by
                // syncListExpansion.
                listExpanded = motionLayout.getProgress() == 1.0f;
            }
        });
        
        binding.dateText.setOnClickListener((binding1) -> onDateClicked(binding1));
        binding.nextMonthButton.setOnClickListener((v) -> onNextPeriodClicked(v));
        binding.prevMonthButton.setOnClickListener((v) -> onPrevPeriodClicked(v));
        binding.categoryListView.setOnItemClickListener((parent, v, i, id_long) -> onCategoryItemClicked(parent, v, i, id_long));
        
        return binding.getRoot();
    }
    
    private void onCategoryItemClicked(AdapterView<?> adapterV, View view, int index, long id_long)
    {
        openCategoryDetail(index);
    }
    
    private void onSetupReady(Boolean ready)
    {
        if (ready == true && getActivity() != null)
        {
            setupChart();
        }
    }
    
    @Override public void onViewStateRestored(@Nullable Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null)
        {
            // Expense is the default type when the saved state has no entry for it.
            viewModel.setTransactionType(CategoryType.Companion.fromValue(
                savedInstanceState.getInt("SelectedCategoryType", CategoryType.Expense.getValue())));
            listExpanded = savedInstanceState.getBoolean("ListViewExpanded", false);
        }
    }
    
    @Override
    public void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("SelectedCategoryType", viewModel.getTransactionType().getValue());
        outState.putBoolean("ListViewExpanded", listExpanded);
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The adapter is a field that outlives this view, so it is detached from the list before
        // the binding is dropped.
        binding.categoryListView.setAdapter(null);
        binding = null;
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        // The purchase view is shown only when a session exists and reports that some media is
        // enabled.
        if (getSession() != null && getSession().isAnyMediaEnabled())
        { showPurchaseView(getView(), 0); }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        AnalyticsTracker.logScreenView("Report: Pie Chart", getClass().getSimpleName());
    
        // Reapplies a saved or earlier expansion that the freshly built layout does not yet show.
        syncListExpansion();
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(),
            this::onSetupReady);
        
        // Observe data from ViewModel
        
        syncCategoryCheck();
        
        // Every observer uses the view lifecycle owner, so each new view registers its own
        // observers and old ones stop with the old view.
        viewModel.getPieDataLive().observe(getViewLifecycleOwner(),
            this::showCategoryList);
        
        viewModel.getItemsLive().observe(getViewLifecycleOwner(),
            this::updateAdapter);
        
        viewModel.getIntervalLive().observe(getViewLifecycleOwner(),
            this::showTitle);
        
        viewModel.getPeriodLive().observe(getViewLifecycleOwner(),
            this::checkCategoryType);
        
    }
    
    /**
     * Checks the radio button that matches the view model's type; checking fires the listener set
     * in onCreateView, which sets the type again and applies the matching tint.
     */
    public final void syncCategoryCheck()
    {
        if (viewModel.getTransactionType() == CategoryType.Expense)
        { binding.categoryTypeGroup.check(R.id.pie_chart_expense); }
        else if (viewModel.getTransactionType() == CategoryType.Income)
        { binding.categoryTypeGroup.check(R.id.pie_chart_income); }
    }
    
    public final void syncListExpansion()
    {
        // The root view is the MotionLayout. This only expands: when listExpanded is false, the
        // layout is left where it is.
        MotionLayout mainLayout = (MotionLayout) getView();
        
        if (listExpanded && mainLayout.getProgress() != 1.0f)
        { mainLayout.transitionToEnd(); }
    }
    
    public final void setupChart()
    {
        // ensure global dependencies
        if (getAnalytics() == null ||
            getAdConfig() == null ||
            getDataSource() == null)
        { return; }
        
        // 1️⃣ set action bar title
        getAnalytics().bindSelectedAccounts(getString(R.string.pie_chart));
        
        if (adapter == null)
        { adapter = new PieChartAdapter(requireContext(), new ArrayList<>()); }
        
        adapter.setMode(viewModel.getTransactionType().getValue());
        binding.categoryListView.setAdapter(adapter);
        
        // The view model survives view recreation, so it is initialised only once, with a date
        // picker synced to settings, a repository on the shared database and the ad config; later
        // setups only reload.
        if (!viewModel.isReady()) // first time viewModel init
        {
            DateRangePicker datePicker = new DateRangePicker(requireContext(), getDataSource().getStatsModel());
            datePicker.syncWithSettings();
            viewModel.init(
                new ChartRepository(DatabaseManager.getInstance().getDatabase()),
                datePicker, getAdConfig());
        }
        else
        { viewModel.reload(); }
        
        updatePremiumIcon(0);
        
        super.checkInterstitialAds(true);
        
        Logger.debug("[Debug-ad] show banner for piechart from setup");
        // Loads the banner into this layout's ad_container.
        loadBanner((ViewGroup) getView().findViewById(R.id.ad_container));
        
        syncListExpansion();
    }
    
    public final void showDateRangeDialog()
    {
        // Show dialog to select custom date range
        Pair<Calendar, Calendar> numCal = viewModel.getCalendars();
        
        // The range ends on the day after the last day; the dialog is given the last day's last instant.
        CustomReportIntervalDialog dialog = CustomReportIntervalDialog.newInstance(new Pair<>(
            AppUtilsKt.toDayStartMillis(numCal.first), AppUtilsKt.toDayStartMillis(numCal.second) - 1));
        // The chosen range comes back through onDateRangeSelected, which turns it into the view
        // model's custom interval.
        dialog.setOnIntervalSelectedListener(range -> onDateRangeSelected(range));
        dialog.show(getChildFragmentManager(), "DateRangeDialog");
    }
    
    // =====================================
    // 4️⃣ UI Updates from ViewModel
    // =====================================
    private void showTitle(String title)
    {
        binding.dateText.setText(title);
    }
    
    private void showCategoryList(List pieData)
    {
        binding.pieChartView.setSlices(pieData);
    }
    
    private void checkCategoryType(Integer type)
    {
        // The value is a radio button id and is checked as is; checking it also fires
        // onPeriodChanged with the same id.
        binding.timePeriod.getRoot().check((int) type);
    }
    
    /**
     * Replaces the adapter's items and redraws the list.
     */
    public void updateAdapter(List<ChartItem> items)
    {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
    
    // =====================================
    // 5️⃣ User Interactions → notify ViewModel
    // =====================================
    private void onChartTypeChanged(RadioGroup group, int checkedId)
    {
        recordResume();
        // Any checked id other than the expense button is treated as income.
        if (checkedId == R.id.pie_chart_expense)
        {
            viewModel.setTransactionType(CategoryType.Expense);
            binding.categoryTypeGroup
                .setTintColor(ContextCompat.getColor(requireContext(), R.color.mn_red));
        }
        else
        {
            viewModel.setTransactionType(CategoryType.Income);
            binding.categoryTypeGroup
                .setTintColor(ContextCompat.getColor(requireContext(), R.color.mn_green2));
        }
    }
    
    private void onPeriodChanged(RadioGroup group, int checkedId)
    {
        // The checked radio id is mapped to a time period by the view model's companion.
        viewModel.setTimePeriod(ChartViewModel.Companion.getTimePeriodFromId((int) checkedId));
        recordResume();
    }
    
    private void onDateClicked(View view)
    {
        showDateRangeDialog();
    }
    
    private void onNextPeriodClicked(View view)
    {
        viewModel.moveNext();
        recordResume();
    }
    
    private void onPrevPeriodClicked(View view)
    {
        viewModel.movePrevious();
        recordResume();
    }
    
    private void onDateRangeSelected(Pair<Long, Long> range)
    {
        // The start uses day offset 0 and the end uses offset 1, to match the stored range in
        // which the end is the day after the last selected day, as showDateRangeDialog notes.
        viewModel.setCustomInterval(DateRangePicker.dayAt(range.first, 0), DateRangePicker.dayAt(range.second, 1));
        recordResume();
    }
    
    public final void openCategoryDetail(int position)
    {
        // Row 0 is not a category and is ignored, as is any click while the activity or navigator
        // is missing.
        if (position <= 0 || getActivity() == null || getNavigator() == null) return;
        recordResume();
        
        // Only ChartItem.Item rows open a detail screen; other row kinds do nothing.
        ChartItem item = viewModel.getItem(position);
        if (item != null & item instanceof ChartItem.Item)
        {
            ChartItem.Item expenseItem = (ChartItem.Item) item;
            Pair<Calendar, Calendar> t = viewModel.getCalendars();
            
            // Passes the category's display name, type and id and the period bounds as day-start
            // milliseconds taken from the view model's calendars.
            PieChartDetailFragment fragment
                = PieChartDetailFragment.newInstanceWithRange(
                expenseItem.getCategory().getDisplayName(),
                expenseItem.getCategory().getCategoryType(),
                expenseItem.getCategory().getId(),
                AppUtilsKt.toDayStartMillis((Calendar) t.first),
                AppUtilsKt.toDayStartMillis((Calendar) t.second));
            
            getNavigator().replaceFragment(fragment, isPremium());
        }
    }
    
}
