/*
 * Renders a saving challenge card from its progress and level data and routes its controls to the
 * quest callback. Status and percentage are set for every status. When the challenge is active and
 * has a saving goal, finished states show the goal name, target and duration. Running states show
 * the balance, the amount left and a percentage, plus a card click that opens the saving detail.
 * The description links to the previous level when one exists.
 */
package app.challenge.ui

import android.text.method.LinkMovementMethod
import app.account.dao.PurchaseState
import app.databinding.QuestChallengeBindingBase
import app.quest.QuestAdapter
import app.quest.QuestLevel
import com.eldator.monny.android.R
import com.eldator.monny.android.challenge.model.ChallengeProgress
import com.eldator.monny.android.challenge.model.SavingChallengeProgress
import quest.local.QuestLocalData

public class SavingChallengeViewHolder(
    @JvmField public val binding: QuestChallengeBindingBase,
    @JvmField public val callback: QuestAdapter.QuestCallback,
) : ChallengeViewHolder(binding.root)
{
    override fun bind(
        local: QuestLocalData, progress: ChallengeProgress, detail: QuestLevel,
    ) {
        val status = progress.status
        val context = binding.root.context

        binding.setChallenge(detail)
        binding.setStatus(status)
        binding.progressBar.progress = progress.progress.toFloat()
        binding.percentText.text = "${progress.progress}%"

        if (isActive(progress)) {
            // Reached only for statuses other than LOCKED and WAIT_ACCEPT; progress must then be a
            // SavingChallengeProgress or the cast throws.
            val goal = (progress as SavingChallengeProgress).saving
            if (goal != null) {
                // FAILED and COMPLETED fill identical summary fields; all other active statuses
                // fill the running view.
                when (progress.status) {
                    PurchaseState.FAILED -> {
                        binding.subtitleText.text = goal.saving.name
                        binding.hintText.text = goal.formattedValue(goal.saving.goalAmount, context)
                        binding.detailText.text = goal.durationWith(context)
                    }
                    PurchaseState.COMPLETED -> {
                        binding.subtitleText.text = goal.saving.name
                        binding.hintText.text = goal.formattedValue(goal.saving.goalAmount, context)
                        binding.detailText.text = goal.durationWith(context)
                    }
                    else -> {
                        binding.durationText.text = goal.formattedValue(goal.saving.goalAmount, context)
                        binding.balanceText.text = goal.durationWith(context)
                        binding.nameText.text = context.resources.getString(
                            R.string.saving_quest_title,
                            goal.saving.name)

                        val currentBalance = progress.balance
                        val goalAmount = goal.saving.goalAmount
                        // remain is clamped at zero but percent is not: with goal 500 and balance
                        // 200, remain is 300 and the label reads 40%; with balance 600, remain is
                        // 0 and the label reads 120%.
                        val remain = (goalAmount - currentBalance).coerceAtLeast(0.0)
                        val percent = currentBalance.toDouble() / goalAmount.toDouble()
                        binding.goalText.text = goal.formattedValue(currentBalance, context)
                        binding.amountText.text = goal.formattedValue(remain, context)
                        binding.lockedLabel.text = "${(100.0 * percent).toInt()}%"

                        binding.cardView.setOnClickListener {
                            callback.onSavingDetail(progress)
                        }
                    }
                }
            }
        }

        val description = detail.describeProgress(
            binding.titleText.context,
            local,
            status,
            QuestLevel.getPreviousLevelName(detail.levelName)?.let { l ->
                ChallengeLinkSpan(l, callback)
            },
        )

        binding.titleText.text = description
        // LinkMovementMethod on titleText is what makes a ChallengeLinkSpan in the description
        // respond to taps.
        binding.titleText.movementMethod = LinkMovementMethod.getInstance()
        binding.executePendingBindings()
        binding.acceptButton.setOnClickListener {
            callback.onQuestAction(progress, detail)
        }
        binding.shareButton.setOnClickListener {
            callback.dismiss()
        }
        binding.purchaseButton.setOnClickListener {
            // On the last level (no next level name) Next ends the round.
            QuestLevel.getNextLevelName(progress.level)
                ?: callback.goTo("nextRound")
        }
        binding.actionButton.setOnClickListener {
            callback.dismiss()
        }
        // These are called during bind, not on a click, so every rebind in these statuses calls
        // them again.
        if (progress.status == PurchaseState.ACCEPTED) {
            callback.onQuestHelp(progress, detail)
        }
        if (progress.status == PurchaseState.AWAIT_COMPLETE) {
            callback.onQuestClick(progress, detail)
        }
        binding.topLayout.setOnClickListener {
            callback.dismiss()
        }
        binding.bottomLayout.setOnClickListener {
            // do nothing to prevent pass closing event to parent.
        }
    }
}
