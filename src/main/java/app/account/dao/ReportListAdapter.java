/*
 * Shows a report as one flat list that mixes a header with total and average, month rows and
 * category rows. getItemViewType picks a row kind by the item's class, and getView inflates and
 * fills the matching layout. The chart mode set by the caller decides amount colours. The amount
 * formatter must also be set from outside, or amount text is left unset. The header's measured
 * height is saved after layout so callers can read it through getHeaderHeight.
 */
package app.account.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldator.monny.android.R;

import de.halfbit.pinnedsection.PinnedSectionListView;

import app.util.MoneyFormatter;

import java.util.List;

public class ReportListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * These values are what getItemViewType returns, and they must stay within 0 to
     * getViewTypeCount() - 1.
     */
    public final int headerType = 0;
    public final int monthType = 1;
    public final int categoryType = 2;

    public Context context;
    /**
     * The caller's list is held by reference and may mix HeaderData, MonthData and CategoryData
     * objects.
     */
    public List items;
    public LayoutInflater inflater;
    public int chartMode;
    /**
     * Stays 0 until a header view has been inflated and its posted runnable has run.
     */
    public int headerHeight;
    public MoneyFormatter amountFormatter;

    public ReportListAdapter(Context context, List items) {

        this.context = context;
        this.items = items;
        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns 0 if read before the first header has been laid out.
     */
    public int getHeaderHeight() {

        return headerHeight;
    }

    /**
     * Mode 1 paints every amount red and mode 0 paints every amount green. Any other value colours
     * each amount by its sign. The change shows only once rows are redrawn.
     */
    public void setChartMode(int mode) {

        chartMode = mode;
    }

    /**
     * Only the first row is pinned, whatever its type, so the header is expected at position 0.
     */
    @Override
    public boolean isItemViewTypePinned(int position) {

        return (position == 0);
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

    /**
     * Every item that is neither HeaderData nor MonthData is treated as a category row, and
     * getView then casts it to CategoryData.
     */
    @Override
    public int getItemViewType(int position) {

        if (items.get(position) instanceof HeaderData) {

            return headerType;
        } else if (items.get(position) instanceof MonthData){

            return monthType;
        } else {

            return categoryType;
        }
    }

    /**
     * Must equal the number of distinct type values, so the list only hands back a recycled view
     * of the same kind. This keeps the getTag casts in getView valid.
     */
    @Override
    public int getViewTypeCount() {

        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);

        if (type == headerType) {

            HeaderViewHolder headerViewHolder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.trend_chart_listview_header, parent, false);
                headerViewHolder = new HeaderViewHolder();
                headerViewHolder.totalAmountView = (TextView) convertView.findViewById(R.id.trend_chart_lv_total_amount);
                headerViewHolder.avgAmountView = (TextView) convertView.findViewById(R.id.trend_chart_lv_avg_amount);
                convertView.setTag(headerViewHolder);
                final View header = convertView;
                // the height is only known once the header has been laid out
                convertView.post(new Runnable() {

                    @Override
                    public void run() {

                        headerHeight = header.getHeight();
                    }
                });
            } else {

                headerViewHolder = (HeaderViewHolder) convertView.getTag();
            }

            HeaderData headerData = (HeaderData) items.get(position);
            if (chartMode == 1) {

                headerViewHolder.totalAmountView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
                headerViewHolder.avgAmountView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
            } else if (chartMode == 0){

                headerViewHolder.totalAmountView.setTextColor(ContextCompat.getColor(context, R.color.mn_green2));
                headerViewHolder.avgAmountView.setTextColor(ContextCompat.getColor(context, R.color.mn_green2));
            } else if (headerData.total >= 0) {

                headerViewHolder.totalAmountView.setTextColor(ContextCompat.getColor(context, R.color.mn_green2));
                headerViewHolder.avgAmountView.setTextColor(ContextCompat.getColor(context, R.color.mn_green2));
            } else {

                headerViewHolder.totalAmountView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
                headerViewHolder.avgAmountView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
            }

            // Without a formatter the colour is still applied but the text is not changed.
            if (amountFormatter != null) {

                headerViewHolder.totalAmountView.setText(amountFormatter.formatWithSymbol(headerData.total));
                headerViewHolder.avgAmountView.setText(amountFormatter.formatWithSymbol(headerData.average));
            }
        } else if (type == monthType) {

            MonthViewHolder monthViewHolder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.trend_chart_listview_item, parent, false);
                monthViewHolder = new MonthViewHolder();
                monthViewHolder.monthNameView = (TextView) convertView.findViewById(R.id.trend_chart_lv_month_name);
                monthViewHolder.monthAmountView = (TextView) convertView.findViewById(R.id.trend_chart_lv_month_amount);
                convertView.setTag(monthViewHolder);
            } else {

                monthViewHolder = (MonthViewHolder) convertView.getTag();
            }

            MonthData monthData = (MonthData) items.get(position);
            monthViewHolder.monthNameView.setText(monthData.monthName);
            // Same colour rule as the header, applied to the month's own amount.
            if (chartMode == 1) {

                monthViewHolder.monthAmountView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
            } else if (chartMode == 0){

                monthViewHolder.monthAmountView.setTextColor(ContextCompat.getColor(context, R.color.mn_green2));
            } else if (monthData.amount >= 0){

                monthViewHolder.monthAmountView.setTextColor(ContextCompat.getColor(context, R.color.mn_green2));
            } else {

                monthViewHolder.monthAmountView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
            }

            if (amountFormatter != null) {

                monthViewHolder.monthAmountView.setText(amountFormatter.formatWithSymbol(monthData.amount));
            }
        } else {

            CategoryViewHolder categoryViewHolder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.report_category_item, parent, false);
                categoryViewHolder = new CategoryViewHolder();
                categoryViewHolder.amountView = (TextView) convertView.findViewById(R.id.amount);
                categoryViewHolder.categoryView = (TextView) convertView.findViewById(R.id.category);
                categoryViewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(categoryViewHolder);
            } else {

                categoryViewHolder = (CategoryViewHolder) convertView.getTag();
            }

            // Fails with a ClassCastException if the item is not a CategoryData.
            CategoryData categoryData = (CategoryData) items.get(position);
            if (chartMode == 1) {

                categoryViewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
            } else if (chartMode == 0){

                categoryViewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.mn_green2));
            } else if (categoryData.amount >= 0){

                categoryViewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.mn_green2));
            } else {

                categoryViewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
            }

            categoryViewHolder.dateView.setText(categoryData.date);
            categoryViewHolder.categoryView.setText(categoryData.category);
            // Here a photo takes precedence over repeating, the reverse of the order in
            // EntryListAdapter.
            if (categoryData.hasPhoto) {
                categoryViewHolder.categoryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_camera_small, 0);
            } else if (categoryData.repeating){
                categoryViewHolder.categoryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_repeat, 0);
            } else {
                // Clears any icon left over from the row this recycled view showed before.
                categoryViewHolder.categoryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (amountFormatter != null) {

                categoryViewHolder.amountView.setText(amountFormatter.formatWithSymbol(categoryData.amount));
            }
        }

        return convertView;
    }

    /**
     * Static holders avoid keeping a reference to the adapter in each view's tag.
     */
    public static class HeaderViewHolder {

        public TextView totalAmountView;
        public TextView avgAmountView;
    }

    public static class MonthViewHolder {

        public TextView monthNameView;
        public TextView monthAmountView;
    }

    public static class CategoryViewHolder {

        public TextView amountView;
        public TextView categoryView;
        public TextView dateView;
    }

    /**
     * Row model for the pinned header: the report's total and average.
     */
    public static class HeaderData {

        public double total;
        public double average;
    }

    public static class MonthData {

        public double amount;
        public String monthName;
    }

    /**
     * Row model for one category line; getView reads amount, category, date, hasPhoto and
     * repeating.
     */
    public static class CategoryData {

        public double amount;
        public String category;
        public String date;
        public String note;
        public boolean hasPhoto;
        public boolean repeating;
        public long repeatKey;
    }
}
