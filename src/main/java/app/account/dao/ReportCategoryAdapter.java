/*
 * Supplies rows to a PinnedSectionListView for a category report, built from one mixed list whose
 * element classes decide how each row looks. getItemViewType maps each element's class to one of
 * six type constants, and getView inflates the layout for that type and binds the element's fields
 * into it. Views handed back for recycling keep a holder from ViewHolder in their tag, so lookups
 * by id happen only on first inflation. Only HeaderItem rows are pinned as sections. Amounts are
 * formatted with the shared MoneyFormatter, and sign picks green for 0 and red for anything else.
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

import java.util.List;

import app.util.MoneyFormatter;

public class ReportCategoryAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    public Context context;
    public List items;
    public LayoutInflater inflater;
    /**
     * The type constants must stay in the range 0 to 5, below getViewTypeCount, because the list
     * uses them to index its recycled views.
     */
    public final int typeSummaryHeader = 0;
    public final int typeSummaryItem = 1;
    public final int typeHeader = 2;
    public final int typeItem = 3;
    public final int typeOther = 4;
    public final int typeIdSummary = 5;
    public MoneyFormatter formatter;

    public ReportCategoryAdapter(Context c, List items) {
        super();
        this.context = c;
        this.items = items;
        // The inflater comes from the context passed in and is reused for every row.
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        formatter = MoneyFormatter.INSTANCE;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers stick to the top while scrolling; summary headers scroll away.
        return viewType == typeHeader;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks getItem or getItemViewType for a
        // position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the six type constants 0 to 5.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks classes in a fixed order; EmptyItem and any unlisted class fall through to
        // typeOther.
        if (items.get(position) instanceof HeaderSummaryItem) {
            return typeSummaryHeader;
        } else if (items.get(position) instanceof CategorySummaryItem) {
            return typeSummaryItem;
        } else if (items.get(position) instanceof HeaderItem) {
            return typeHeader;
        } else if (items.get(position) instanceof CategoryItem) {
            return typeItem;
        } else if (items.get(position) instanceof IdSummaryItem) {
            return typeIdSummary;
        } else {
            return typeOther;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView always comes from the same type, so its tag holds the holder
        // class that branch expects.
        final int type = getItemViewType(position);

        ViewHolder.CategoryItemHolder holder3;
        if (type == typeSummaryHeader) {
            if (convertView == null) {
                // The summary header layout is inflated without binding any data.
                convertView = inflater.inflate(R.layout.report_category_summary_header, parent, false);
            }
        } else if (type == typeSummaryItem) {
            ViewHolder.SummaryViewHolder holder2;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.report_category_summary_item, parent, false);
                // The holder classes are inner, non-static classes, so each one needs a fresh
                // ViewHolder instance as its enclosing object.
                holder2 = new ViewHolder().new SummaryViewHolder();
                holder2.titleView = (TextView) convertView.findViewById(R.id.title);
                holder2.amountView = (TextView) convertView.findViewById(R.id.amount);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder.SummaryViewHolder) convertView.getTag();
            }
            CategorySummaryItem data = (CategorySummaryItem) items.get(position);
            final String title = data.title;
            final double amount = data.amount;
            holder2.titleView.setText(title);
            holder2.amountView.setText(formatter.formatWithSymbol(amount));
        } else if (type == typeHeader) {
            ViewHolder.HeaderViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.report_category_header, parent, false);
                holder = new ViewHolder().new HeaderViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.header_title);
                holder.amountView = (TextView) convertView.findViewById(R.id.header_amount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder.HeaderViewHolder) convertView.getTag();
            }
            holder.titleView.setText(((HeaderItem) items.get(position)).title);
            final int sign = ((HeaderItem) items.get(position)).sign;
            // Sign 0 shows the amount in green, and any other value shows it in red.
            if (sign == 0) {
                holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.mn_green2));
            } else
                holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
            holder.amountView.setText(formatter.formatWithSymbol(((HeaderItem) items.get(position)).amount));
        } else if (type == typeItem) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.report_category_item, parent, false);
                holder3 = new ViewHolder().new CategoryItemHolder();
                holder3.dateView = (TextView) convertView.findViewById(R.id.date);
                holder3.categoryView = (TextView) convertView.findViewById(R.id.category);
                holder3.amountView = (TextView) convertView.findViewById(R.id.amount);
                convertView.setTag(holder3);
            } else {
                holder3 = (ViewHolder.CategoryItemHolder) convertView.getTag();
            }
            CategoryItem item = (CategoryItem) items.get(position);
            holder3.dateView.setText(item.date);
            holder3.categoryView.setText(item.category);
            // The camera icon wins over the repeat icon when both flags are set; the last branch
            // clears the drawable so a recycled row keeps no stale icon.
            if (item.hasPhoto) {
                holder3.categoryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_camera_small, 0);
            } else if (item.repeating) {
                holder3.categoryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_repeat, 0);
            } else {
                holder3.categoryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            final int sign = item.sign;
            if (sign == 0) {
                holder3.amountView.setTextColor(ContextCompat.getColor(context, R.color.mn_green2));
            } else {
                holder3.amountView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
            }
            holder3.amountView.setText(formatter.formatWithSymbol(item.amount));

            // The note is kept on the holder only and is not shown in this row.
            holder3.note = item.note;
        } else if (type == typeIdSummary) {
            ViewHolder.IdSummaryViewHolder holder2;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.report_category_id_summary_item, parent, false);
                holder2 = new ViewHolder().new IdSummaryViewHolder();
                holder2.titleView = (TextView) convertView.findViewById(R.id.title);
                holder2.amountView = (TextView) convertView.findViewById(R.id.amount);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder.IdSummaryViewHolder) convertView.getTag();
            }
            IdSummaryItem data = (IdSummaryItem) items.get(position);
            final String title = data.label;
            final double amount = data.amount;
            holder2.titleView.setText(title);
            holder2.amountView.setText(formatter.formatWithSymbol(amount));
            // Both ids are stored on the holder next to the displayed label and amount.
            holder2.firstId = data.firstId;
            holder2.secondId = data.secondId;
        } else {
            if (convertView == null) {
                // typeOther rows use the empty layout and bind no data.
                convertView = inflater.inflate(R.layout.report_category_empty_item, parent, false);
            }
        }

        final int last = items.size() - 1;

        return convertView;
    }

    /**
     * Each item class below selects its row type by class alone, so adding a new class needs a
     * matching branch in getItemViewType and getView.
     */
    public static class CategorySummaryItem {
        public String title;
        public double amount;
    }

    public static class HeaderSummaryItem {
    }

    /**
     * sign chooses the amount color: 0 is green, any other value red.
     */
    public static class HeaderItem {

        public String title;

        public double amount;

        public int sign;
    }

    /**
     * hasPhoto takes precedence over repeating when choosing the row icon.
     */
    public static class CategoryItem {

        public String date;

        public String category;

        public double amount;

        public String note;

        public int sign;

        public boolean hasPhoto;

        public boolean repeating;

        public long timestamp;
    }

    public static class IdSummaryItem {
        public String label;
        public double amount;
        public int firstId;
        public int secondId;
    }

    public static class EmptyItem {
    }

}
