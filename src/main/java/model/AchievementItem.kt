package model

import androidx.recyclerview.widget.DiffUtil

/** One row of the achievement list: a completed level, or its diary text. */
data class AchievementItem(val name: String, val number: String, val type: AchievementType)

enum class AchievementType { Achievement, Diary }

class AchievementDiffCallback : DiffUtil.ItemCallback<AchievementItem>() {
    override fun areItemsTheSame(oldItem: AchievementItem, newItem: AchievementItem) =
        oldItem.number == newItem.number && oldItem.type == newItem.type

    override fun areContentsTheSame(oldItem: AchievementItem, newItem: AchievementItem) = oldItem == newItem
}
