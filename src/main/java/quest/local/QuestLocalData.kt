package quest.local

import android.content.Context
import com.eldator.monny.android.challenge.model.ChallengeProgress
import app.account.dao.RecordStore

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
         * Called after a saving was edited or deleted, so a quest that follows it can recount.
         * No quest follows a saving until the quest screens store their progress here.
         */
        fun refreshSaving(data: QuestLocalData, store: RecordStore?, savingId: String) {
        }
    }
}
