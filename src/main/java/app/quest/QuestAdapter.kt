/*
 * Shows a list of ChallengeProgress items in a RecyclerView, one card per quest level. Each item's
 * level string is looked up with QuestLevel.findByLevelName. getItemViewType turns that level's
 * kind into a layout resource id, and onCreateViewHolder inflates that same id with data binding
 * and picks the matching holder class. onBindViewHolder then hands the holder the shared
 * QuestLocalData, the progress and the level. The single QuestCallback given to the constructor is
 * passed to every holder the adapter creates, so actions on any card reach the same listener.
 */
package app.quest

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.challenge.ui.BudgetChallengeViewHolder
import app.challenge.ui.ChallengeViewHolder
import app.challenge.ui.DurationChallengeViewHolder
import app.challenge.ui.ChallengeViewHolder2
import app.challenge.ui.SavingChallengeViewHolder
import app.databinding.ChallengeCardBindingBase
import app.databinding.ChallengeDetailBinding
import app.databinding.ChallengeItemBindingBase
import app.databinding.QuestChallengeBindingBase
import com.eldator.monny.android.R
import com.eldator.monny.android.challenge.model.BudgetChallengeProgress
import com.eldator.monny.android.challenge.model.ChallengeProgress
import com.eldator.monny.android.challenge.model.SavingChallengeProgress
import quest.local.QuestLocalData

class QuestAdapter(
    private val questLocalData: QuestLocalData,
    private val callback: QuestCallback
) : ListAdapter<ChallengeProgress, ChallengeViewHolder>(
    QuestDiffCallback()
) {

    /**
     * Tells ListAdapter how to diff new lists. Items are matched by level name alone, so two
     * progresses with the same level count as one row. A matched row is rebound only when equals
     * reports a change.
     */
    class QuestDiffCallback : DiffUtil.ItemCallback<ChallengeProgress>() {
        override fun areContentsTheSame(
            oldItem: ChallengeProgress,
            newItem: ChallengeProgress
        ) = oldItem == newItem

        override fun areItemsTheSame(
            oldItem: ChallengeProgress,
            newItem: ChallengeProgress
        ) = oldItem.level == newItem.level
    }

    /**
     * Resolves the item's level and binds it. An item whose level string is not one of A-1 to A-9
     * throws IllegalStateException instead of showing an empty card.
     */
    fun bindItem(holder: ChallengeViewHolder, position: Int) {
        with(getItem(position)) {
            QuestLevel.findByLevelName(level)?.let {
                holder.bind(questLocalData, this, it)
            } ?: throw IllegalStateException("Unexpected progress without detail")
        }
    }

    /**
     * Receives the user actions from the holders, and one instance is shared by all rows. goTo
     * defaults fromInside to true when callers leave it out.
     */
    interface QuestCallback {
        fun goTo(route: String, fromInside: Boolean = true)
        fun onQuestClick(progress: ChallengeProgress, level: QuestLevel)
        fun onQuestAction(progress: ChallengeProgress, level: QuestLevel)
        fun onQuestHelp(progress: ChallengeProgress, level: QuestLevel)
        fun onSavingDetail(progress: SavingChallengeProgress)
        fun onBudgetDetail(progress: BudgetChallengeProgress)
        fun dismiss()
    }

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
     * directly. For example, level A-8 has RecordIncomeQuestKind and gets
     * item_record_income_quest. The when covers every QuestKind subclass plus null, which means an
     * unknown level and throws.
     */
    override fun getItemViewType(position: Int): Int {
        with(QuestLevel.findByLevelName(getItem(position).level)) {
            return when (this?.kind) {
                is DurationChallengeType -> R.layout.item_duration_quest
                is BudgetQuestKind -> R.layout.item_budget_quest
                is RecordIncomeQuestKind -> R.layout.item_record_income_quest
                null -> {
                    throw IllegalStateException("unexpected level missing detail")
                }
                is SavingQuestKind -> {
                    R.layout.item_saving_quest
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeViewHolder =
        when (viewType) {
            R.layout.item_duration_quest -> {
                DurationChallengeViewHolder(
                    DataBindingUtil.inflate<ChallengeItemBindingBase>(
                        LayoutInflater.from(parent.context),
                        viewType,
                        parent,
                        false
                    ),
                    callback
                )
            }
            R.layout.item_record_income_quest -> {
                ChallengeViewHolder2(
                    DataBindingUtil.inflate<ChallengeCardBindingBase>(
                        LayoutInflater.from(parent.context),
                        viewType,
                        parent,
                        false
                    ),
                    callback
                )
            }
            R.layout.item_budget_quest -> {
                BudgetChallengeViewHolder(
                    DataBindingUtil.inflate<ChallengeDetailBinding>(
                        LayoutInflater.from(parent.context),
                        viewType,
                        parent, false
                    ),
                    callback
                )
            }
            R.layout.item_saving_quest -> {
                SavingChallengeViewHolder(
                    DataBindingUtil.inflate<QuestChallengeBindingBase>(
                        LayoutInflater.from(parent.context), viewType, parent, false
                    ), callback
                )
            }
            else -> TODO("not support")
        }

    override fun onBindViewHolder(holder: ChallengeViewHolder, position: Int) {
        bindItem(holder, position)
    }
}
