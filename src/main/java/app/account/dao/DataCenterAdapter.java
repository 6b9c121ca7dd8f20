/*
 * Feeds a pinned-section list from one flat list that mixes ListHeader and ListItem objects.
 * getItemViewType classifies each entry as header (0) or item (1), and isItemViewTypePinned makes
 * headers stick at the top while scrolling. getView inflates the matching layout and stores its
 * child views in a holder set as the view's tag, so recycled rows skip findViewById.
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

public class DataCenterAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Set to 0 and 1, the same values getItemViewType returns for headers and items.
     */
    public final int headerViewType;
    public final int itemViewType;
    public Context context;
    public LayoutInflater inflater;
    public List items;

    public static class ListHeader {
        public String title;
    }

    public static class ListHeaderHolder {
        public TextView title;
    }

    /**
     * enabled picks the active or inactive circle background behind the icon, and showInfo toggles
     * the info image.
     */
    public static class ListItem {
        public int iconResId;
        public String name;
        public boolean enabled = false;
        public boolean showInfo;
        public int typeId;
    }

    public static class ListItemHolder {
        public ImageView icon;
        public TextView name;
        public ImageView info;

        public ListItemHolder() {
        }
    }

    public DataCenterAdapter(Context context, List items) {
        this.headerViewType = 0;
        this.itemViewType = 1;
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The previous list object is emptied before the new one is stored, so a caller still holding
     * it sees it cleared.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Positions serve as ids, so an id does not follow its entry when the list changes.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Any object that is not a ListHeader counts as an item and is later cast to ListItem, so
     * entries must be one of these two types.
     */
    public int getItemViewType(int position) {
        return this.items.get(position) instanceof ListHeader ? 0 : 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;
        // The list only hands back a convertView of the same view type as the position, so its tag
        // holds the matching holder class.
        if (getItemViewType(position) == 0) {
            ListHeaderHolder headerHolder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.data_center_listview_header, parent, false);
                headerHolder = new ListHeaderHolder();
                headerHolder.title = (TextView) convertView.findViewById(R.id.data_center_listview_header_title);
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (ListHeaderHolder) convertView.getTag();
            }
            headerHolder.title.setText(((ListHeader) this.items.get(position)).title);
        } else {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.data_center_listview_item, parent, false);
                holder = new ListItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.data_center_lv_icon);
                holder.name = (TextView) convertView.findViewById(R.id.data_center_lv_name);
                holder.info = (ImageView) convertView.findViewById(R.id.data_center_lv_information);
                convertView.setTag(holder);
            } else {
                holder = (ListItemHolder) convertView.getTag();
            }
            ListItem item = (ListItem) this.items.get(position);
            holder.icon.setImageResource(item.iconResId);
            holder.name.setText(item.name);
            if (item.enabled) {
                holder.icon.setBackgroundResource(R.drawable.bg_data_center_circle);
            } else {
                holder.icon.setBackgroundResource(R.drawable.bg_data_center_circle_inactive);
            }
            if (item.showInfo) {
                holder.info.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the info image's space, so rows keep the same
                // layout whether or not it is shown.
                holder.info.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
}
