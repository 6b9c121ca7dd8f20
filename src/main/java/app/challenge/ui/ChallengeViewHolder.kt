/*
 * Base RecyclerView holder for challenge cards: subclasses render one progress and level through
 * bind and share the active-status test.
 */
package app.challenge.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.dao.PurchaseState
import app.quest.QuestLevel
import com.eldator.monny.android.challenge.model.ChallengeProgress
import quest.local.QuestLocalData

public abstract class ChallengeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * LOCKED and WAIT_ACCEPT count as inactive; any other status, FAILED and COMPLETED included,
     * counts as active.
     */
    public fun isActive(progress: ChallengeProgress): Boolean = when (progress.status) {
        PurchaseState.LOCKED, PurchaseState.WAIT_ACCEPT -> false
        else -> true
    }

    public abstract fun bind(
        local: QuestLocalData, progress: ChallengeProgress, detail: QuestLevel,
    )
}
