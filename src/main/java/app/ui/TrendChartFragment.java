/*
 * Shows one year of money movement as monthly bars with a list underneath, in three modes held in
 * viewType: expense and income bars rise from a baseline, while balance bars rise above or drop
 * below a middle line. Data flows from reloadData through loadPointsAndAxis and loadMonthlyPoints
 * into points, total, nonZeroCount and the axis bounds, which also rewrite the y-axis labels and
 * the summary list. Bar geometry is applied afterwards by one of four runnables posted to a view,
 * because they size bars from the height of a laid-out y-axis label. The displayed year, the
 * selected category tab and the opened month are shared state read by reloads, list fills and the
 * title. Data loads only once the adapter exists, which setupWhenReady creates when the billing
 * status reports ready.
 */
package app.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.dao.CategoryTable;
import app.account.dao.EntryTable;
import app.account.dao.ReportListAdapter;

import app.util.AppUtilsKt;
import app.util.DateFormatUtils;
import app.util.MoneyFormatter;
import app.util.NoopTracker;

import com.google.android.material.tabs.TabLayout;
import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;
import com.eldator.monny.android.controller.MainActivity;

import ads.AnalyticsTracker;

import androidx.core.content.ContextCompat;

import de.halfbit.pinnedsection.PinnedSectionListView;

import info.hoang8f.android.segmented.SegmentedGroup;

