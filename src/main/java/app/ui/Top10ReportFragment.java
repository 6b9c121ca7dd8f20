/*
 * Lists the ten largest entries of category type 1 within a chosen date range and shows the share
 * of the range total that each one takes. Setup waits for the billing status: when it reports
 * true, setupReport builds the DateRangePicker, maps categories by id, labels the range and calls
 * loadEntries. The period buttons, the previous and next arrows and the custom range picker each
 * change the picker's range, then refresh the label and reload. loadEntries fills the entries list
 * that EntryAdapter reads and writes the top three percentages to their own text views; a lone
 * plain Object in that list stands for the no-data row.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.account.dao.CategoryTable;
import app.account.dao.EntryTable;
import app.util.DateRangePicker;
import app.util.MoneyFormatter;

import ads.AnalyticsTracker;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class Top10ReportFragment extends BaseAdFragment {

	public SegmentedGroup periodGroup;
    public DateRangePicker report;
    public TextView dateText;
	public TextView firstText, secondText, thirdText;
    public ListView listView;
    public EntryAdapter adapter;
    /**
     * Shared by reference with the adapter, so loadEntries only mutates it. It holds TopEntry
     * rows, or a single plain Object meaning no data. It is created in onCreate so that it exists
     * before onCreateView hands it to the adapter.
     */
    public List<Object> entries;
    /**
     * Category lookup by id, rebuilt on each setupReport; loadEntries resolves every row through
     * it, so it must be filled first.
     */
    public SparseArray<CategoryTable.Category> categories;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        entries = new ArrayList<>();
        adsAllowed = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_report_top10, container, false);

		dateText = rootView.findViewById(R.id.top10_date);

        firstText = rootView.findViewById(R.id.top10_theFirst);
		secondText = rootView.findViewById(R.id.top10_theSecond);
		thirdText = rootView.findViewById(R.id.top10_theThird);

        listView = rootView.findViewById(R.id.list_view);
        // The adapter keeps the same list instance that loadEntries clears and refills, which is
        // why that method ends with notifyDataSetChanged.
        adapter = new EntryAdapter(getActivity(), entries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id)
                -> onEntryClick(parent, view, position, id));

		dateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                ads.AnalyticsTracker.logEvent("Report", "Edit Custom Range", "Begin");
				// report stays null until setupReport runs, so taps that arrive before the
				// subscription status is known do nothing.
				if( getReport(Top10ReportFragment.this) != null ) {
                    getReport(Top10ReportFragment.this).showPicker(getActivity());
				}
			}
		});

		View nextDate = rootView.findViewById(R.id.top10_next_month);
		nextDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ads.AnalyticsTracker.logEvent("Top10", "Adjust Time", "Next");
				if( getReport(Top10ReportFragment.this) != null ) {
                    getReport(Top10ReportFragment.this).shiftToNextPeriod();
					Top10ReportFragment.this.refreshDateLabel();
                    loadEntries();
                    recordResume();
				}
			}
		});

		View prevDate = rootView.findViewById(R.id.top10_prev_month);
		prevDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ads.AnalyticsTracker.logEvent("Top10", "Adjust Time", "Prev");
				if( getReport(Top10ReportFragment.this) != null ) {
                    getReport(Top10ReportFragment.this).shiftToPreviousPeriod();
					Top10ReportFragment.this.refreshDateLabel();
                    loadEntries();
                    recordResume();
				}
			}
		});

        periodGroup = rootView.findViewById(R.id.time_period);
        periodGroup.setOnCheckedChangeListener((group, checkedId)
                -> onPeriodChanged(group, checkedId));

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

        ads.AnalyticsTracker.logScreenView("Top Ten Expense", getClass().getSimpleName());
	}

    @Override
    public void onStart() {
        super.onStart();

        if( !getSession().isAnyMediaEnabled() ) {
            ads.AnalyticsTracker.logEvent("Top10", "Premium Block", "true");
            showPurchaseView(getView(), 0);
        }
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // Only a true status with an attached activity reaches setupReport, and each later true
        // value runs the whole setup again.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(),
                value -> onSubscriptionChanged((Boolean) value));
	}

	public final void setupReport() {
		// The picker is built once and reused on repeated setup calls, so its period and range
		// survive; only the listener, settings sync and category map are redone.
		if( report == null ) {
            report = new DateRangePicker(getContext(),
                    getDataSource().getStatsModel());
		}

        updatePremiumIcon(0);

        report.setListener(() ->
                onCustomRangeSaved());
        report.syncWithSettings();

        adapter.formatter = getAdConfig().getAccountState();

        // Uses the same category type 1 as the queries in loadEntries, so the category ids in
        // those rows can be resolved here.
        List<CategoryTable.Category> cats = getDataSource()
                .getSummaryModel().listByType(1);
        categories = new SparseArray<>();
        for (CategoryTable.Category category : cats) {
            categories.put(category.idValue, category);
        }

        // The label and entries are loaded only after report and categories are in place, because
        // both methods read them.
        refreshDateLabel();
        getAnalytics().bindSelectedAccounts(getString(R.string.top10));
        loadEntries();

		// RadioGroup.check fires onPeriodChanged when the checked button changes; report is
		// already set here, so that handler sets the same period and reloads instead of returning
		// early.
		selectPeriodButton();
        super.checkInterstitialAds(true);
        loadBanner((ViewGroup) getView().findViewById(R.id.ad_container));
	}

    private void onSubscriptionChanged(Boolean result) {
        if( result && getActivity() != null ) {
            setupReport();
        }
    }

    private void onCustomRangeSaved() {
        AnalyticsTracker.logEvent("Top10", "Edit Custom Range", "Save");
        refreshDateLabel();
        loadEntries();
    }

	public final void refreshDateLabel() {
        dateText.setText(report.getTitle());
	}

    public void loadEntries() {
        // The sum over all type 1 entries in the range for the selected accounts; it is the
        // denominator of every percentage below.
        double total = EntryTable.sumOfCategoryType(1,
                getAdConfig().getSelectedIds(), report.getStartMillis(),
                report.getEndMillis());

        entries.clear();
        // The placeholder stays on any of the top three slots that no row reaches.
        firstText.setText("...");
        secondText.setText("...");
        thirdText.setText("...");

        Cursor cursor = null;
        int size = 0;
        try {
            // maxSize caps both the query limit and the loop itself.
            final int maxSize = 10;
            int count = 0;
            cursor = EntryTable.queryByCategoryTypeLimited(1,
                    getAdConfig().getSelectedIds(), report.getStartMillis(),
                    report.getEndMillis(), "amount", maxSize);
            // count++ is evaluated only after moveToNext succeeds, so the loop stops after ten
            // rows even if the cursor returns more.
            while (cursor.moveToNext() && count++ < maxSize) {
                TopEntry entry = new TopEntry();
                // rank is taken before the category check below, so it numbers cursor rows rather
                // than added entries.
                entry.rank = ++size;
                entry.amount = cursor.getDouble(
                        cursor.getColumnIndex("amount"));
                // Rounds half up to a whole percent: an amount of 25 out of a total of 200 gives
                // 12.5 + 0.5 = 13, which becomes "13%".
                entry.percentText = ((int) (entry.amount / total * 100 + 0.5))
                        + "%";
                entry.description = cursor.getString(cursor.getColumnIndex(
                        "entryDescription"));
                entry.entryId = cursor.getString(
                        cursor.getColumnIndex("id"));
                entry.rowId = cursor.getLong(
                        cursor.getColumnIndex("_id"));
                // Only whether the photo blob is present is kept; hasPhoto later decides the
                // camera icon in getView.
                entry.hasPhoto = cursor.getBlob(cursor.getColumnIndex(
                        "photoData")) != null;

                int catId = cursor.getInt(cursor.getColumnIndex(
                        "categoryID"));
                CategoryTable.Category category = categories.get(catId);
                if (category == null) {
                    // some data error in DB
                    new StringBuilder().append("found deleted category(").append(catId).append(") in top 10");
                    continue;
                }
                entry.iconRes = category.iconId;

                // use category label if has no description
                if (entry.description == null || entry.description.length() == 0) {
                    entry.description = category.label;
                }

                entries.add(entry);

                // The first three rows added feed the three summary text views, in rank order.
                if (size == 1) {
                    firstText.setText(entry.percentText);
                } else if (size == 2) {
                    secondText.setText(entry.percentText);
                } else if (size == 3) {
                    thirdText.setText(entry.percentText);
                }
            }
        } catch (Exception e) {
            // keep whatever was loaded before the failure
        } finally {
            // Closing in finally releases the cursor both after a normal finish and after a caught
            // exception.
            if (cursor != null) cursor.close();
        }
        // getItemViewType reports this plain Object as noDataType, so the list shows a single
        // no-data row.
        if (size == 0) {
            entries.add(new Object());
        }
        adapter.notifyDataSetChanged();
    }

    private void onEntryClick(AdapterView<?> parent, View view,
            int position, long id) {
        ads.AnalyticsTracker.logEvent("Top10", "View Entry Detail");
        // Only entry rows carry an EntryViewHolder tag; the no-data row has none, so a tap on it
        // returns here.
        EntryViewHolder holder = (EntryViewHolder) view.getTag();
        if( holder == null || getActivity() == null ) { return; }
        recordResume();
        getNavigator().openEntry(holder.entryId, true, isPremium());
    }

    private void onPeriodChanged(RadioGroup group, int checkedId) {
        // Period changes before setup are ignored because there is no picker to update yet.
        if( report == null ) return;

        switch( checkedId ) {
        // Covers the month button and any other id, so MONTH is the fallback period.
        default:
            report.setPeriodType(DateRangePicker.PeriodType.MONTH);
            break;

        case R.id.time_period_year:
            report.setPeriodType(DateRangePicker.PeriodType.YEAR);
            break;

        case R.id.time_period_week:
            report.setPeriodType(DateRangePicker.PeriodType.WEEK);
            break;
        }
        refreshDateLabel();
        loadEntries();
        recordResume();
    }

    public final void selectPeriodButton() {
        // Mirrors the picker's period onto the buttons; any type other than YEAR or MONTH selects
        // the week button.
        DateRangePicker.PeriodType type = report.getPeriodType();
        int radioButtonId;

        if( type == DateRangePicker.PeriodType.YEAR ) {
            radioButtonId = R.id.time_period_year;
        } else if( type == DateRangePicker.PeriodType.MONTH ) {
            radioButtonId = R.id.time_period_month;
        } else {
            radioButtonId = R.id.time_period_week;
        }
        periodGroup.check(radioButtonId);
    }

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

    /**
     * Static access to the picker; it returns null until setupReport has run.
     */
    public static DateRangePicker getReport(Top10ReportFragment fragment) {
        return fragment.report;
    }

    public static void refreshDateLabel(Top10ReportFragment fragment) {
        fragment.refreshDateLabel();
    }

    /**
     * One ranked row built by loadEntries; percentText is already formatted, so the list and the
     * summary views show the same text.
     */
    public class TopEntry {
        public int rank;
        public double amount;
        public String percentText;
        public String description;
        public int iconRes;
        public String entryId;
        public long rowId;
        public boolean hasPhoto;
    }

    public class EntryAdapter extends BaseAdapter {
        /**
         * The two row types, matching getViewTypeCount of 2, so the list only hands back a
         * recycled view of the same type.
         */
        public final int entryType = 0;
        public final int noDataType = 1;

        public List items;
        public LayoutInflater inflater;
        public MoneyFormatter formatter;

        public EntryAdapter(Context context, List<Object> items) {
            this.items = items;
            this.inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            this.formatter = MoneyFormatter.INSTANCE;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) instanceof TopEntry
                    ? entryType : noDataType;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {

            if( getItemViewType(position) == entryType ) {
                EntryViewHolder holder = null;

                // A new row is inflated once and its child views are cached in a holder tag;
                // recycled rows read that holder back instead of calling findViewById again.
                if( convertView == null ) {
                    convertView = inflater.inflate(
                            R.layout.top10_listview_item, parent, false);
                    holder = new EntryViewHolder();
                    holder.indexView = convertView.findViewById(R.id.top10_lv_index);
                    holder.iconView = convertView.findViewById(R.id.top10_lv_category_icon);
                    holder.percentView = convertView.findViewById(R.id.top10_lv_percentage);
                    holder.descriptionView = convertView.findViewById(R.id.top10_lv_description);
                    holder.amountView = convertView.findViewById(R.id.top10_lv_amount);
                    convertView.setTag(holder);

                } else {
                    holder = ((EntryViewHolder) convertView.getTag());
                }

                TopEntry entry = (TopEntry) items.get(position);
                holder.indexView.setText("" + entry.rank);

                holder.iconView.setImageResource(entry.iconRes);
                // Every icon gets the same green tint, whatever the category.
                holder.iconView.setColorFilter(ContextCompat.getColor(
                        getActivity(), R.color.mn_green4));

                holder.percentView.setText(entry.percentText);
                holder.descriptionView.setText(entry.description);
                // Both branches set the drawables because a recycled row may still carry the
                // camera icon from an earlier entry.
                if (entry.hasPhoto) {
                    holder.descriptionView.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.ic_camera_small, 0);
                } else {
                    holder.descriptionView.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, 0, 0);
                }

                // The formatter is MoneyFormatter.INSTANCE until setupReport replaces it with the
                // account state from the ad config.
                holder.amountView.setText(formatter.formatWithSymbol(entry.amount));
                // Stored on the holder so that onEntryClick can open the entry from the tapped
                // view's tag alone.
                holder.entryId = entry.entryId;

            } else {
                // no data
                if( convertView == null ) {
                    convertView = inflater.inflate(
                            R.layout.top10_listview_nodata, parent, false);
                }
            }
            return convertView;
        }
    }

    /**
     * Caches a row's child views and the id of the entry it currently shows; getView rewrites
     * every field on each bind.
     */
    public static class EntryViewHolder {
        public TextView indexView;
        public ImageView iconView;
        public TextView percentView;
        public TextView descriptionView;
        public TextView amountView;
        public String entryId;
    }
}
