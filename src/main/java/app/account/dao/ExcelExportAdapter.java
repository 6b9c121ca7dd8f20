/*
 * Drives the export options list from ExportRow objects whose subclass constructors fix their
 * viewType: 0 header, 1 check row, 2 date row, 3 account row. getItemViewType reads that field
 * directly, and getViewTypeCount reports 4 to cover all of them. getView inflates and binds the
 * layout for each type and caches views in holder tags. Headers stay pinned while scrolling, and
 * the date row's holder is kept so setDateText can change the shown range in place.
 */
package app.account.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldator.monny.android.R;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.List;

public class ExcelExportAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    public LayoutInflater inflater;
    /**
     * Holds the most recently inflated date row's holder; null until getView has created one.
     */
    public ExportDateHolder dateHolder;
    public List items;

    public abstract static class ExportRow {
        public int viewType;
    }

    public static class ExportHeaderRow extends ExportRow {
        public String text;

        public ExportHeaderRow() {
            this.viewType = 0;
        }
    }

    public static class ExportCheckRow extends ExportRow {
        public boolean checked;

        public ExportCheckRow() {
            this.viewType = 1;
        }
    }

    public static class ExportDateRow extends ExportRow {
        public String text;

        public ExportDateRow() {
            this.viewType = 2;
        }
    }

    public static class ExportAccountRow extends ExportRow {
        public long accountId;
        public boolean checked;
        public String info;
        public String name;

        public ExportAccountRow() {
            this.viewType = 3;
        }
    }

    public class ExportHeaderHolder {
        public TextView title;
    }

    public class ExportCheckHolder {
        public ImageView check;
    }

    public class ExportDateHolder {
        public TextView date;
    }

    public class ExportAccountHolder {
        public ImageView check;
        public TextView info;
        public TextView name;
    }

    public ExcelExportAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does nothing before a date row has been inflated. The row's own text field is not changed,
     * so a later getView sets the view back to ExportDateRow.text unless that field is updated
     * too.
     */
    public void setDateText(String text) {
        if (this.dateHolder != null) {
            this.dateHolder.date.setText(text);
        }
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    /**
     * A null items list counts as empty.
     */
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Must exceed every viewType value in use, because ListView uses view types as indexes into
     * its recycler.
     */
    public int getViewTypeCount() {
        return 4;
    }

    public int getItemViewType(int position) {
        return ((ExportRow) this.items.get(position)).viewType;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rv = convertView;
        int type = getItemViewType(position);
        ExportRow row = (ExportRow) this.items.get(position);
        ExportCheckHolder checkHolder;
        ExportAccountHolder holder;
        ExportAccountRow accountRow;
        if (type == 0) {
            ExportHeaderHolder headerHolder;
            if (rv == null) {
                rv = this.inflater.inflate(R.layout.data_center_listview_header, parent, false);
                headerHolder = new ExportHeaderHolder();
                headerHolder.title = (TextView) rv.findViewById(R.id.data_center_listview_header_title);
                rv.setTag(headerHolder);
            } else {
                headerHolder = (ExportHeaderHolder) rv.getTag();
            }
            headerHolder.title.setText(((ExportHeaderRow) row).text);
        } else if (type == 1) {
            if (rv == null) {
                rv = this.inflater.inflate(R.layout.excel_export_listview_summary, parent, false);
                checkHolder = new ExportCheckHolder();
                checkHolder.check = (ImageView) rv.findViewById(R.id.excel_export_account_check_image);
                rv.setTag(checkHolder);
            } else {
                checkHolder = (ExportCheckHolder) rv.getTag();
            }
            // INVISIBLE keeps the check image's space, so the row layout does not shift when it
            // toggles.
            checkHolder.check.setVisibility(((ExportCheckRow) row).checked ? View.VISIBLE : View.INVISIBLE);
        } else if (type == 2) {
            ExportDateHolder dateViewHolder;
            if (rv == null) {
                rv = this.inflater.inflate(R.layout.excel_export_listview_date, parent, false);
                dateViewHolder = new ExportDateHolder();
                dateViewHolder.date = (TextView) rv.findViewById(R.id.excel_export_date_range);
                rv.setTag(dateViewHolder);
                // Only a freshly inflated date view is remembered; a recycled one keeps the holder
                // stored when it was created.
                this.dateHolder = dateViewHolder;
            } else {
                dateViewHolder = (ExportDateHolder) rv.getTag();
            }
            dateViewHolder.date.setText(((ExportDateRow) row).text);
        } else {
            if (rv == null) {
                rv = this.inflater.inflate(R.layout.excel_export_listview_account, parent, false);
                holder = new ExportAccountHolder();
                holder.name = (TextView) rv.findViewById(R.id.excel_export_account_name);
                holder.info = (TextView) rv.findViewById(R.id.excel_export_account_info);
                holder.check = (ImageView) rv.findViewById(R.id.excel_export_account_check_image);
                rv.setTag(holder);
            } else {
                holder = (ExportAccountHolder) rv.getTag();
            }
            accountRow = (ExportAccountRow) row;
            holder.name.setText(accountRow.name);
            holder.info.setText(accountRow.info);
            holder.check.setVisibility(accountRow.checked ? View.VISIBLE : View.INVISIBLE);
        }
        return rv;
    }
}