import logging.Logger;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class TrendChartFragment extends BaseAdFragment implements View.OnClickListener {

    public List<TrendPoint> points; // yearly analysis

    public double maxAmount; // for calculate yAxis scale
    public double axisTop; // upper bound of the y axis
    public double axisBottom; // lower bound of the y axis
    /**
     * Sum of all points' amounts for the loaded year; in balance mode it is signed.
     */
    public double total;
    /**
     * Count of non-zero months. In expense and income mode only positive months count; in balance
     * mode any non-zero month does. It gates the average line and sets a floor for the divisor in
     * computeAverage.
     */
    public double nonZeroCount;
    /**
     * Categories of the current mode, one per tab after the first; tab k maps to element k - 1.
     */
    public List<CategoryTable.Category> currentCategories;
    public List<CategoryTable.Category> expenseCategories;
    public List<CategoryTable.Category> incomeCategories;
    /**
     * Categories keyed by idValue, used to label list entries that have no description.
     */
    public SparseArray<CategoryTable.Category> expenseCategoryMap;
    public SparseArray<CategoryTable.Category> incomeCategoryMap;
    /**
     * Backing list shared with the adapter: a header row at position 0, then either month rows or
     * entry rows.
     */
    public List<Object> listItems;

    /**
     * Its year is the displayed one, moved by the year buttons; computeAverage also reads its
     * month.
     */
    public Calendar calendar;
    public TextView dateText;
    public View barChartView;
    /**
     * Bar views in column order; bar i shows points.get(i).
     */
    public List<View> barViews;
    public TextView listTitle;
    public TabLayout tabLayout;
    public View dashLine;
    public TextView totalAmountText;
    public View middleLine;
    /**
     * Index 0 is the lowest label; see the fill order in initViews.
     */
    public List<TextView> yAxisLabels;
    public SegmentedGroup categoryGroup;
    public View selectedDescription;
    /**
     * Layout params of the tooltip, reused and changed on each bar tap.
     */
    public RelativeLayout.LayoutParams selectedLayoutParams;
    /**
     * Its height is the chart's vertical unit for bar heights, margins and tooltip placement.
     */
    public View yLabelZero;
    public PinnedSectionListView listView;
    public ReportListAdapter adapter;

    public SimpleDateFormat yearFormat;
    /**
     * One of the TYPE_ constants. It chooses the queries, the bar style and which runnables are
     * posted.
     */
    public int viewType;

    public static final int TYPE_RECORD_YEAR = 0;
    public static final int TYPE_SPENT_YEAR = 1;
    public static final int TYPE_BALANCE_YEAR = 2;
    public MoneyFormatter amountFormatter;
    /**
     * 0 is the All tab; k selects currentCategories.get(k - 1).
     */
    public int selectedTabIndex = 0;
    /**
     * Year at creation, which computeAverage uses to tell past years from the current one.
     */
    public int currentYear;
    /**
     * Bar animation length in milliseconds, passed to ValueAnimator.setDuration.
     */
    public final int animDuration = 300;
    public int accentColor;
    /**
     * Set before the balance runnables are posted; those runnables clear it at the end of their
     * run.
     */
    public boolean animating = false;
    public View listBackArrow;
    public RelativeLayout listField;
    public View darkBackground;
    /**
     * True while the list covers the chart. It is kept across re-inflation so initViews can
     * restore the expanded layout.
     */
    public boolean listVisible = false;

    public View selectedBar;
    /**
     * Month whose entries are listed, or -1 while the list shows the monthly summary.
     */
    public int selectedBarIndex = -1;

    /**
     * Animated single-direction layout, posted after a reload so the bars move from their old
     * heights.
     */
    public final Runnable collapseBarsRunnable = new SimpleAnimatedBarsRunnable(this);

    public final Runnable animateBarsRunnable = new AnimatedBarsRunnable(this);

    /**
     * Sizes expense and income bars at once, without animation, when initViews builds the views.
     */
    public final Runnable layoutBarsRunnable = new Runnable() {
        @Override
        public void run() {
            // Heights index points by bar position, so nothing is laid out unless every bar has a
            // point.
            if (TrendChartFragment.this.points.size() < TrendChartFragment.this.barViews.size() ||
                    TrendChartFragment.this.points.size() == 0) {
                return;
            }
            if (selectedDescription != null) {
                selectedDescription.setVisibility(View.INVISIBLE);
            }
            int magnitude = TrendChartFragment.this.yLabelZero.getHeight();
            for (int i = 0; i < TrendChartFragment.this.barViews.size(); i++) {
                ViewGroup.LayoutParams params = TrendChartFragment.this.barViews.get(i).getLayoutParams();
                // Six units times ratio, the same target the animated version uses.
                params.height = (int) (magnitude * 6 * TrendChartFragment.this.points.get(i).ratio);
                TrendChartFragment.this.barViews.get(i).requestLayout();
            }
            // Places the average line the same way SimpleAnimatedBarsRunnable does.
            if (TrendChartFragment.this.nonZeroCount > 1) {
                dashLine.setVisibility(View.VISIBLE);
                double tbAverage = TrendChartFragment.this.computeAverage();
                RelativeLayout.LayoutParams dashLineParam =
                        (RelativeLayout.LayoutParams) TrendChartFragment.this.dashLine.getLayoutParams();
                dashLineParam.setMargins(0, 0, 0, (int) (magnitude * 6 * (tbAverage / axisTop)));
                TrendChartFragment.this.dashLine.setLayoutParams(dashLineParam);
            } else {
                dashLine.setVisibility(View.INVISIBLE);
            }
            totalAmountText.setText(amountFormatter.formatWithSymbol(total));

        }
    };

    /**
     * Non-animated counterpart of AnimatedBarsRunnable, posted by initViews for the balance chart.
     */
    public final Runnable layoutBarsWithLabelsRunnable = new Runnable() {
        @Override
        public void run() {
            if (TrendChartFragment.this.points.size() < TrendChartFragment.this.barViews.size() ||
                    TrendChartFragment.this.points.size() == 0) {
                return;
            }
            if (selectedDescription != null) {
                selectedDescription.setVisibility(View.INVISIBLE);
            }
            int magnitude = TrendChartFragment.this.yLabelZero.getHeight();
            List<Float> barHeights = new ArrayList<>();
            double targetHeight = 0;
            double tbMaxValue = 0;
            double tbMinValue = 0;
            for (int i = 0; i < TrendChartFragment.this.points.size(); i++) {
                double amount = TrendChartFragment.this.points.get(i).amount;
                if (amount >= 0 && amount > tbMaxValue) {
                    tbMaxValue = amount;
                } else if (amount < 0 && amount < tbMinValue) {
                    tbMinValue = amount;
                }
            }
            // Anchoring matches the animated version. Positive bars stand above the first TextView
            // of their column, three units plus 3 dp up. Negative bars hang from four units minus
            // 3 dp.
            for (int i = 0; i < TrendChartFragment.this.barViews.size(); i++) {
                isAnimating(TrendChartFragment.this);
                RelativeLayout.LayoutParams barViewParam =
                        (RelativeLayout.LayoutParams) TrendChartFragment.this.barViews.get(i).getLayoutParams();
                if (TrendChartFragment.this.points.get(i).amount >= 0) {
                    ViewGroup parent = (ViewGroup) TrendChartFragment.this.barViews.get(i).getParent();
                    TextView tmpTxt = null;
                    for (int p = 0; p < parent.getChildCount(); p++) {
                        if (parent.getChildAt(p) instanceof TextView) {
                            tmpTxt = (TextView) parent.getChildAt(p);
                            break;
                        }
                    }
                    //noinspection ConstantConditions
                    barViewParam.addRule(RelativeLayout.ABOVE, tmpTxt.getId());
                    barViewParam.setMargins(0, 0, 0, magnitude * 3 + AppUtilsKt.dpToPx(3));
                    TrendChartFragment.this.barViews.get(i).setBackgroundResource(R.drawable.bg_bar_chart_item);
                } else {
                    barViewParam.addRule(RelativeLayout.ABOVE, 0);
                    barViewParam.setMargins(0, magnitude * 4 - AppUtilsKt.dpToPx(3), 0, 0);
                    TrendChartFragment.this.barViews.get(i).setBackgroundResource(R.drawable.bg_bar_chart_item_down);
                }
                TrendChartFragment.this.barViews.get(i).setLayoutParams(barViewParam);

                // Heights here are scaled by the largest positive and most negative amounts
                // themselves, not by the rounded axis steps, so the extreme bar on each side is
                // exactly three units tall. Example: amounts of 500 and 250 with a 40 px unit give
                // 120 px and 60 px.
                if (TrendChartFragment.this.points.get(i).amount >= 0) {
                    targetHeight = magnitude * 3 * (TrendChartFragment.this.points.get(i).amount / tbMaxValue);
                } else {
                    targetHeight = magnitude * 3 * (TrendChartFragment.this.points.get(i).amount / tbMinValue);
                }
                ViewGroup.LayoutParams params = TrendChartFragment.this.barViews.get(i).getLayoutParams();
                params.height = (int) targetHeight;

                TrendChartFragment.this.barViews.get(i).requestLayout();

            }

            // The average line starts at the middle line. It moves up by average / axisTop or down
            // by average / axisBottom, each taken over three units.
            if (TrendChartFragment.this.nonZeroCount > 1) {
                dashLine.setVisibility(View.VISIBLE);
                double tbAverage = TrendChartFragment.this.computeAverage();
                RelativeLayout.LayoutParams dashLineParam =
                        (RelativeLayout.LayoutParams) TrendChartFragment.this.dashLine.getLayoutParams();
                if (TrendChartFragment.this.total > 0) {
                    dashLineParam.setMargins(0, 0, 0,
                            magnitude * 3 + (int) (magnitude * 3 * (tbAverage / axisTop)));
                } else {
                    dashLineParam.setMargins(0, 0, 0,
                            magnitude * 3 - (int) (magnitude * 3 * (tbAverage / axisBottom)));
                }
                TrendChartFragment.this.dashLine.setLayoutParams(dashLineParam);
            } else {
                dashLine.setVisibility(View.INVISIBLE);
            }
            if (TrendChartFragment.this.total >= 0) {
                totalAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mn_green2));
            } else {
                totalAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mn_red));
            }
            totalAmountText.setText(amountFormatter.formatWithSymbol(total));

            // Clears the flag that initViews sets before posting this runnable.
            animating = false;
        }
    };

    /**
     * Click handler for the summary list. Position 0 is the header, so position p opens month p -
     * 1. That month's entries replace the summary, and the list's click handler is swapped for one
     * that opens the tapped entry; resetListView later puts this handler back.
     */
    public AdapterView.OnItemClickListener categoryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                selectedBarIndex = position - 1;
                loadEntries(selectedBarIndex);
                listBackArrow.setVisibility(View.VISIBLE);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position > 0) {
                            // Entry rows carry the entry's id column in note, which openEntry
                            // receives.
                            Object item = listItems.get(position);
                            if (item instanceof ReportListAdapter.CategoryData) {
                                ReportListAdapter.CategoryData categoryData = (ReportListAdapter.CategoryData) item;
                                recordResume();
                                getNavigator().openEntry(categoryData.note, true, isPremium());
                            }
                        }
                    }
                });
                updateListTitle();
                recordResume();
            }
        }
    };

    /**
     * Static accessors let the runnable and listener classes read and write this fragment's
     * fields.
     */
    public static boolean isAnimating(TrendChartFragment fragment) {
        return fragment.animating;
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setAnimating(TrendChartFragment fragment, boolean animating) {
        fragment.animating = animating;
        return animating;
    }

    public static View getSelectedDescription(TrendChartFragment fragment) {
        return fragment.selectedDescription;
    }

    public static View getYLabelZero(TrendChartFragment fragment) {
        return fragment.yLabelZero;
    }

    public static List<View> getBarViews(TrendChartFragment fragment) {
        return fragment.barViews;
    }

    public static List<TrendPoint> getPoints(TrendChartFragment fragment) {
        return fragment.points;
    }

    public static double getNonZeroCount(TrendChartFragment fragment) {
        return fragment.nonZeroCount;
    }

    public static View getDashLine(TrendChartFragment fragment) {
        return fragment.dashLine;
    }

    /**
     * Computes the average on each call rather than reading a stored field.
     */
    public static double getAverageFrom(TrendChartFragment fragment) {
        return fragment.computeAverage();
    }

    public static double getAxisTop(TrendChartFragment fragment) {
        return fragment.axisTop;
    }

    public static double getTotal(TrendChartFragment fragment) {
        return fragment.total;
    }

    public static MoneyFormatter getFormatter(TrendChartFragment fragment) {
        return fragment.amountFormatter;
    }

    public static double getAxisBottom(TrendChartFragment fragment) {
        return fragment.axisBottom;
    }

    public static TextView getTotalAmountText(TrendChartFragment fragment) {
        return fragment.totalAmountText;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Orientation is unlocked while this screen is attached, so it can rotate;
        // onConfigurationChanged then rebuilds the views.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Locks the activity back to portrait on leaving this screen.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Trend", getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Non-premium users get the purchase view shown over the chart.
        if (!isPremium()) {
            AnalyticsTracker.logEvent("Trend", "Premium Block", "true");
            showPurchaseView(getView(), 1);
        }
    }

    /**
     * Average per month of the loaded total. A past year is always divided by 12. The current or a
     * later year is divided by the larger of nonZeroCount and the displayed calendar's month
     * number, so months without records so far still count. Example: a total of 6000 with two
     * non-zero months, while the calendar shows March, gives 6000 / 3 = 2000.
     */
    public final double computeAverage() {
        double historyMonths = 0;
        if (calendar.get(Calendar.YEAR) < currentYear) {
            historyMonths = 12;
        } else {
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            historyMonths = Math.max(this.nonZeroCount, currentMonth);
        }
        return historyMonths == 0 ? 0 : total / historyMonths;
    }

    /**
     * Returns one point per element of the month array, labelled with the default locale's short
     * month name. The array is twelve zeros unless a query replaces it; percent and ratio are left
     * for the caller to fill.
     */
    public final List<TrendPoint> loadMonthlyPoints(int year, int type, int categoryId) {
        NoopTracker.getInstance().flush();
        List<TrendPoint> trendPoints = new ArrayList<>();

        Double[] monthAmounts = new Double[]{
                0.0, 0.0, 0.0, 0.0,
                0.0, 0.0, 0.0, 0.0,
                0.0, 0.0, 0.0, 0.0
        };
        // Without an ad config there are no selected ids to query, so every month stays zero.
        if (getAdConfig() != null) {
            try {
                // A negative categoryId means the All tab: expense and income are summed by type,
                // while balance takes the per-month difference. A category query first resolves
                // the row id from the type and categoryId.
                if (categoryId < 0) {
                    if (type == TYPE_SPENT_YEAR || type == TYPE_RECORD_YEAR) {
                        monthAmounts = EntryTable.sumByMonthForType(
                                year, type, getAdConfig().getSelectedIds(), null);
                    } else {
                        monthAmounts = EntryTable.diffByMonth(
                                year, getAdConfig().getSelectedIds(), null);
                    }
                } else {
                    monthAmounts = EntryTable.sumByMonth(
                            year, CategoryTable.findRowId(type, categoryId), getAdConfig().getSelectedIds(), null);
                }
            } catch (OperationCanceledException oce) {
                // query cancelled, keep the zero amounts
            } catch (Exception e) {
                // The failure is logged and the zero amounts are kept, because monthAmounts is
                // replaced only when a query returns.
                Logger.error(e, "query for trend fail");
            }
        }

        for (int i = 0; i < monthAmounts.length; i++) {
            TrendPoint point = new TrendPoint();
            // Month index i is zero-based, matching Calendar.MONTH.
            Calendar cal = new GregorianCalendar(year, i, 1);
            point.label = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            point.amount = monthAmounts[i];
            trendPoints.add(point);
        }

        NoopTracker.getInstance().logScreen("getMonthlySummaryInYear duration: %.4f ms");
        return trendPoints;
    }

    /**
     * Whole-year totals for a mode, with no category filter.
     */
    public final void loadYearData(int type) {
        loadPointsAndAxis(type, -1);
    }

    /**
     * Reloads the points for the displayed year and rescales the axis and y labels. The counters
     * are reset first because both branches add into them.
     */
    public final void loadPointsAndAxis(int type, int categoryId) {
        this.points.clear();
        this.maxAmount = 0;
        this.total = 0;
        this.nonZeroCount = 0;

        if (type == TYPE_SPENT_YEAR || type == TYPE_RECORD_YEAR) {
            this.points = loadMonthlyPoints(calendar.get(Calendar.YEAR), type, categoryId);
            NoopTracker.getInstance().flush();

            // In this mode only positive months count as non-zero.
            for (TrendPoint point : this.points) {
                total += point.amount;
                if (point.amount > 0) {
                    nonZeroCount++;
                }
                if (point.amount > this.maxAmount) {
                    this.maxAmount = point.amount;
                }
            }
            // The axis has six steps. The step is a sixth of the maximum, or 20 for an all-zero
            // year, then rounded by roundUpMagnitude. Example: a maximum of 1150 gives a raw step
            // of about 191.7; if rounding gives 200, axisTop is 1200.
            double tmp = this.maxAmount / 6;
            if (tmp == 0) {
                tmp = 20;
            }
            tmp = AppUtilsKt.roundUpMagnitude(tmp);
            axisTop = tmp * 6;

            for (int i = 0; i < this.points.size(); i++) {
                TrendPoint p = this.points.get(i);
                // percent is the month's share of the year's total and feeds the tooltip. ratio is
                // its share of axisTop and sizes the bar, so 600 against an axisTop of 1200 gives
                // 0.5.
                p.percent = (total > 0) ? (p.amount / total) : 0;
                p.ratio = (tmp > 0) ? p.amount / axisTop : 0;
            }
            NumberFormat nf = new DecimalFormat("#.##");
            // Label i shows i steps. Values of 1000 or more are shown in thousands with up to two
            // decimals, so 1200 reads 1.2K.
            for (int i = 0; i < yAxisLabels.size(); i++) {
                double labelValue = i * tmp;
                if (labelValue >= 1000) {
                    yAxisLabels.get(i).setText(nf.format(labelValue / 1000) + "K");
                } else {
                    yAxisLabels.get(i).setText(nf.format(labelValue));
                }
            }
        } else {
            this.points = loadMonthlyPoints(calendar.get(Calendar.YEAR), type, categoryId);
            NoopTracker.getInstance().flush();

            for (TrendPoint point : this.points) {
                total += point.amount;
                // Any non-zero month counts here, losses included.
                if (point.amount != 0) {
                    nonZeroCount++;
                }
            }
            // maxies and mins track the largest gain and the deepest loss, both floored at zero.
            double maxies = 0.0d;
            double mins = 0.0d;
            for (int i = 0; i < this.points.size(); i++) {
                double amount = this.points.get(i).amount;
                if (amount >= 0 && amount > maxies) {
                    maxies = amount;
                } else if (amount < 0 && amount < mins) {
                    mins = amount;
                }
            }
            NumberFormat nf = new DecimalFormat("#.##");
            // Labels from index 3 upward cover the positive half: index 3 is the zero line, and
            // each label above it adds tmpTopHalf.
            double tmpTopHalf = AppUtilsKt.roundUpMagnitude(Math.ceil(maxies / 3d));
            axisTop = tmpTopHalf * 3;
            for (int i = 3; i < yAxisLabels.size(); i++) {
                double labelValue = (i - 3) * tmpTopHalf;
                if (labelValue >= 1000) {
                    yAxisLabels.get(i).setText(nf.format(labelValue / 1000) + "K");
                } else {
                    yAxisLabels.get(i).setText(nf.format(labelValue));
                }
            }

            // Labels 2 down to 0 cover the negative half. With a rounded step of -100 they read
            // -100, -200 and -300 going down, and values of -1000 or below are shown in thousands.
            double tmpLowerHalf = AppUtilsKt.roundUpMagnitude(Math.floor(mins / 3d));
            axisBottom = tmpLowerHalf * 3;
            for (int i = 2; i >= 0; i--) {
                double labelValue = (3 - i) * tmpLowerHalf;
                if (labelValue <= -1000) {
                    yAxisLabels.get(i).setText(nf.format(labelValue / 1000) + "K");
                } else {
                    yAxisLabels.get(i).setText(nf.format(labelValue));
                }
            }
        }

        // The summary list is rebuilt from the new points and total.
        fillSummaryList();

        NoopTracker.getInstance().logScreen("GetYearAmountByCategory duration: %.4f ms");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens on the expense chart for the current year.
        this.viewType = TYPE_SPENT_YEAR;
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        yearFormat = new SimpleDateFormat("yyyy");
        // points is replaced on each load; this empty list only keeps it non-null before the first
        // load.
        this.points = new ArrayList<>(12);
        listItems = new ArrayList<>();
        this.adsAllowed = true;
        expenseCategories = new ArrayList<>();
        incomeCategories = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_trend, container, false);
        Logger.debug("trend: createview");

        // false selects the non-animated bar layout.
        initViews(rootView, false);

        // refreshCategories returns early when no data source is available.
        refreshCategories();
        return rootView;
    }

    public final void initViews(View view, boolean isInit) {
        Logger.debug("trend: init");
        dateText = view.findViewById(R.id.trend_chart_date);
        dateText.setText(yearFormat.format(calendar.getTime()));
        tabLayout = view.findViewById(R.id.trend_chart_tabs);
        barChartView = view.findViewById(R.id.trend_chart_bar_view);

        String packageName = getActivity().getApplicationContext().getPackageName();
        DateFormatSymbols dfs = new DateFormatSymbols();
        Resources res = getResources();
        // Month captions are found by the resource names month_0 to month_11 and given the default
        // locale's short month names.
        for (int i = 0; i < 12; i++) {
            int id = res.getIdentifier("month_" + i,
                    "id", packageName);
            TextView monthTextView = barChartView.findViewById(id);
            monthTextView.setText(dfs.getShortMonths()[i]);
        }

        view.findViewById(R.id.trend_chart_next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next year: the calendar moves, the data reloads, and the bars animate from their
                // current heights to the new ones.
                calendar.add(Calendar.YEAR, 1);
                dateText.setText(yearFormat.format(calendar.getTime()));
                reloadData();
                AnalyticsTracker.logEvent("Trend", "Adjust Year", "next_" + calendar.get(Calendar.YEAR));
                // Expense and income use the single-direction animation; balance uses the
                // above-and-below one.
                if (viewType == TYPE_SPENT_YEAR || viewType == TYPE_RECORD_YEAR) {
                    v.post(collapseBarsRunnable);
                } else {
                    v.post(animateBarsRunnable);
                }
                updateListTitle();
                recordResume();
            }
        });
        view.findViewById(R.id.trend_chart_prev_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the next button, one year back.
                calendar.add(Calendar.YEAR, -1);
                dateText.setText(yearFormat.format(calendar.getTime()));
                reloadData();
                AnalyticsTracker.logEvent("Trend", "Adjust Year", "prev_" + calendar.get(Calendar.YEAR));
                if (viewType == TYPE_SPENT_YEAR || viewType == TYPE_RECORD_YEAR) {
                    v.post(collapseBarsRunnable);
                } else {
                    v.post(animateBarsRunnable);
                }
                updateListTitle();
                recordResume();
            }
        });
        selectedDescription = view.findViewById(R.id.selected_bar_description);
        selectedLayoutParams = (RelativeLayout.LayoutParams) selectedDescription.getLayoutParams();
        yLabelZero = view.findViewById(R.id.bar_chart_y_label0);
        barViews = new ArrayList<>(12);
        yAxisLabels = new ArrayList<>(7);
        ViewGroup bars = view.findViewById(R.id.trend_chart_all_bars);
        int tagGenerator = 0;
        // Each RelativeLayout child is one month column. It gets this fragment as its click
        // handler and an increasing integer tag, which onClick uses as the month index. Its bar is
        // the descendant tagged bar_view.
        for (int i = 0; i < bars.getChildCount(); i++) {
            View tmp = bars.getChildAt(i);
            if (tmp instanceof RelativeLayout) {
                tmp.setOnClickListener(this);
                tmp.setTag(tagGenerator++);
                View tmpBar = tmp.findViewWithTag("bar_view");
                if (tmpBar != null) {
                    barViews.add(tmpBar);
                }
            }
        }
        ViewGroup yLabels = view.findViewById(R.id.bar_chart_y_axis_labels);
        // Labels are read from the second-to-last child back to the first, so the final child is
        // skipped and the list runs in reverse layout order.
        for (int i = yLabels.getChildCount() - 2; i >= 0; i--) {
            yAxisLabels.add((TextView) yLabels.getChildAt(i));
        }

        listTitle = view.findViewById(R.id.trend_chart_listview_title);
        dashLine = view.findViewById(R.id.dash_line);

        totalAmountText = view.findViewById(R.id.trend_chart_total_amount);
        middleLine = view.findViewById(R.id.trend_chart_middle_line);
        // Balance mode draws a 3 dp middle line; updateBarLayouts sets it back to 1 dp.
        if (viewType == TYPE_BALANCE_YEAR) {
            ViewGroup.LayoutParams params = this.middleLine.getLayoutParams();
            params.height = AppUtilsKt.dpToPx(3);
            this.middleLine.requestLayout();
        }
        // The mode switch and the list are set up only in portrait; in landscape they are hidden
        // and the chart stands alone.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setupSegmentedGroup(view);
            this.listView = view.findViewById(R.id.trend_chart_listview);
            this.listView.setAdapter(adapter);   // re-inflated: the list keeps its rows
            this.listView.setShadowVisible(false);
            this.listView.setOnItemClickListener(categoryClickListener);
            listBackArrow = view.findViewById(R.id.trend_chart_listview_back_arrow);
            listBackArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetListView();
                }
            });
            this.listField = view.findViewById(R.id.trend_chart_listview_field);
            darkBackground = view.findViewById(R.id.trend_chart_listview_dark_bg);
            // Setting a click handler makes the dark overlay clickable, so taps on it are consumed
            // there instead of reaching the views beneath.
            darkBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return;
                }
            });
            // Toggles the list between covering the chart and sitting below it.
            view.findViewById(R.id.trend_chart_expand_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listVisible) {
                        hideList();
                    } else {
                        showList();
                    }
                }
            });
            // in case rotation
            if (listVisible) {
                // Re-applies the rules showList uses, so a re-created list stays expanded.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listField.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, 0);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.ad_container);
                listField.setLayoutParams(layoutParams);
                darkBackground.setVisibility(View.VISIBLE);
            }
        } else {
            view.findViewById(R.id.trend_chart_category_type_segmented_group).setVisibility(View.GONE);
            view.findViewById(R.id.trend_chart_listview_field).setVisibility(View.GONE);
        }
        totalAmountText.setTextColor(accentColor);
        // Reloads before a layout runnable is posted so the bars use fresh points. This returns
        // early while there is no adapter.
        reloadData();

        // isInit picks the animated runnables, otherwise the bars snap to size. The static balance
        // layout is preceded by setting animating, which that runnable clears.
        if (this.viewType == TYPE_SPENT_YEAR || this.viewType == TYPE_RECORD_YEAR) {
            if (isInit) {
                view.post(this.collapseBarsRunnable);
            } else {
                view.post(this.layoutBarsRunnable);
            }
        } else {
            if (isInit) {
                view.post(this.animateBarsRunnable);
            } else {
                animating = true;
                view.post(this.layoutBarsWithLabelsRunnable);
            }
        }
        updateListTitle();
        // resetListView sets selectedBarIndex to -1, so the index is saved and restored, and a
        // month that was open is reloaded below.
        int restoreBarIndex = selectedBarIndex;
        resetListView();
        selectedBarIndex = restoreBarIndex;

        rebuildTabs();
        tabLayout.setBackgroundColor(accentColor);

        if (selectedBarIndex >= 0) {
            loadEntries(selectedBarIndex);
            updateListTitle();
            listBackArrow.setVisibility(View.VISIBLE);
            // Same entry-opening handler that categoryClickListener installs for a month's list.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        recordResume();
                        AnalyticsTracker.logEvent("Trend", "View Entry Detail");
                        getNavigator().openEntry(
                                ((ReportListAdapter.CategoryData) listItems.get(position)).note, true, isPremium());
                    }
                }
            });
        }
    }

    /**
     * Replaces the fragment's views in place. inflate with a non-null parent attaches the layout
     * and returns the parent, so initViews searches the parent and finds the new children.
     */
    public final void reinflate(LayoutInflater inflater, ViewGroup parent) {
        parent.removeAllViewsInLayout();
        initViews(inflater.inflate(R.layout.fragment_report_trend, parent), false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("trend: config changed");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape goes full screen with the toolbar hidden; portrait shows both again.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            ((MainActivity) getActivity()).getToolbarController().hide();
        } else {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            ((MainActivity) getActivity()).getToolbarController().show();
        }
        // Rebuilds the view tree for the new orientation while keeping fragment state such as the
        // year, mode, tab and opened month.
        reinflate(LayoutInflater.from(getActivity()), (ViewGroup) getView());
        refreshPremiumPage();
    }

    /**
     * Resets every bar to the single-direction style. Each bar is anchored above the first
     * TextView of its column with a 3 dp margin and the upward background, and the middle line
     * goes back to 1 dp. This undoes the balance layout's anchors and margins.
     */
    public final void updateBarLayouts() {
        for (int i = 0; i < barViews.size(); i++) {
            RelativeLayout.LayoutParams barViewParam =
                    (RelativeLayout.LayoutParams) barViews.get(i).getLayoutParams();
            ViewGroup parent = (ViewGroup) barViews.get(i).getParent();
            TextView tmpTxt = null;
            for (int p = 0; p < parent.getChildCount(); p++) {
                if (parent.getChildAt(p) instanceof TextView) {
                    tmpTxt = (TextView) parent.getChildAt(p);
                    break;
                }
            }
            //noinspection ConstantConditions
            barViewParam.addRule(RelativeLayout.ABOVE, tmpTxt.getId());
            barViewParam.setMargins(0, 0, 0, AppUtilsKt.dpToPx(3));
            barViews.get(i).setBackgroundResource(R.drawable.bg_bar_chart_item);
            barViews.get(i).setLayoutParams(barViewParam);
            ViewGroup.LayoutParams params = middleLine.getLayoutParams();
            params.height = AppUtilsKt.dpToPx(1);
            middleLine.requestLayout();
        }
    }

    public final void updateListTitle() {
        // listTitle is null until the views exist.
        if (listTitle == null) {
            return;
        }
        int year = calendar.get(Calendar.YEAR);
        // The title joins the opened month's label, if any, the year, and the category label when
        // a category tab is selected.
        if (selectedTabIndex == 0) {
            if (selectedBarIndex < 0) {
                listTitle.setText("" + year);
            } else {
                listTitle.setText(points.get(selectedBarIndex).label + " " + year);
            }
        } else {
            if (selectedBarIndex < 0) {
                listTitle.setText(year + " " +
                        currentCategories.get(selectedTabIndex - 1).label);
            } else {
                listTitle.setText(points.get(selectedBarIndex).label + " " +
                        year + " " +
                        currentCategories.get(selectedTabIndex - 1).label);
            }
        }
    }

    /**
     * Returns the list to the monthly summary. Months can be opened in expense and income mode,
     * while balance gets no handler. Nothing happens before both the adapter and the list exist.
     */
    public final void resetListView() {
        if (this.adapter == null || this.listView == null) {
            return;
        }
        listBackArrow.setVisibility(View.INVISIBLE);
        fillSummaryList();
        if (this.viewType == TYPE_SPENT_YEAR || this.viewType == TYPE_RECORD_YEAR) {
            listView.setOnItemClickListener(categoryClickListener);
        } else {
            listView.setOnItemClickListener(null);
        }
        selectedBarIndex = -1;
        updateListTitle();
    }

    public final void refreshCategories() {
        if (this.getDataSource() == null) {
            return;
        }
        CategoryTable categoryTable = this.getDataSource().getSummaryModel();
        // Type 1 holds expense categories and type 0 income ones, matching the type check in
        // loadEntries.
        List<CategoryTable.Category> currentExpenseCategories = categoryTable.listByType(1);
        SparseArray<CategoryTable.Category> tmpExpenseCategoryMap = new SparseArray<>();
        List<CategoryTable.Category> currentIncomeCategories = categoryTable.listByType(0);
        SparseArray<CategoryTable.Category> tmpIncomeCategoryMap = new SparseArray<>();

        // The maps let loadEntries label entries by category id.
        for (CategoryTable.Category category : currentExpenseCategories) {
            tmpExpenseCategoryMap.put(category.idValue, category);
        }
        for (CategoryTable.Category category : currentIncomeCategories) {
            tmpIncomeCategoryMap.put(category.idValue, category);
        }

        boolean change = false;
        // A size change or any element that differs by equals counts as a change. Only the type
        // that changed is swapped in.
        boolean expenseNeedUpdate = expenseCategories.size() != currentExpenseCategories.size() ||
                !Arrays.equals(expenseCategories.toArray(), currentExpenseCategories.toArray());
        if (expenseNeedUpdate) {
            change = true;
            expenseCategories = currentExpenseCategories;
            expenseCategoryMap = tmpExpenseCategoryMap;
        }

        boolean incomeNeedUpdate = incomeCategories.size() != currentIncomeCategories.size() ||
                !Arrays.equals(incomeCategories.toArray(), currentIncomeCategories.toArray());
        if (incomeNeedUpdate) {
            change = true;
            incomeCategories = currentIncomeCategories;
            incomeCategoryMap = tmpIncomeCategoryMap;
        }

        // On a change the title, tabs and list are rebuilt, because tab positions may now point at
        // different categories.
        if (change) {
            Logger.debug("trend: update category and update ui");
            updateListTitle();
            rebuildTabs();
            resetListView();
        }
    }

    /**
     * Binds the expense, income and balance switch in portrait. It checks the button matching
     * viewType, tints the switch and sets accentColor, then installs the handler that changes
     * mode.
     */
    public final void setupSegmentedGroup(View rootView) {
        if (rootView == null) {
            return;
        }
        if (getActivity().getResources().getConfiguration().orientation !=
                Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        categoryGroup = rootView.findViewById(R.id.trend_chart_category_type_segmented_group);
        if (categoryGroup == null) {
            return;
        }
        if (viewType == TYPE_SPENT_YEAR) {
            categoryGroup.check(R.id.bar_chart_expense);
            categoryGroup.setTintColor(ContextCompat.getColor(getActivity(), R.color.mn_red));
            this.accentColor = ContextCompat.getColor(getActivity(), R.color.mn_red);
        } else if (viewType == TYPE_RECORD_YEAR) {
            categoryGroup.check(R.id.bar_chart_income);
            categoryGroup.setTintColor(ContextCompat.getColor(getActivity(), R.color.mn_green2));
            this.accentColor = ContextCompat.getColor(getActivity(), R.color.mn_green2);
        } else {
            categoryGroup.check(R.id.bar_chart_balance);
            categoryGroup.setTintColor(ContextCompat.getColor(getActivity(), R.color.mn_blue));
            this.accentColor = ContextCompat.getColor(getActivity(), R.color.mn_blue);
        }
        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Before setupWhenReady has created the adapter, a switch is ignored.
                if (adapter == null) {
                    return;
                }
                if (checkedId == R.id.bar_chart_expense) {
                    AnalyticsTracker.logEvent("Trend", "View Type", "Expense");
                    viewType = TYPE_SPENT_YEAR;
                    adapter.setChartMode(viewType);
                    categoryGroup.setTintColor(ContextCompat.getColor(getActivity(), R.color.mn_red));
                    tabLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mn_red));
                    totalAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mn_red));
                    accentColor = ContextCompat.getColor(getActivity(), R.color.mn_red);
                    // The tab goes back to 0 before the reload because each type has its own
                    // categories.
                    selectedTabIndex = 0;
                    reloadData();
                    // The posted animation runs after updateBarLayouts below has reset the
                    // anchors.
                    group.post(collapseBarsRunnable);
                    updateBarLayouts();
                    rebuildTabs();
                    resetListView();
                } else if (checkedId == R.id.bar_chart_income) {
                    AnalyticsTracker.logEvent("Trend", "View Type", "Income");
                    viewType = TYPE_RECORD_YEAR;
                    adapter.setChartMode(viewType);
                    categoryGroup.setTintColor(ContextCompat.getColor(getActivity(), R.color.mn_green2));
                    tabLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mn_green2));
                    totalAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mn_green2));
                    accentColor = ContextCompat.getColor(getActivity(), R.color.mn_green2);
                    // Income follows the same steps as expense, with green accents.
                    selectedTabIndex = 0;
                    reloadData();
                    group.post(collapseBarsRunnable);
                    updateBarLayouts();
                    rebuildTabs();
                    resetListView();

                } else {
                    AnalyticsTracker.logEvent("Trend", "View Type", "Balance");
                    viewType = TYPE_BALANCE_YEAR;
                    adapter.setChartMode(viewType);
                    categoryGroup.setTintColor(ContextCompat.getColor(getActivity(), R.color.mn_blue));
                    tabLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mn_blue));
                    totalAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mn_blue));
                    accentColor = ContextCompat.getColor(getActivity(), R.color.mn_blue);
                    selectedTabIndex = 0;
                    reloadData();
                    // Balance sets animating before posting its animation, which clears it. That
                    // runnable re-anchors the bars itself, so updateBarLayouts is not called.
                    animating = true;
                    group.post(animateBarsRunnable);
                    // Balance mode uses the thicker 3 dp middle line.
                    ViewGroup.LayoutParams params = middleLine.getLayoutParams();
                    params.height = AppUtilsKt.dpToPx(3);
                    middleLine.requestLayout();
                    rebuildTabs();
                    resetListView();
                }
                recordResume();
            }
        });
    }

    /**
     * Fills the list with month index's entries in the displayed year, filtered by mode and by the
     * selected category tab. A header with that month's amount and the year's average comes first.
     */
    public final void loadEntries(int index) {
        int tmpViewType = viewType;
        int categoryId = selectedTabIndex == 0 ? -1 : currentCategories.get(selectedTabIndex - 1).idValue;
        // Nothing loads when there is no list view.
        if (this.listView == null) {
            return;
        }
        listItems.clear();
        ReportListAdapter.HeaderData header = new ReportListAdapter.HeaderData();
        header.total = this.points.get(index).amount;
        header.average = this.computeAverage();
        listItems.add(header);
        long startTime;
        long endTime;
        // The range runs from the start of the month's first day to the start of the next month's,
        // so December rolls into January of the next year.
        Calendar tmpCalendar = new GregorianCalendar(
                this.calendar.get(Calendar.YEAR), index, 1);
        startTime = AppUtilsKt.toDayStartMillis(tmpCalendar);
        tmpCalendar.add(Calendar.MONTH, 1);
        endTime = AppUtilsKt.toDayStartMillis(tmpCalendar);
        Cursor cursor = EntryTable.queryByPeriodAndSort(tmpViewType,
                categoryId,
                getAdConfig().getSelectedIds(),
                startTime,
                endTime, "entryDate");
        // Each cursor row becomes one entry row, in entryDate order.
        while (cursor.moveToNext()) {
            int type = cursor.getInt(cursor.getColumnIndex("categoryType"));
            int columnIndex = cursor.getInt(cursor.getColumnIndex("categoryID"));
            ReportListAdapter.CategoryData categoryData = new ReportListAdapter.CategoryData();
            if (viewType == TYPE_SPENT_YEAR || viewType == TYPE_RECORD_YEAR) {
                categoryData.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            } else {
                double tmpAmount = cursor.getDouble(cursor.getColumnIndex("amount"));
                // expenses count negative in the balance view
                if (type == 1) {
                    tmpAmount = -1d * tmpAmount;
                }
                categoryData.amount = tmpAmount;
            }
            long date = cursor.getLong(cursor.getColumnIndex("entryDate"));
            categoryData.date = DateFormatUtils.formatDateTimeLong(requireContext(), date);
            categoryData.category = cursor.getString(cursor.getColumnIndex("entryDescription"));
            // Entries without a description show their category label, looked up in the map for
            // their type.
            if (categoryData.category == null || categoryData.category.length() == 0) {
                if (type == 1) {
                    categoryData.category = this.expenseCategoryMap.get(columnIndex).label;
                } else {
                    categoryData.category = this.incomeCategoryMap.get(columnIndex).label;
                }
            }
            // note carries the entry's id column, which the list click handlers pass to openEntry.
            categoryData.note = cursor.getString(cursor.getColumnIndex("id"));
            categoryData.repeatKey = cursor.getLong(cursor.getColumnIndex("_id"));
            byte[] photo = cursor.getBlob(cursor.getColumnIndex("photoData"));
            categoryData.hasPhoto = (photo != null);
            // An entry counts as repeating when its repeat_f_key is positive.
            categoryData.repeating = cursor.getLong(cursor.getColumnIndex("repeat_f_key")) > 0L;
            listItems.add(categoryData);
        }
        cursor.close();

        // The adapter shares listItems, so a notify is enough to redraw.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a header with the year's total and average, then one row per month in point order.
     * Month i therefore sits at position i + 1, as onClick and categoryClickListener assume.
     */
    public final void fillSummaryList() {
        if (this.listView != null) {
            this.listItems.clear();
            ReportListAdapter.HeaderData header = new ReportListAdapter.HeaderData();
            header.total = this.total;
            header.average = this.computeAverage();
            this.listItems.add(header);
            for (TrendPoint point : points) {
                ReportListAdapter.MonthData tmp = new ReportListAdapter.MonthData();
                tmp.monthName = point.label;
                tmp.amount = point.amount;
                this.listItems.add(tmp);
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupWhenReady runs on each billing status update while the view lifecycle is active.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), this::setupWhenReady);
    }

    /**
     * Finishes setup once the status is ready and an ad config exists. It creates the adapter once
     * over the shared listItems and gives it the config's formatter, then binds the mode switch,
     * refreshes categories, reloads data and loads the banner.
     */
    private void setupWhenReady(Boolean ready) {
        if (!ready) {
            return;
        }
        if (getActivity() == null || getAdConfig() == null) {
            return;
        }
        getAnalytics().bindSelectedAccounts(getString(R.string.trend));

        // The adapter is kept across re-inflation; later calls only refresh its settings.
        if (adapter == null) {
            adapter = new ReportListAdapter(getActivity(), listItems);
        }
        amountFormatter = getAdConfig().getAccountState();
        adapter.amountFormatter = amountFormatter;
        adapter.setChartMode(viewType);
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        setupSegmentedGroup(getView());

        refreshCategories();

        reloadData();
        updatePremiumIcon(1);
        super.checkInterstitialAds(true);
        loadBanner((ViewGroup) getView().findViewById(R.id.ad_container));
    }

    /**
     * Rebuilds the tab row: tab 0 is All, and in expense or income mode one tab per category of
     * that type follows, while balance has only All. The listener is removed first so that
     * clearing, adding and reselecting tabs do not trigger reloads. selectedTabIndex must be a
     * valid tab position when select is called.
     */
    public final void rebuildTabs() {
        tabLayout.setOnTabSelectedListener(null);
        // The opened month index is saved and restored around the rebuild.
        int selectedBarBackupIndex = this.selectedBarIndex;
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(R.string.all));
        this.selectedBarIndex = selectedBarBackupIndex;

        if (viewType == TYPE_SPENT_YEAR || this.viewType == TYPE_RECORD_YEAR) {
            if (this.viewType == TYPE_SPENT_YEAR) {
                currentCategories = expenseCategories;
            } else {
                currentCategories = incomeCategories;
            }
            for (CategoryTable.Category c : currentCategories) {
                tabLayout.addTab(tabLayout.newTab().setText(c.label));
            }
        }

        tabLayout.getTabAt(selectedTabIndex).select();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Picking a tab reloads points for that category, animates the bars from their old
                // heights and returns the list to the summary.
                selectedTabIndex = tab.getPosition();
                reloadData();
                if (viewType == TYPE_SPENT_YEAR || viewType == TYPE_RECORD_YEAR) {
                    tabLayout.post(collapseBarsRunnable);
                } else {
                    tabLayout.post(animateBarsRunnable);
                }
                updateListTitle();
                resetListView();
                recordResume();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Tab 0 loads the whole year for the mode; tab k filters by currentCategories.get(k - 1).
     * Nothing loads before the adapter exists.
     */
    public final void reloadData() {
        if (this.adapter == null) {
            return;
        }
        if (this.selectedTabIndex == 0) {
            loadYearData(this.viewType);
        } else {
            loadPointsAndAxis(this.viewType,
                    this.currentCategories.get(selectedTabIndex - 1).idValue);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the month index given in initViews. The previous bar's normal background is
        // restored by the sign of its month's amount, a zero month just hides the tooltip, and any
        // other month gets a tooltip and a list scroll.
        int index = (int) v.getTag();
        final TrendPoint point = points.get(index);
        AnalyticsTracker.logEvent("Trend", "Tap Trend Bar", "" + index);
        if (selectedBar != null) {
            if (points.get((int) ((ViewGroup) selectedBar.getParent())
                    .getTag()).amount >= 0) {
                selectedBar.setBackgroundResource(R.drawable.bg_bar_chart_item);
            } else {
                selectedBar.setBackgroundResource(R.drawable.bg_bar_chart_item_down);
            }
        }
        if (point.amount == 0) {
            selectedBar = null;
            selectedDescription.setVisibility(View.INVISIBLE);
            return;
        } else {
            TextView tmpAmount = selectedDescription.findViewById(R.id.description_amount);
            tmpAmount.setText(amountFormatter.formatPlain(point.amount));
            // measure(0, 0) uses unspecified specs, so the measured width is the new text's
            // natural width, used to centre the tooltip over the column before layout has run.
            tmpAmount.measure(0, 0);
            if (point.amount > 0) {
                selectedBar = v.findViewWithTag("bar_view");
                selectedBar.setBackgroundResource(R.drawable.bg_bar_chart_item_selected);
                selectedLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, v.getId());

                if (viewType == TYPE_SPENT_YEAR || viewType == TYPE_RECORD_YEAR) {
                    // The top margin is seven label units, or four in balance mode, minus the
                    // bar's height minus 30 dp, so the tooltip sits just above the bar's top.
                    // Example: a 40 px unit and a 120 px bar give 280 - 120 px, less 30 dp.
                    selectedLayoutParams.setMargins((v.getWidth() - tmpAmount.getMeasuredWidth()) / 2,
                            yLabelZero.getHeight() * 7 - selectedBar.getHeight() - AppUtilsKt.dpToPx(30), 0, 0);
                } else {
                    selectedLayoutParams.setMargins((v.getWidth() - tmpAmount.getMeasuredWidth()) / 2,
                            yLabelZero.getHeight() * 4 - selectedBar.getHeight() - AppUtilsKt.dpToPx(30), 0, 0);
                }
                selectedDescription.setLayoutParams(selectedLayoutParams);
                selectedDescription.setVisibility(View.VISIBLE);

                TextView tmpPct = selectedDescription.findViewById(R.id.description_percentage);
                if (viewType == TYPE_SPENT_YEAR || this.viewType == TYPE_RECORD_YEAR) {
                    tmpPct.setVisibility(View.VISIBLE);
                    // Rounded to the nearest whole percent, so 0.237 shows as 24%.
                    int dispPct = (int) (100 * points.get((int) v.getTag()).percent + 0.5);
                    tmpPct.setText(dispPct + "%");
                } else {
                    tmpPct.setVisibility(View.INVISIBLE);
                }
            } else {
                // A negative bar's tooltip sits at four units minus 30 dp whatever the bar's
                // height, with no percentage.
                selectedBar = v.findViewWithTag("bar_view");
                selectedBar.setBackgroundResource(R.drawable.bg_bar_chart_item_down_selected);
                selectedLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, v.getId());
                selectedLayoutParams.setMargins((v.getWidth() - tmpAmount.getMeasuredWidth()) / 2, yLabelZero.getHeight() * 4 - AppUtilsKt.dpToPx(30), 0, 0);
                selectedDescription.setLayoutParams(selectedLayoutParams);
                selectedDescription.setVisibility(View.VISIBLE);

                TextView tmpPct = selectedDescription.findViewById(R.id.description_percentage);
                tmpPct.setVisibility(View.INVISIBLE);
            }

        }
        if (listView != null) {
            // Scrolls the month's row, which sits at tag + 1 after the header, to just below the
            // header's height.
            listView.smoothScrollToPositionFromTop((int) v.getTag() + 1, adapter.getHeaderHeight());
        }
        recordResume();
    }

    /**
     * Collapses the list back below the chart. New rules are set first; on the next pre-draw,
     * after layout, the field is placed at listTop and animated down to just under the chart, and
     * then the overlay hides and listVisible clears.
     */
    public final void hideList() {
        AnalyticsTracker.logEvent("Trend", "List", "Hide");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listField.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.standard_padding);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.trend_chart_bar_view);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.ad_container);
        listField.setLayoutParams(layoutParams);
        final float listTop = getResources().getDimension(R.dimen.listview_top_margin);

        int extraPadding2 = getResources().getDimensionPixelSize(R.dimen.button_horizontal_padding);
        final float endY = barChartView.getY() + barChartView.getHeight() + extraPadding2;
        final ViewTreeObserver observer = listField.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so it runs for one frame only.
                observer.removeOnPreDrawListener(this);
                listField.setY(listTop);
                listField.animate().y(endY).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        listVisible = false;
                        darkBackground.setVisibility(View.INVISIBLE);
                    }
                }).start();
                return true;
            }
        });
    }

    /**
     * Expands the list over the chart. The current Y is recorded before the rules change. On the
     * next pre-draw the field is put back at that Y and animated to 0, then to listTop, and
     * listVisible becomes true only after the second step.
     */
    public final void showList() {
        AnalyticsTracker.logEvent("Trend", "List", "Show");
        final float startY = listField.getY();
        final float listTop = getResources().getDimension(R.dimen.listview_top_margin);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listField.getLayoutParams();
        layoutParams.topMargin =
                getResources().getDimensionPixelSize(R.dimen.listview_top_margin);
        layoutParams.addRule(RelativeLayout.BELOW, 0);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.ad_container);
        listField.setLayoutParams(layoutParams);
        darkBackground.setVisibility(View.VISIBLE);
        final ViewTreeObserver observer = listField.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);
                listField.setY(startY);
                listField.animate().y(0).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        listField.animate().y(listTop).setDuration(100).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                listVisible = true;
                            }
                        }).start();
                    }
                }).start();
                return true;
            }
        });
    }

    /**
     * One month of the chart. label is the short month name and amount the month's sum or balance.
     * percent and ratio are filled only in expense and income mode.
     */
    public class TrendPoint {
        public String label;
        public double percent;
        public double amount;
        public double ratio;

        public TrendPoint() {}
    }

}
