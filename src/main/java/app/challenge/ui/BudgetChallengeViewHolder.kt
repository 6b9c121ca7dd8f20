/*
 * Fills a challenge detail card for a budget challenge from its progress, level data and local
 * quest state, and wires its controls to the quest callback. Stats, round status and percentage
 * are set for every status. Budget figures appear only when the challenge is active and has a
 * budget: finished challenges get a short summary, and running ones get a live spend breakdown
 * plus a card click that opens the budget detail. The progress description can link back to the
 * previous level through ChallengeLinkSpan.
 */
package app.challenge.ui

import android.text.method.LinkMovementMethod
import app.account.dao.PurchaseState
import app.databinding.ChallengeDetailBinding
import app.quest.QuestAdapter
import app.quest.QuestLevel
import com.eldator.monny.android.R
import com.eldator.monny.android.challenge.model.BudgetChallengeProgress
import com.eldator.monny.android.challenge.model.ChallengeProgress
import quest.local.QuestLocalData

public class BudgetChallengeViewHolder(
    @JvmField public val binding: ChallengeDetailBinding,
    @JvmField public val callback: QuestAdapter.QuestCallback,
) : ChallengeViewHolder(binding.getRoot())
{
    override fun bind(
        local: QuestLocalData, progress: ChallengeProgress, detail: QuestLevel,
    ) {
        val status = progress.status
        val context = binding.root.context

        binding.setStatsViewModel(detail)
        binding.setRoundViewModel(status)
        binding.progressBar.progress = progress.progress.toFloat()
        binding.levelText.text = "${progress.progress}%"
        // isActive excludes LOCKED and WAIT_ACCEPT; inside this block progress is cast to
        // BudgetChallengeProgress, so a progress of any other type throws ClassCastException here.
        if (isActive(progress)) {
            val actual = (progress as BudgetChallengeProgress).budget
            if (actual != null) {
                // COMPLETED and FAILED fill the same three summary fields; every other active
                // status fills the running view below.
                when (progress.status) {
                    PurchaseState.COMPLETED -> {
                        binding.nameText.text = actual.accountNames
                        binding.amountText.text = actual.formattedAmount(context)
                        binding.rankText.text = actual.durationWith(context)

                    }
                    PurchaseState.FAILED -> {
                        binding.nameText.text = actual.accountNames
                        binding.amountText.text = actual.formattedAmount(context)
                        binding.rankText.text = actual.durationWith(context)

                    }
                    else -> {
                        binding.titleText.text = actual.formattedAmount(context)
                        binding.subtitleText.text = actual.durationWith(context)
                        binding.categoryText.text = context.resources.getString(
                            R.string.budget_quest_title,
                            actual.accountNames)

                        val used = actual.formattedValue(progress.expense, context)
                        binding.descriptionText.text = used

                        // percent is the share of the budget still left, not the share spent, so
                        // the label falls as expense grows; remain is not clamped, so spending
                        // past the budget makes both the amount and the label negative.
                        val remain = actual.budget.amount - progress.expense
                        val percent = (remain) / (actual.budget.amount)
                        binding.amountText.text = actual.formattedValue(remain, context)
                        binding.progressLabel.text = "${(100.0 * percent).toInt()}%"

                        binding.card.setOnClickListener {
                            callback.onBudgetDetail(progress as BudgetChallengeProgress)
                        }
                    }
                }
            }
        }

        // The previous level's name, when one exists, becomes a clickable span in the description;
        // setting LinkMovementMethod on countText is what lets that span receive taps.
        val description = detail.describeProgress(
            binding.countText.context,
            local,
            status,
            QuestLevel.getPreviousLevelName(detail.levelName)?.let { l ->
                ChallengeLinkSpan(l, callback)
            })

        binding.countText.text = description
        binding.countText.movementMethod = LinkMovementMethod.getInstance()
        binding.executePendingBindings()

        binding.actionButton.setOnClickListener {
            callback.onQuestAction(progress, detail)
        }
        binding.tertiaryButton.setOnClickListener {
            callback.dismiss()
        }
        // Acts only when a next level exists: local data marks it waiting first, then the callback
        // navigates to it; on the last level the click does nothing.
        binding.secondaryButton.setOnClickListener {
            // to next level.
            QuestLevel.getNextLevelName(progress.level)?.let { next ->
                local.markNextLevelWaiting(progress)

                callback.goTo(next)
            }
        }
        binding.primaryButton.setOnClickListener {
            callback.dismiss()
        }
        // These callbacks run during bind itself, not on a click, so each rebind with an ACCEPTED
        // or AWAIT_COMPLETE status calls them again.
        if (progress.status == PurchaseState.ACCEPTED) {
            callback.onQuestHelp(progress, detail)
        }
        if (progress.status == PurchaseState.AWAIT_COMPLETE) {
            callback.onQuestClick(progress, detail)
        }
        //# parent layout
        binding.headerLayout.setOnClickListener {
            callback.dismiss()
        }
        // do nothing to prevent pass closing event to parent.
        binding.contentLayout.setOnClickListener {}
    }

}
