/*
 * A DiffUtil callback for bottom-sheet items. Identity uses equals, and contents count as the same
 * when both items have the same class and id.
 */
package app.extensions

import androidx.recyclerview.widget.DiffUtil
import app.bottomsheet.ListItem

class ObjectDiffCallback : DiffUtil.ItemCallback<ListItem>() {
    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem) = isSameItem(oldItem, newItem)
    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem) = hasSameContents(oldItem, newItem)

    fun isSameItem(oldItem: ListItem, newItem: ListItem) = oldItem == newItem

    fun hasSameContents(oldItem: ListItem, newItem: ListItem): Boolean {
        if (oldItem::class != newItem::class) return false
        return oldItem.id == newItem.id
    }
}
