/*
 * A DiffUtil callback for savings with their accounts. Items match only when equal as a whole, and
 * contents count as unchanged whenever the saving keys agree.
 */
package app.extensions

import androidx.recyclerview.widget.DiffUtil
import com.eldator.monny.android.model.db.SavingWithAccounts

class SavingDiffCallback : DiffUtil.ItemCallback<SavingWithAccounts>() {
        override fun areItemsTheSame(oldItem: SavingWithAccounts, newItem: SavingWithAccounts) = isSameItem(oldItem, newItem)
        override fun areContentsTheSame(oldItem: SavingWithAccounts, newItem: SavingWithAccounts) = hasSameContents(oldItem, newItem)

        fun isSameItem(oldItem: SavingWithAccounts, newItem: SavingWithAccounts) = oldItem == newItem

        fun hasSameContents(oldItem: SavingWithAccounts, newItem: SavingWithAccounts): Boolean {
            return oldItem.saving.key == newItem.saving.key
        }
    }
