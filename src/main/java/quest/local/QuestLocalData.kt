package quest.local

import android.content.Context
import com.eldator.monny.android.challenge.model.ChallengeProgress
import com.eldator.monny.android.challenge.model.SavingChallengeProgress
import app.account.dao.RecordStore
import app.data.DatabaseManager

/**
 * The quest, achievement and diary data of the app, one per process (MonnyApplication.getRepository).
 */
class QuestLocalData(val context: Context) {

    // Quest progress by level name ("A-1".."A-9") for the current round; the quest screens fill it.
    val progressMap = mutableMapOf<String, ChallengeProgress>()

    var gameRound = 0

    fun loadProgress(level: String, round: Int): ChallengeProgress? =
        if (round == gameRound) progressMap[level] else null

    fun setProgress(level: String, progress: ChallengeProgress) {
        progressMap[level] = progress
    }

    companion object {
        /**
         * Called after a saving was edited or deleted: the accepted A-9 quest that follows it keeps
         * a copy of the saving, which is read again (null once the saving is deleted).
         */
        suspend fun refreshSaving(data: QuestLocalData, store: RecordStore?, savingId: String) {
            val progress = data.loadProgress("A-9", data.gameRound) as? SavingChallengeProgress ?: return
            if (progress.savingId != savingId) return
            val saving = DatabaseManager.getInstance().getDatabase().savingDao().findSavingById(savingId)
            data.setProgress("A-9", progress.copy(saving = saving))
        }

        // The budget dialog's calls. No quest follows a budget until the quest screens store their
        // progress here, so no budget backs an accepted quest and a settled one has none to update.
        fun isBudgetAccepted(local: QuestLocalData, budgetId: String?): Boolean = false

        fun onBudgetSettled(local: QuestLocalData, budgets: RecordStore, budgetId: String?) {}
    }
}
