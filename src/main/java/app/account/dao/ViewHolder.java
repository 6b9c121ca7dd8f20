package app.account.dao;

import android.widget.TextView;

/**
 * Groups the per-row holders that the report adapter stores in each view's tag. Each inner class
 * keeps the views of one row layout, so they are looked up once at inflation. As inner classes,
 * they need an enclosing ViewHolder to be created.
 */
public class ViewHolder {
    public class SummaryViewHolder extends ViewHolder {
        public TextView titleView;
        public TextView amountView;
    }

    public class HeaderViewHolder extends ViewHolder {
        public TextView titleView;
        public TextView amountView;
    }

    public class CategoryItemHolder extends ViewHolder {
        public TextView dateView;
        public TextView categoryView;
        public TextView amountView;
        /**
         * Carries the row's note, which the adapter stores without displaying it.
         */
        public String note;
    }

    public class IdSummaryViewHolder extends ViewHolder {
        public TextView titleView;
        public TextView amountView;
        /**
         * Both ids are copied from the bound IdSummaryItem.
         */
        public int firstId;
        public int secondId;
    }
}
