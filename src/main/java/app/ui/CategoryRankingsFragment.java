/*
 * Shows a report for the selected accounts over one date period, and the tab picks what it shows:
 * an overview of totals, all income entries, all expense entries, or the entries of a single
 * expense category. loadReport creates the DateRangePicker that holds the period. The period
 * buttons, the previous and next buttons and the custom range picker change that period, then call
 * updateDateText and refreshReport. refreshReport fills the shared items list, which
 * ReportCategoryAdapter renders, and notifies the adapter. loadReport runs once the billing status
 * reports success, and it relies on onCreateView having built the views and the adapter. The sort
 * key and selected tab are saved in instance state and restored with the view.
 */
package app.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ads.AnalyticsTracker;
import app.account.dao.CategoryTable;
import app.account.dao.CategoryTable.Category;
import app.account.dao.EntryTable;
import app.account.dao.ReportCategoryAdapter;
import app.account.dao.ReportCategoryAdapter.CategoryItem;
import app.account.dao.ReportCategoryAdapter.CategorySummaryItem;
import app.account.dao.ReportCategoryAdapter.EmptyItem;
import app.account.dao.ReportCategoryAdapter.HeaderItem;
import app.account.dao.ReportCategoryAdapter.HeaderSummaryItem;
import app.account.dao.ReportCategoryAdapter.IdSummaryItem;
import app.account.dao.ViewHolder;
import app.util.DateFormatUtils;
import app.util.DateRangePicker;
import logging.Logger;
import app.extensions.BoolCodec;

import com.google.android.material.tabs.TabLayout;
import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;

