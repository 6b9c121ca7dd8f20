/*
 * Models the rows of the dashboard list as a sealed hierarchy in which each subclass passes its
 * own fixed DashboardItemType, which the adapter uses as the view type and to decide which
 * subclass to cast to. HeaderItem is a data class with generated equality, EntryItem defines its
 * own equality over selected fields, and the remaining classes use identity equality.
 */
package app.dashboard

import androidx.annotation.StringRes
import app.account.dao.EntryTable

sealed class DashboardListItem(
    val type: DashboardItemType
) {

    data class HeaderItem(
        val date: Long,
        val sum: Double,
        val expanded: Boolean
    ) : DashboardListItem(DashboardItemType.Header)

    data class EntryItem(
        val date: Long,
        val entry: EntryTable.Entry,
        val isLast: Boolean
    ) : DashboardListItem(DashboardItemType.Entry) {

        /**
         * Computed from the entry on each access, not stored.
         */
        val description: String
            get() = entry.displayName()

        /**
         * Equal when date, isLast and the entry's id, amount, categoryId, hasPhoto and isRepeat
         * all match; other entry fields are not compared.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as EntryItem

            if (date != other.date) return false
            if (isLast != other.isLast) return false
            if (entry.id != other.entry.id ||
                entry.amount != other.entry.amount ||
                entry.categoryId != other.entry.categoryId ||
                entry.hasPhoto != other.entry.hasPhoto ||
                entry.isRepeat != other.entry.isRepeat
            ) return false

            return true
        }

        /**
         * Uses only entry.id, which stays consistent with equals because equal items always share
         * an id.
         */
        override fun hashCode(): Int {
            return entry.id.hashCode()
        }
    }

    /**
     * Plain classes: two instances are equal only if they are the same object.
     */
    class EntryPlaceholderItem(
        val date: Long
    ) : DashboardListItem(DashboardItemType.EntryPlaceholder)

    class CycleSeparatorItem(
        val date: Long
    ) : DashboardListItem(DashboardItemType.CycleSeparator)

    class MoreItem : DashboardListItem(DashboardItemType.More)

    class NativeAdItem(
        @StringRes val adUnitResId: Int
    ) : DashboardListItem(DashboardItemType.NativeAd)

    class NativeAdMediumItem(
        @StringRes val adUnitResId: Int,
        val name: String
    ) : DashboardListItem(DashboardItemType.NativeAdMedium)
}
