/*
 * Binds one challenge card from a quest level and its progress. It first pushes the level and
 * status into the data-binding variables. Only when isActive(progress) holds does it fill the
 * count text, progress bar, percent label and accepted date from RecordIncomeChallengeProgress. It
 * then builds the description, with a link span when a previous level name exists, and wires every
 * button to the shared QuestAdapter.QuestCallback.
 */
package app.challenge.ui

import android.text.method.LinkMovementMethod
import app.account.dao.PurchaseState
import app.databinding.ChallengeCardBindingBase
import app.quest.QuestAdapter
import app.quest.QuestLevel
import app.quest.RecordIncomeQuestKind
import app.util.DateFormatUtils
import com.eldator.monny.android.R
import com.eldator.monny.android.challenge.model.ChallengeProgress
import com.eldator.monny.android.challenge.model.RecordIncomeChallengeProgress
import quest.local.QuestLocalData

class ChallengeViewHolder2(
    val binding: ChallengeCardBindingBase,
    val callback: QuestAdapter.QuestCallback
) : ChallengeViewHolder(binding.root) {

    override fun bind(questLocalData: QuestLocalData, progress: ChallengeProgress, detail: QuestLevel) {
        val state = progress.status
        val context = binding.root.context

        binding.setChallengeProgress(detail)
        binding.setChallengeStatus(state)

        if (isActive(progress)) {
            // Both casts assume an active challenge is a record-income one; any other progress or
            // kind type throws ClassCastException here.
            val recordIncomeProgress = progress as RecordIncomeChallengeProgress
            val target = (detail.kind as RecordIncomeQuestKind).target
            // For example, currentCountByMonth 2 and target 5 yields "2/5" inserted into the
            // challenge_progress string.
            binding.levelText.text =
                context.resources.getString(R.string.challenge_progress, "${recordIncomeProgress.currentCountByMonth}/$target")
            binding.progressBar.progress = recordIncomeProgress.progress.toFloat()
            binding.progressLabel.text = "${recordIncomeProgress.progress}%"
            binding.titleText.text = DateFormatUtils.formatMonthDay(binding.root.context, recordIncomeProgress.acceptedDate)
        }

        // When there is no previous level name, the span argument is null and the description
        // carries no link.
        val advanceKey = QuestLevel.getPreviousLevelName(detail.levelName)

        binding.descriptionText.text = detail.describeProgress(
            binding.descriptionText.context,
            questLocalData,
            state,
            advanceKey?.let { ChallengeLinkSpan(it, callback) }
        )
        // Without this movement method the ChallengeLinkSpan would draw but ignore taps.
        binding.descriptionText.movementMethod = LinkMovementMethod.getInstance()

        // Applies pending binding values now rather than on the next frame, so a recycled card
        // never shows the earlier item's values.
        binding.executePendingBindings()

        binding.primaryButton.setOnClickListener {
            callback.onQuestAction(progress, detail)
        }
        binding.secondaryButton.setOnClickListener { callback.dismiss() }
        binding.claimButton.setOnClickListener {
            // Claim does nothing when no next level name exists; otherwise it marks the progress
            // as waiting before navigating.
            QuestLevel.getNextLevelName(progress.level)?.let {
                questLocalData.markNextLevelWaiting(progress)
                callback.goTo(it)
            }
        }
        binding.startButton.setOnClickListener { callback.dismiss() }
        // These two callbacks fire during bind itself, not on a click, so every rebind of a card
        // in these states calls them again.
        if (progress.status == PurchaseState.ACCEPTED) {
            callback.onQuestHelp(progress, detail)
        }
        if (progress.status == PurchaseState.AWAIT_COMPLETE) {
            callback.onQuestClick(progress, detail)
        }
        binding.rootLayout.setOnClickListener { callback.dismiss() }
        // Swallow clicks on the content so they don't reach the root layout's dismiss
        binding.contentLayout.setOnClickListener {}
    }
}
