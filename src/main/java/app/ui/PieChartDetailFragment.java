/*
 * Shows the entries of one category in a list, optionally limited to a time range and to the
 * accounts selected in the ad config, and opens an entry when tapped. Arguments are read in
 * onCreate and the adapter is made in onCreateView. Entries are queried only once the billing
 * status delivers true. Each load queries a fresh cursor, hands it to the adapter and closes it.
 */
package app.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.account.dao.EntryListAdapter;
import app.account.dao.EntryTable;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;

import logging.Logger;

public class PieChartDetailFragment extends BaseAdFragment {
    public String categoryName;
    public int categoryType;
    public int categoryId;

    public EntryListAdapter adapter;
    public long startTime;
    public long endTime;
    /**
     * Passed to the navigator when an entry is opened; newInstanceWithRange doesn't set it, so
     * onCreate reads true.
     */
    public boolean allowEdit = true;
    /**
     * When true, the query gets an empty account id array instead of the selected ids.
     */
    public boolean queryAll = false;

    public PieChartDetailFragment() {
    }

    public static PieChartDetailFragment newInstance(
            String categoryName,
            int categoryType,
            int categoryId,
            int pieChartActionYearly,
            boolean allowEdit,
            boolean queryAll) {
        PieChartDetailFragment instance = new PieChartDetailFragment();
        Bundle extras = new Bundle();
        extras.putString("CategoryName", categoryName);
        extras.putInt("CategoryType", categoryType);
        extras.putInt("CategoryId", categoryId);
        extras.putBoolean("allowEdit", allowEdit);
        extras.putBoolean("queryAll", queryAll);
        instance.setArguments(extras);
        return instance;
    }

    /**
     * Stores a range but no allowEdit or queryAll, so onCreate falls back to true and false for
     * those.
     */
    public static PieChartDetailFragment newInstanceWithRange(
            String categoryName,
            int categoryType,
            int categoryId,
            long startTime,
            long endTime) {
        PieChartDetailFragment instance = new PieChartDetailFragment();
        Bundle extras = new Bundle();
        extras.putString("CategoryName", categoryName);
        extras.putInt("CategoryType", categoryType);
        extras.putInt("CategoryId", categoryId);
        extras.putLong("Start", startTime);
        extras.putLong("End", endTime);
        instance.setArguments(extras);
        return instance;
    }

    private void refreshEntries(Boolean premium) {
        // premium is unboxed, so it must be non-null; entries load only for true while attached.
        if(!premium || getActivity() == null) {
            return;
        }
        getAnalytics().bindTitle(categoryName);
        // Set before loading, so rows are formatted with the current account state.
        adapter.formatter = getAdConfig().getAccountState();
        this.loadEntries();
    }


    public final Cursor queryCursor() {
        Long[] accountIds = new Long[0];
        if(!queryAll) {
            accountIds = getAdConfig().getSelectedIds();
        }
        // Either bound being non-zero selects the ranged query. Example: newInstance stores no
        // Start or End, so both read as 0 and the category query ordered by entryDate is used.
        if (startTime != 0 || endTime != 0) {
            return EntryTable.queryByPeriodAndSort(categoryType, categoryId, accountIds, startTime, endTime, "entryDate");
        } else {
            return EntryTable.queryByCategoryOrdered(categoryType, categoryId, accountIds, "entryDate");
        }
    }

    public final void loadEntries() {
        // try-with-resources closes the cursor once adapter.loadEntries returns or throws; a
        // failure is logged and not rethrown.
        try (Cursor cursor = queryCursor()) {
            adapter.loadEntries(cursor);
        } catch (Exception e) {
            Logger.error(e, "[db] fail to get entries");
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered after onCreateView has run, so adapter exists when the first status arrives.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), premium -> refreshEntries((Boolean) premium));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.categoryName = args.getString("CategoryName");
        this.categoryType = args.getInt("CategoryType");
        this.categoryId = args.getInt("CategoryId");
        this.allowEdit = args.getBoolean("allowEdit", true);

        this.startTime = args.getLong("Start", 0L);
        this.endTime = args.getLong("End", 0L);
        this.queryAll = args.getBoolean("queryAll", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pie_chart_detail_list, container, false);
        ListView listview = (ListView) view.findViewById(R.id.pie_chart_detail_listview);
        EntryListAdapter entryAdapter = new EntryListAdapter(getActivity());
        adapter = entryAdapter;
        listview.setAdapter(entryAdapter);
        listview.setOnItemClickListener((parent, v, position, id) -> {
            onEntryClicked(entryAdapter, parent, v, position, id);
        });
        return view;
    }

    private void onEntryClicked(EntryListAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
        // Uses the adapter captured when the view was created to turn the tapped position into an
        // entry id.
        getNavigator().openEntry(adapter.getItem(position).id, this.allowEdit, isPremium());
    }

}
