/*
 * A DiffUtil callback for dashboard items. Both checks return false when the type fields differ,
 * then branch on the old item's subclass. isSameItem decides identity, and hasSameContents decides
 * whether an item that matched needs rebinding.
 */
package app.extensions

import androidx.recyclerview.widget.DiffUtil
import app.dashboard.DashboardListItem

class ItemDiffCallback : DiffUtil.ItemCallback<DashboardListItem>() {
    override fun areItemsTheSame(oldItem: DashboardListItem, newItem: DashboardListItem) = isSameItem(oldItem, newItem)
    override fun areContentsTheSame(oldItem: DashboardListItem, newItem: DashboardListItem) = hasSameContents(oldItem, newItem)

    fun isSameItem(oldItem: DashboardListItem, newItem: DashboardListItem): Boolean {
        // type checking first
        if (oldItem.type != newItem.type) return false
        // Headers and entries match only when fully equal. Placeholders, ads, cycle separators and
        // the more item match on type alone, which leaves change detection to hasSameContents.
        return when (oldItem) {
            is DashboardListItem.HeaderItem -> oldItem == newItem
            is DashboardListItem.EntryPlaceholderItem -> true
            is DashboardListItem.EntryItem -> oldItem == newItem
            is DashboardListItem.NativeAdItem,
            is DashboardListItem.NativeAdMediumItem,
            is DashboardListItem.CycleSeparatorItem,
            is DashboardListItem.MoreItem -> true
            else -> false
        }
    }

    fun hasSameContents(oldItem: DashboardListItem, newItem: DashboardListItem): Boolean {
        if (oldItem.type != newItem.type) return false
        // The casts assume that an equal type means the same subclass; if it does not, they throw
        // ClassCastException. Entries compare only date and description, so changes to other
        // fields count as unchanged. The more item is never reported as changed.
        return when (oldItem) {
            is DashboardListItem.HeaderItem -> oldItem.date == (newItem as DashboardListItem.HeaderItem).date
            is DashboardListItem.EntryPlaceholderItem -> oldItem.date == (newItem as DashboardListItem.EntryPlaceholderItem).date
            is DashboardListItem.EntryItem -> oldItem.date == (newItem as DashboardListItem.EntryItem).date &&
                    oldItem.entry.description == newItem.entry.description
            is DashboardListItem.NativeAdItem -> oldItem.adUnitResId == (newItem as DashboardListItem.NativeAdItem).adUnitResId
            is DashboardListItem.NativeAdMediumItem -> oldItem.adUnitResId == (newItem as DashboardListItem.NativeAdMediumItem).adUnitResId
            is DashboardListItem.CycleSeparatorItem -> oldItem.date == (newItem as DashboardListItem.CycleSeparatorItem).date
            is DashboardListItem.MoreItem -> true
            else -> false
        }
    }
}
