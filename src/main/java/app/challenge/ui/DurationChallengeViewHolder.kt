/*
 * Renders a duration challenge card. The level and status always go to the binding, while the day
 * count, percentage and accepted date are filled only for active challenges. The description may
 * link to the previous level. The buttons route to the quest callback, and the claim button moves
 * to the next level after marking it waiting in local quest data.
 */
package app.challenge.ui

import android.text.method.LinkMovementMethod
import app.account.dao.PurchaseState
import app.databinding.ChallengeItemBindingBase
import app.quest.DurationChallengeType
import app.quest.QuestAdapter
import app.quest.QuestLevel
import app.util.DateFormatUtils
import com.eldator.monny.android.R
import com.eldator.monny.android.challenge.model.ChallengeProgress
import com.eldator.monny.android.challenge.model.DurationChallengeProgress
import quest.local.QuestLocalData

public class DurationChallengeViewHolder(
    @JvmField public val binding: ChallengeItemBindingBase,
    @JvmField public val callback: QuestAdapter.QuestCallback,
) : ChallengeViewHolder(binding.root)
{

    override fun bind(
        local: QuestLocalData, progress: ChallengeProgress, detail: QuestLevel,
    ) {
        val status = progress.status

        val context = binding.root.context

        binding.setChallengeProgress(detail)
        binding.setChallengeStatus(status)

        if (isActive(progress)) {
            // Smart-cast statement: an active progress must be a DurationChallengeProgress, and
            // detail.kind below must be a DurationChallengeType, or bind throws
            // ClassCastException.
            progress as DurationChallengeProgress
            (detail.kind as DurationChallengeType).apply {
                // Inside apply, duration comes from the challenge type; with currentCount 3 and
                // duration 7 the string argument is "3/7".
                binding.levelText.text = context.resources.getString(
                    R.string.challenge_progress,
                    "${progress.currentCount}/${duration}")
            }
            binding.progressBar.progress = progress.progress.toFloat()
            binding.progressLabel.text = "${progress.progress}%"
            binding.lockedLabel.text = DateFormatUtils.formatMonthDay(
                binding.root.context, progress.acceptedDate)
        }

        val description = detail.describeProgress(
            binding.descriptionText.context,
            local,
            status,
            QuestLevel.getPreviousLevelName(detail.levelName)?.let { l ->
                ChallengeLinkSpan(l, callback)
            })

        binding.descriptionText.text = description
        binding.descriptionText.movementMethod = LinkMovementMethod.getInstance()
        binding.executePendingBindings()
        binding.acceptButton.setOnClickListener {
            callback.onQuestAction(progress, detail)
        }
        binding.waitButton.setOnClickListener {
            callback.dismiss()
        }
        // Acts only when a next level exists; marking it waiting comes before navigation, and on
        // the last level the click does nothing.
        binding.claimButton.setOnClickListener {
            // to next level.
            QuestLevel.getNextLevelName(progress.level)?.let { next ->
                local.markNextLevelWaiting(progress)

                callback.goTo(next)
            }
        }
        binding.startButton.setOnClickListener {
            callback.dismiss()
        }
        // These run at bind time rather than on a click, so rebinding with the same status repeats
        // them.
        if (progress.status == PurchaseState.ACCEPTED) {
            callback.onQuestHelp(progress, detail)
        }
        if (progress.status == PurchaseState.AWAIT_COMPLETE) {
            callback.onQuestClick(progress, detail)
        }
        //# parent layout
        binding.rootLayout.setOnClickListener {
            callback.dismiss()
        }
        // do nothing to prevent pass closing event to parent.
        binding.contentLayout.setOnClickListener {}
    }

}
