/*
 * Binds a list of chart entries to ListView rows of three kinds: a total header, a category row
 * with icon, name, amount, percentage and a sliding bar, and a placeholder for no data.
 * getItemViewType picks the kind from each entry's runtime class, and getView inflates or reuses a
 * holder-tagged view of that kind and fills it. The mode set through setMode picks red or green
 * text on every bind. The header's height, once laid out, is kept in selected for getSelected.
 */
package app.account.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.chart.ChartItem;
import app.util.MoneyFormatter;
import com.eldator.monny.android.R;
import androidx.core.content.ContextCompat;

import java.util.List;

public class PieChartAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<ChartItem> items;
    public final int TYPE_HEADER = 0;
    public final int TYPE_ITEM = 1;
    public final int TYPE_NODATA = 2;
    /**
     * Intrinsic pixel width of the rbar drawable, used as the full travel of a row's bar when it
     * is shifted.
     */
    public int barWidth;
    // height of the header row, measured after layout
    public int selected;
    // 1 draws amounts in red, any other value in green
    public int mode;
    public MoneyFormatter format;

    public PieChartAdapter(Context context, List<ChartItem> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        barWidth = ContextCompat.getDrawable(context, R.drawable.rbar).
                getIntrinsicWidth();
        this.format = MoneyFormatter.INSTANCE;
    }

    public int getSelected() {
        return this.selected;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only swaps the list reference; rows show the new data once the adapter is notified of the
     * change.
     */
    public void setItems(List<ChartItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A no-data placeholder is also an entry, so an empty chart still needs one element to
        // show anything.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER:               // 總計
                HeaderHolder headerHolder = null;
                if (v == null) {
                    v = inflater.inflate(R.layout.pie_chart_listview_header, parent, false);
                    headerHolder = new HeaderHolder();
                    headerHolder.amountView = (TextView) v.findViewById(R.id.pie_chart_listview_header_amount);
                    v.setTag(headerHolder);
                    final View finalV = v;
                    // Posted so it runs after layout, when getHeight is no longer zero. It runs
                    // only for a newly inflated header, not for a reused one.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            selected = finalV.getHeight();
                        }
                    });
                } else {
                    // The list hands back only views of the same type, so the tag here is always a
                    // HeaderHolder.
                    headerHolder = (HeaderHolder) v.getTag();
                }
                // Colour is set on every bind because a reused view keeps the colour from its last
                // mode.
                if (mode == 1) {
                    headerHolder.amountView.setTextColor(
                            ContextCompat.getColor(context, R.color.mn_red));
                } else {
                    headerHolder.amountView.setTextColor(
                            ContextCompat.getColor(context, R.color.mn_green2));
                }
                ChartItem headerItem = items.get(position);
                if (headerItem instanceof ChartItem.Total) {
                    headerHolder.amountView.setText(((ChartItem.Total) headerItem).getTotalText());
                }
                break;
            case TYPE_ITEM:
                ItemHolder holder = null;
                if (v == null) {
                    v = inflater.inflate(R.layout.pie_chart_listview_item, parent, false);
                    holder = new ItemHolder();
                    holder.icon = (ImageView) v.findViewById(R.id.pie_chart_lv_category_image);
                    // The tint is set once at inflation and stays with the view when it is reused.
                    holder.icon.setColorFilter(
                            ContextCompat.getColor(context, R.color.mn_green4));
                    holder.name = (TextView) v.findViewById(R.id.pie_chart_lv_category_name);
                    holder.bar = (ImageView) v.findViewById(R.id.pie_chart_lv_category_percentage_bar);
                    holder.amount = (TextView) v.findViewById(R.id.pie_chart_lv_category_amount);
                    holder.percentage = (TextView) v.findViewById(R.id.pie_chart_lv_category_percentage_value);
                    v.setTag(holder);
                } else {
                    holder = (ItemHolder) v.getTag();
                }
                // Rows alternate bars by position: odd positions get rbar and even positions get
                // bbar.
                if (position % 2 == 1) {
                    holder.bar.setImageResource(R.drawable.rbar);
                } else {
                    holder.bar.setImageResource(R.drawable.bbar);
                }
                if (mode == 1) {
                    holder.amount.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
                    holder.percentage.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
                } else {
                    holder.amount.setTextColor(ContextCompat.getColor(context, R.color.mn_green2));
                    holder.percentage.setTextColor(ContextCompat.getColor(context, R.color.mn_green2));
                }
                ChartItem item = items.get(position);
                if (item instanceof ChartItem.Item) {
                    final ChartItem.Item i = (ChartItem.Item) item;
                    holder.icon.setImageResource(i.getCategory().getIconResId());
                    holder.name.setText(i.getCategory().getDisplayName());
                    // Shifts the bar left by a share of its width. For example, 0.25 with a
                    // barWidth of 200 gives -50 px.
                    holder.bar.setTranslationX((float) i.getTranslatePercentage() * barWidth * -1.0F);
                    holder.amount.setText(i.getAmountText());
                    // Rounds up to a whole percent, so 0.123 becomes 12.3, which is shown as 13%.
                    holder.percentage.setText((int) Math.ceil(i.getPercentage() * 100.0) + "%");
                    holder.color = i.getCategory().getCategoryType();
                    holder.labelIcon = i.getCategory().getIconResId();
                }
                break;
            case TYPE_NODATA:
                if (v == null) {
                    v = inflater.inflate(R.layout.pie_chart_listview_nodata, parent, false);
                }
                break;
        }
        return v;
    }

    //total=0,item=1,nodata=2
    @Override
    public int getItemViewType(int position) {
        // Any entry that is neither Total nor Item falls through to the no-data row.
        if (items.get(position) instanceof ChartItem.Total) {
            return TYPE_HEADER;
        }
        if (items.get(position) instanceof ChartItem.Item) {
            return TYPE_ITEM;
        }
        return TYPE_NODATA;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three type constants, 0 to 2, so that the list keeps a separate pool of
        // reusable views for each type.
        return 3;
    }

    public static class HeaderHolder {
        public TextView amountView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a view is inflated. It also
     * keeps the category type and icon of the last bound entry.
     */
    public static class ItemHolder {
        public int color;
        public int labelIcon;
        public ImageView icon;
        public TextView name;
        public TextView amount;
        public TextView percentage;
        public ImageView bar;
    }
}