import de.halfbit.pinnedsection.PinnedSectionListView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryRankingsFragment extends BaseAdFragment {
    public TextView dateText;
    public TabLayout tabLayout;
    public SegmentedGroup periodGroup;
    /**
     * Single row list shared with the adapter. Loads clear or append to this instance and never
     * replace it, because the adapter was built around it.
     */
    public ArrayList<Object> items;

    /**
     * Expense categories only (type 1), in listAll order. Tab positions from 4 upward map to
     * indexes here.
     */
    public List<Category> categories;
    /**
     * All categories keyed by categoryKey. Used to label rows whose entry has no description, and
     * to label rows on the overview.
     */
    public SparseArray<Category> categoryByKey;
    /**
     * Tab position chooses the report: 1 is the overview, 2 is income, 3 is expense, and 4 and
     * above are one expense category each.
     */
    public int selectedTab = 1; // default select first item
    public ReportCategoryAdapter adapter;

    public PinnedSectionListView listView;

    /**
     * Column name passed to the entry queries. The sort button toggles it between "entryDate" and
     * "amount".
     */
    public String sortKey = "entryDate";

    /**
     * Null until loadReport first runs. The button and click handlers check for null before using
     * it.
     */
    public DateRangePicker dateRange;

    public CategoryRankingsFragment() { }

    private void onLoadStateChanged(Boolean loadSucceed) {
        if (loadSucceed && getActivity() != null) {
            loadReport();
        }
    }

    private void onPeriodChanged(RadioGroup group, int checkedId) {
        // Checked changes can arrive before loadReport has created the range; those are ignored.
        if (dateRange == null) {
            return;
        }
        // Any unknown button id falls back to MONTH, the same as the month button.
        switch (checkedId) {
            case R.id.time_period_week:
                dateRange.setPeriodType(DateRangePicker.PeriodType.WEEK);
                break;
            case R.id.time_period_month:
                dateRange.setPeriodType(DateRangePicker.PeriodType.MONTH);
                break;
            case R.id.time_period_year:
                dateRange.setPeriodType(DateRangePicker.PeriodType.YEAR);
                break;
            default:
                dateRange.setPeriodType(DateRangePicker.PeriodType.MONTH);
        }
        updateDateText();
        refreshReport();
        recordResume();
    }

    /**
     * Called by the DateRangePicker listener after a custom range is saved.
     */
    private void onDateRangeSaved() {
        updateDateText();
        refreshReport();
        AnalyticsTracker.logEvent("Report", "Edit Custom Range", "Save");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBillingViewModel()
                .getStatusData()
                .observe(getViewLifecycleOwner(), state -> onLoadStateChanged((Boolean) state));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Starts empty so the first buildTabs call sees a size difference for any expense
        // category.
        categories = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        long createStartStamp = System.nanoTime();
        View view = inflater.inflate(R.layout.fragment_report, container, false);

        dateText = (TextView) view.findViewById(R.id.report_date);

        // Any value other than "amount" switches to "amount"; "amount" switches back to
        // "entryDate". The report reloads right away with the new order.
        view.findViewById(R.id.sortBy).setOnClickListener(v -> {
                    if ("amount".equals(sortKey)) {
                        AnalyticsTracker.logEvent("Report", "Set Sort", "Date");
                        sortKey = "entryDate";
                    } else {
                        AnalyticsTracker.logEvent("Report", "Set Sort", "Amount");
                        sortKey = "amount";
                    }
                    refreshReport();
                }
        );

        periodGroup = (SegmentedGroup) view.findViewById(R.id.time_period);
        periodGroup.setOnCheckedChangeListener((group, checkedId) -> onPeriodChanged(group, checkedId));

        tabLayout = (TabLayout) view.findViewById(R.id.report_tabs);

        listView = (PinnedSectionListView) view.findViewById(R.id.report_list);
        listView.setShadowVisible(false);
        // The row's view tag decides the action. Entry rows open the entry through the navigator,
        // passing the holder's note and the premium flag. For summary rows firstId is read, and
        // loadTypeTotal fills it with the category type.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (view.getTag() instanceof ViewHolder.CategoryItemHolder) {
                    ViewHolder.CategoryItemHolder holder = (ViewHolder.CategoryItemHolder) view.getTag();
                    getNavigator().openEntry(holder.note, true, isPremium());
                } else if (view.getTag() instanceof ViewHolder.IdSummaryViewHolder) {
                    int firstId = ((ViewHolder.IdSummaryViewHolder) view.getTag()).firstId;
                }
            }
        });

        dateText.setOnClickListener(v -> {
            if (getActivity() != null && dateRange != null) {
                AnalyticsTracker.logEvent("Report", "Edit Custom Range", "Begin");
                dateRange.showPicker(getActivity());
            }
        });


        view.findViewById(R.id.category_rankings_next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the period, then refreshes the title before reloading the rows.
                if (dateRange != null) {
                    dateRange.shiftToNextPeriod();
                    updateDateText();
                    refreshReport();
                    AnalyticsTracker.logEvent("Report", "Adjust Time", "Prev");
                }
            }
        });

        view.findViewById(R.id.category_rankings_prev_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateRange != null) {
                    dateRange.shiftToPreviousPeriod();
                    updateDateText();
                    refreshReport();
                    AnalyticsTracker.logEvent("Report", "Adjust Time", "Next");
                }
            }
        });

        // Created before buildTabs and before any load, so refreshReport's null check on items
        // passes from here on.
        items = new ArrayList<Object>();
        adapter = new ReportCategoryAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        // force is true so tabs and the tab listener are set up even when there are no expense
        // categories.
        buildTabs(view, true);

        // Elapsed creation time converted from nanoseconds to milliseconds; for example, 2,500,000
        // ns gives 2.50 ms.
        long createDifference = System.nanoTime() - createStartStamp;
        float realCreateDifferenceMs = (float) createDifference / 1000000.0f;
        String.format("ReportCategoryRankingsFragment.onCreateView ran for: %.2f ms", realCreateDifferenceMs);

        logLifecycle("onCreateView");
        runPendingReady();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("ReportCateoryRankingsFragment onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Report",
                this.getClass().getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "SortBy" and "TabPosition". The restore step uses the same defaults as the
        // field initialisers.
        outState.putString("SortBy", sortKey);
        outState.putInt("TabPosition", selectedTab);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Null on first creation, so the fields keep their defaults.
        if (savedInstanceState == null) {
            return;
        }
        sortKey = savedInstanceState.getString("SortBy", "entryDate");
        selectedTab = savedInstanceState.getInt("TabPosition", 1);
        // getTabAt returns null for a position past the current tab count, and the selection is
        // skipped then.
        TabLayout.Tab restoredTab = tabLayout.getTabAt(selectedTab);
        if (restoredTab != null) {
            restoredTab.select();
        }
    }

    /**
     * Reloads every category, keys all of them by type and id, and collects the expense ones. If
     * the expense list changed, or force is set, it adds one tab per expense category and a blank
     * trailing tab, selects selectedTab, and installs the tab listener.
     */
    public final void buildTabs(View v, boolean force) {
        // build tabs from categories
        CategoryTable ct = new CategoryTable();
        List<Category> newCategories = ct.listAll();

        boolean isUpdated = false;
        List<Category> expenseCategories = new ArrayList<>();
        SparseArray<Category> newCategoryDict = new SparseArray<>();
        for (Category c : newCategories) {
            // Key is type × 1000 + id, so it is unique only while id stays below 1000.
            int key = categoryKey(c.categoryType, c.idValue);
            newCategoryDict.put(key, c);
            // Type 1 is expense, matching the categoryType convention documented on
            // loadTypeReport.
            if (c.categoryType == 1) {
                expenseCategories.add(c);
            }
        }

        // Replaced when the size differs or any element differs by equals. On the first call
        // categories is empty, so any expense category triggers an update. categoryByKey is
        // replaced on every call so labels of all types stay current.
        categoryByKey = newCategoryDict;
        // Lists are compared by size first, then element by element with equals.
        if (categories.size() != expenseCategories.size()) {
            categories = expenseCategories;
            categoryByKey = newCategoryDict;
            isUpdated = true;
        } else if (!Arrays.equals(categories.toArray(), expenseCategories.toArray())) {
            categories = expenseCategories;
            categoryByKey = newCategoryDict;
            isUpdated = true;
        }

        // With no expense categories and no forced build, no tabs are added and no listener is set.
        if (categories.size() == 0 && !force) {
            return;
        }

        // New tabs are appended to the existing ones; the TabLayout is not emptied first.
        if (isUpdated || force) {
            for (Category c : categories) {
                tabLayout.addTab(tabLayout.newTab().setText(c.label));
            }

            // add a short dummy tab
            tabLayout.addTab(tabLayout.newTab().setText("      "));
            // Selection happens before the listeners are cleared, so a listener from an earlier
            // call still receives it.
            tabLayout.getTabAt(selectedTab).select();

            tabLayout.clearOnTabSelectedListeners();
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 and the blank trailing tab bounce to their neighbours. With 3
                    // categories at positions 4 to 6, the blank tab is at 7, and selecting it
                    // selects 6.
                    if (tab.getPosition() == 0) {
                        tabLayout.getTabAt(1).select();
                    } else if (tab.getPosition() == categories.size() + 4) {
                        tabLayout.getTabAt(categories.size() + 3).select();
                    } else {
                        selectedTab = tab.getPosition();
                        refreshReport();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    /**
     * For example, type 1 and id 25 give key 1025.
     */
    public int categoryKey(int categoryType, int id) {
        return categoryType * 1000 + id;
    }

    public final void updateDateText() {
        // Requires dateRange to exist; every caller runs after loadReport has set it.
        dateText.setText(dateRange.getTitle());
    }

    public void refreshReport() {
        // items is null before onCreateView runs, and the ad config can be unavailable; in both
        // cases nothing loads.
        if (items == null || getAdConfig() == null) {
            return;
        }

        if (selectedTab == 1) {

            // overview
            items.clear();

            HeaderSummaryItem header = new HeaderSummaryItem();
            items.add(header);

            CategorySummaryItem expenseTitle = new CategorySummaryItem();
            expenseTitle.title = getString(R.string.expense);
            items.add(expenseTitle);

            CategorySummaryItem incomeSummary = new CategorySummaryItem();
            incomeSummary.title = getString(R.string.income);
            items.add(incomeSummary);

            CategorySummaryItem balanceSummary = new CategorySummaryItem();
            balanceSummary.title = getString(R.string.balance);
            items.add(balanceSummary);

            CategorySummaryItem totalBalanceSummary = new CategorySummaryItem();
            totalBalanceSummary.title = getString(R.string.total_balance);
            items.add(totalBalanceSummary);

            Long[] accountIds = getAdConfig().getSelectedIds();
            long startTimeMillis = dateRange.getStartMillis();
            long nextStartTimeMillis = dateRange.getEndMillis();

            // Called with clear set to false, so each call appends its own header and per-category
            // sum rows after the summary rows and returns its total. Income rows come before
            // expense rows.
            incomeSummary.amount = loadTypeTotal(0, false);
            expenseTitle.amount = loadTypeTotal(1, false);

            // For example, income 500 and expense 320 give a balance of 180, which is passed
            // through BoolCodec.absIfZero.
            double balanceAmount = incomeSummary.amount - expenseTitle.amount;
            balanceSummary.amount =  BoolCodec.absIfZero(balanceAmount);

            // Sums every income entry minus every expense entry dated before the end of the range,
            // so this total covers all time up to the period end, not just the period.
            double preBalance =
                    EntryTable.sumBeforeDate(0, accountIds, nextStartTimeMillis)
                    - EntryTable.sumBeforeDate(1, accountIds, nextStartTimeMillis);
            totalBalanceSummary.amount = BoolCodec.absIfZero(preBalance);
            // A single notify after all summary and sum rows have been appended.
            adapter.notifyDataSetChanged();
        } else if (selectedTab == 2) {
            loadTypeReport(0, true, sortKey);
        } else if (selectedTab == 3) {
            loadTypeReport(1, true, sortKey);
        } else {
            // For example, selectedTab 5 gives index 1, the second expense category. An index past
            // the list leaves items as they were.
            int categoryIndex = selectedTab - 4;
            if (categoryIndex < categories.size()) {
                Category c = categories.get(categoryIndex);
                loadCategoryReport(c, sortKey);
            }
        }
    }

    /**
     * Fills items with one category's entries for the period under a header. The header's amount
     * accumulates the entry amounts and is returned as the total.
     */
    public double loadCategoryReport(Category category, String sortKey) {
        Logger.debug("update category report" + category.toString());
        items.clear();
        HeaderItem header = new HeaderItem();
        header.title = category.label;
        header.amount = 0;
        header.sign = 1;
        items.add(header);

        Cursor cursor = null;
        try {
            Long[] accountIds = getAdConfig().getSelectedIds();
            long startTimeMillis = dateRange.getStartMillis();
            long nextStartTimeMillis = dateRange.getEndMillis();
            // Category type is fixed at 1, so only expense categories are queried, matching the
            // categories list.
            cursor = EntryTable.queryByPeriodAndSort(
                    1,
                    category.idValue,
                    accountIds,
                    startTimeMillis,
                    nextStartTimeMillis,
                    sortKey);
            if (!cursor.moveToFirst()) {
                EmptyItem emptyItem = new EmptyItem();
                items.add(emptyItem);
            } else {
                do {
                    CategoryItem item = new CategoryItem();
                    item.date = DateFormatUtils.formatDateTimeLong(requireContext(), cursor.getLong(
                            cursor.getColumnIndex("entryDate")));
                    item.category = cursor.getString(cursor.getColumnIndex("entryDescription"));
                    // An entry with no description is labelled with its category's name.
                    if (item.category == null || item.category.length() == 0) {
                        item.category = category.label;
                    }
                    item.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
                    item.sign = 1;
                    item.note = cursor.getString(cursor.getColumnIndex("id"));
                    item.timestamp = cursor.getLong(cursor.getColumnIndex("_id"));
                    byte[] photoImage = cursor.getBlob(cursor.getColumnIndex("photoData"));
                    item.hasPhoto = photoImage != null;
                    // An entry counts as repeating when repeat_f_key is greater than zero.
                    item.repeating = 0L < cursor.getLong(
                            cursor.getColumnIndex("repeat_f_key"));
                    header.amount += item.amount;
                    items.add(item);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // On any exception the rows added so far stay in items, and the header holds their
            // partial sum.
            Logger.error(e, "update list failed");
        } finally {
            // release cursor
            if (cursor != null) {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
        return header.amount;
    }

    /**
     * load category breakdown
     * @param categoryType 0 for income, 1 for expense
     * @param clear clear before loading
     * @param sortKey Sort the data on which column
     * @return Total amount
     */
    public double loadTypeReport(int categoryType, boolean clear, String sortKey) {
        if (clear) {
            items.clear();
        }
        // add an item as header
        HeaderItem header = new HeaderItem();
        if (categoryType == 0) {
            header.title = getString(R.string.income);
        } else {
            header.title = getString(R.string.expense);
        }
        header.amount = 0;
        // sign is the category type, so income rows carry 0 and expense rows carry 1.
        header.sign = categoryType;
        items.add(header);
        try {
            Long[] accountIds = getAdConfig().getSelectedIds();
            long startTimeMillis = dateRange.getStartMillis();
            long nextStartTimeMillis = dateRange.getEndMillis();
            Cursor cursor =
                    EntryTable.queryByCategoryTypeSorted(
                            categoryType,
                            accountIds,
                            startTimeMillis,
                            nextStartTimeMillis,
                            sortKey);

            try {
                if (!cursor.moveToFirst()) {
                    EmptyItem emptyItem = new EmptyItem();
                    items.add(emptyItem);
                } else {
                    do {
                        CategoryItem item = new CategoryItem();
                        item.date = DateFormatUtils.formatDateTimeLong(requireContext(), cursor.getLong(
                                cursor.getColumnIndex("entryDate")));
                        item.category = cursor.getString(cursor.getColumnIndex("entryDescription"));
                        if (item.category == null || item.category.length() == 0) {
                            // The label lookup uses the row's own type and category id. If that
                            // key is absent, get returns null, the label read throws, and the
                            // catch logs it, so no further rows are added.
                            int categoryType2 = cursor.getInt(cursor.getColumnIndex("categoryType"));
                            int categoryId = cursor.getInt(cursor.getColumnIndex("categoryID"));
                            int key = categoryKey(categoryType2, categoryId);
                            item.category = categoryByKey.get(key).label;
                        }
                        item.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
                        item.sign = categoryType;
                        item.note = cursor.getString(cursor.getColumnIndex("id"));
                        item.timestamp = cursor.getLong(cursor.getColumnIndex("_id"));
                        byte[] photoImage = cursor.getBlob(cursor.getColumnIndex("photoData"));
                        item.hasPhoto = photoImage != null;
                        item.repeating = 0L < cursor.getLong(
                                cursor.getColumnIndex("repeat_f_key"));
                        header.amount += item.amount;
                        items.add(item);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger.error(e, "update list failed");
        }
        // Notifies only when this call cleared the list. When appending, the caller notifies after
        // all its appends.
        if (clear) {
            adapter.notifyDataSetChanged();
        }
        return header.amount;
    }

    /**
     * load category total sum
     * @param categoryType 0 for income, 1 for expense
     * @param clear clear before loading
     * @return Total amount
     */
    public double loadTypeTotal(int categoryType, boolean clear) {
        if (clear) {
            items.clear();
        }
        // add an item as header
        HeaderItem header = new HeaderItem();
        if (categoryType == 0) {
            header.title = getString(R.string.income);
        } else {
            header.title = getString(R.string.expense);
        }
        header.amount = 0;
        header.sign = categoryType;
        items.add(header);
        try {
            Long[] accountIds = getAdConfig().getSelectedIds();
            long startTimeMillis = dateRange.getStartMillis();
            long nextStartTimeMillis = dateRange.getEndMillis();
            // Each cursor row holds one categoryID and its summed amount in the CSUM column.
            Cursor cursor =
                    EntryTable.queryCategorySums(
                            categoryType,
                            accountIds,
                            startTimeMillis,
                            nextStartTimeMillis);
            try {
                if (!cursor.moveToFirst()) {
                    EmptyItem emptyItem = new EmptyItem();
                    items.add(emptyItem);
                } else {
                    do {
                        IdSummaryItem item = new IdSummaryItem();
                        int categoryId = cursor.getInt(cursor.getColumnIndex("categoryID"));
                        int key = categoryKey(categoryType, categoryId);
                        item.label = categoryByKey.get(key).label;
                        item.amount = cursor.getDouble(cursor.getColumnIndex("CSUM"));
                        // firstId holds the category type and secondId the category id; the list
                        // click handler reads firstId.
                        item.firstId = categoryType;
                        item.secondId = categoryId;
                        items.add(item);
                        header.amount += item.amount;
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger.error(e, "update list failed");
        }
        if (clear) {
            adapter.notifyDataSetChanged();
        }
        return header.amount;
    }

    public final void addFooterSpace() {
        // The footer count check keeps repeated loadReport calls from adding more than one spacer.
        if (listView.getFooterViewsCount() == 0) {
            int itemFooterHeight = getResources().getDimensionPixelOffset(R.dimen.report_footer_height);
            View view = new View(getActivity());
            view.setLayoutParams(new AbsListView.LayoutParams(10, itemFooterHeight));
            listView.addFooterView(view);
        }
    }

    /**
     * Needs a context and a data source. The first successful call creates the range picker and
     * builds tabs without force; later calls only sync the existing range with settings.
     */
    public final void loadReport() {
        if (getContext() == null || getDataSource() == null) {
            return;
        }

        Logger.debug("setup date interval manager");
        if (dateRange == null) {
            dateRange = new DateRangePicker(getContext(), getDataSource().getStatsModel());
            dateRange.setListener(() -> onDateRangeSaved());
            // when creating, build Tabs
            buildTabs(getView(), false);
        } else {
            dateRange.syncWithSettings();
        }
        getAnalytics().bindSelectedAccounts(getString(R.string.report));
        // The adapter's formatter is set before refreshReport, so rows are formatted for the
        // current account state.
        adapter.formatter = getAdConfig().getAccountState();
        updateDateText();
        addFooterSpace();
        refreshReport();
        // If the checked button changes, check fires onPeriodChanged, which refreshes the report
        // again.
        selectPeriodButton();
        loadBanner((ViewGroup) getView().findViewById(R.id.adsContainer));
    }

    public final void selectPeriodButton() {
        // update selected period button
        DateRangePicker.PeriodType periodType = dateRange.getPeriodType();
        // Any period type other than YEAR or MONTH checks the week button.
        if (periodType == DateRangePicker.PeriodType.YEAR) {
            periodGroup.check(R.id.time_period_year);
        } else if (periodType == DateRangePicker.PeriodType.MONTH) {
            periodGroup.check(R.id.time_period_month);
        } else {
            periodGroup.check(R.id.time_period_week);
        }
    }
}
