/*
 * Turns cursor rows of entries into a list of ItemInfo objects and shows them as list rows with
 * date, description, coloured amount and an optional icon. loadEntries fills the list and notifies
 * the view, and getView later reads that list. Rows reuse recycled views through the tag-stored
 * EntryViewHolder.
 */
package app.account.dao;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldator.monny.android.R;

import app.util.CategoryLookup;
import app.util.DateFormatUtils;
import app.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

public class EntryListAdapter extends BaseAdapter {

    /**
     * Used by loadEntries for date formatting and by getView for colours.
     */
    public Context context;
    /**
     * Filled only by loadEntries; getCount, getItem and getView all read from it.
     */
    public List<ItemInfo> entries;
    public LayoutInflater inflater;
    public MoneyFormatter formatter;

    public EntryListAdapter(Context context) {

        this.context = context;
        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        entries = new ArrayList<>();
        formatter = MoneyFormatter.INSTANCE;
    }

    @Override
    public ItemInfo getItem(int position) {

        return entries.get(position);
    }

	/**
	 * Reads from the cursor's current position with moveToNext, so a fresh cursor yields every
	 * row. A null cursor leaves the old list and skips the notification.
	 */
	public void loadEntries(Cursor c) {

        if (c == null) {

            return;
        }

        // Old entries are dropped so a reload replaces the list.
        entries.clear();
            while (c.moveToNext()) {
                ItemInfo item = new ItemInfo();
                item.date = DateFormatUtils.formatDateTimeLong(context, c.getLong(c.getColumnIndex("entryDate")));
                item.categoryType = c.getInt(c.getColumnIndex("categoryType"));
                item.categoryId = c.getInt(c.getColumnIndex("categoryID"));
                item.id = c.getString(c.getColumnIndex("id"));
                // Only the presence of the blob is kept, not the image data.
                item.hasPhoto = (c.getBlob(c.getColumnIndex("photoData")) != null);
                String entryDescription = c.getString(c.getColumnIndex("entryDescription"));
                if (entryDescription == null || entryDescription.length() == 0) {
                    // fall back to the category's name when the entry has no description
                    entryDescription = CategoryLookup.getCategory(item.categoryType, item.categoryId).label;
                }
                item.description = entryDescription;
                item.amount = c.getDouble(c.getColumnIndex("amount"));
                // Any positive foreign key marks the entry as repeating.
                item.repeating = (c.getLong(c.getColumnIndex("repeat_f_key")) > 0);
                entries.add(item);
            }
        // Makes the attached list view call getCount and getView again with the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return entries.size();
    }

    /**
     * Returns the row position, not the entry's id column.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EntryViewHolder viewHolder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_entry, parent, false);
            viewHolder = new EntryViewHolder();
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.amount);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (EntryViewHolder) convertView.getTag();
        }

        ItemInfo item = entries.get(position);
        viewHolder.dateView.setText(item.date);
        viewHolder.nameView.setText(item.description);

        // Category type 0 shows the amount in green; any other type shows it in red.
        if (item.categoryType == 0) {

            viewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.mn_green2));
        } else {

            viewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
        }

        // Repeating wins over photo: an entry with both shows only the repeat icon.
        if (entries.get(position).repeating) {

            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_repeat, 0);
        } else if (entries.get(position).hasPhoto) {

            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_camera_small, 0);
        } else {

            // Clearing is needed because a recycled view still carries the icon of the row it
            // showed before.
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        viewHolder.amountView.setText(formatter.formatWithSymbol(item.amount));

        return convertView;
    }

    public class EntryViewHolder {

        public TextView dateView;
        public TextView amountView;
        public TextView nameView;
    }
}
