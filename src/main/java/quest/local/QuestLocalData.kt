package quest.local

import android.content.Context
import app.account.dao.PurchaseState
import app.quest.BudgetQuestKind
import app.quest.DurationChallengeType
import app.quest.QuestLevel
import app.quest.RecordIncomeQuestKind
import app.quest.SavingQuestKind
import com.eldator.monny.android.challenge.model.BudgetChallengeProgress
import com.eldator.monny.android.challenge.model.ChallengeProgress
import com.eldator.monny.android.challenge.model.DurationChallengeProgress
import com.eldator.monny.android.challenge.model.RecordIncomeChallengeProgress
import com.eldator.monny.android.challenge.model.SavingChallengeProgress
import app.account.dao.RecordStore
import app.dao.StatisticsDao
import app.util.getTodayMillis
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.DatabaseManager
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.runBlocking
import model.AchievementItem
import model.AchievementType

/**
 * The quest, achievement and diary data of the app, one per process (MonnyApplication.getRepository).
 * Each level's progress is kept as JSON in the "quest_local_data" preferences.
 */
class QuestLocalData(val context: Context) {

    private val prefs = context.getSharedPreferences("quest_local_data", Context.MODE_PRIVATE)
    private val gson = Gson()

    // Quest progress by level name ("A-1".."A-9") for the current round.
    val progressMap = mutableMapOf<String, ChallengeProgress>()

    private val progressFlows = QuestLevel.levels.associateWith { MutableSharedFlow<ChallengeProgress>(extraBufferCapacity = 16) }
    private val statusFlows = mutableMapOf<String, MutableStateFlow<PurchaseState>>()

    var gameRound = prefs.getInt("game_round", 0)

    /** Which of a level's three diary texts this round shows. */
    val diaryPath: Int get() = gameRound % 3

    val statusMap: Map<String, PurchaseState> get() = progressMap.mapValues { it.value.status }

    init {
        QuestLevel.getAllLevels().forEach { level ->
            val type = when (level.kind) {
                is DurationChallengeType -> DurationChallengeProgress::class.java
                is BudgetQuestKind -> BudgetChallengeProgress::class.java
                is RecordIncomeQuestKind -> RecordIncomeChallengeProgress::class.java
                is SavingQuestKind -> SavingChallengeProgress::class.java
            }
            val stored = prefs.getString("progress_" + level.levelName, null)
                ?.let { gson.fromJson(it, type) }
                ?.takeIf { it.validate() }
            val progress = stored ?: newProgress(level)
            progressMap[level.levelName] = progress
            statusFlows[level.levelName] = MutableStateFlow(progress.status)
        }
    }

    // Made after the progress is loaded, holding the focused progress from the start.
    private val focusedProgressLiveData =
        getFocusedProgress()?.let { MutableLiveData(it) } ?: MutableLiveData<ChallengeProgress>()

    private fun newProgress(level: QuestLevel): ChallengeProgress = when (level.kind) {
        is DurationChallengeType -> DurationChallengeProgress(level.levelName, PurchaseState.LOCKED)
        is BudgetQuestKind -> BudgetChallengeProgress(level.levelName, PurchaseState.LOCKED)
        is RecordIncomeQuestKind -> RecordIncomeChallengeProgress(level.levelName, PurchaseState.LOCKED)
        is SavingQuestKind -> SavingChallengeProgress(level.levelName, PurchaseState.LOCKED)
    }

    fun loadProgress(level: String, round: Int): ChallengeProgress? =
        if (round == gameRound) progressMap[level] else null

    fun setProgress(level: String, progress: ChallengeProgress) {
        progressMap[level] = progress
        prefs.edit().putString("progress_$level", gson.toJson(progress)).apply()
        statusFlows[level]?.value = progress.status
        progressFlows[level]?.tryEmit(progress)
        getFocusedProgress()?.let { focusedProgressLiveData.postValue(it) }
    }

    /**
     * The level the user is on: the last one, in order, that is open and not yet completed; once
     * every level is completed, A-9. Null while A-1 is still locked.
     */
    fun getFocusedProgress(): ChallengeProgress? {
        val open = QuestLevel.levels.mapNotNull { progressMap[it] }
            .lastOrNull { it.status != PurchaseState.LOCKED && it.status != PurchaseState.COMPLETED }
        return open ?: progressMap["A-9"]?.takeIf { it.status == PurchaseState.COMPLETED }
    }

    fun getFocusedLevel(): String? = getFocusedProgress()?.level

    /** True while A-1 is locked: the welcome dialog has not been accepted yet. */
    fun isFirstLevelLocked(): Boolean = progressMap[QuestLevel.levels.first()]?.status == PurchaseState.LOCKED

    /** Posts the focused level again, so the dashboard's quest bar shows it. */
    fun refresh() {
        getFocusedProgress()?.let { focusedProgressLiveData.postValue(it) }
    }

    fun getFocusedProgressLiveData(): LiveData<ChallengeProgress> = focusedProgressLiveData

    /** The focused level's icon; while no level is open, A-1's locked one. */
    fun getFocusedIconRes(): Int = getFocusedProgress()?.let { QuestLevel.findByLevelName(it.level)?.iconRes }
        ?: QuestLevel.QuestLevel1.stencilRes

    fun getProgressFlow(level: String): SharedFlow<ChallengeProgress>? = progressFlows[level]

    fun getStatusFlow(level: String): Flow<PurchaseState> = statusFlows.getValue(level)

    /** Null opens the first level (the welcome dialog was accepted); else the level after the given one. */
    fun markNextLevelWaiting(progress: ChallengeProgress?) {
        val next = if (progress == null) QuestLevel.levels.first()
        else QuestLevel.getNextLevelName(progress.level) ?: return
        progressMap[next]?.let {
            if (it.status == PurchaseState.LOCKED) it.toStatus(PurchaseState.WAIT_ACCEPT, this)
        }
    }

    fun markRoundStarted() {
        prefs.edit().putLong("round_started", System.currentTimeMillis()).apply()
    }

    fun markRoundCompleted() {
        gameRound += 1
        prefs.edit().putInt("game_round", gameRound).apply()
    }

    /** A new round: every level locked again, then A-1 waits to be accepted. */
    fun startNextRound() {
        QuestLevel.getAllLevels().forEach { setProgress(it.levelName, newProgress(it)) }
        markNextLevelWaiting(null)
    }

    fun getTitleForProgress(progress: ChallengeProgress): String =
        QuestLevel.findByLevelName(progress.level)?.let { context.getString(it.name) } ?: ""

    private fun completedLevels() = QuestLevel.getAllLevels()
        .filter { progressMap[it.levelName]?.status == PurchaseState.COMPLETED }

    fun buildAchievementList(): List<AchievementItem> = completedLevels().map {
        AchievementItem(context.getString(it.name), it.levelName, AchievementType.Achievement)
    }

    fun buildDiaryList(): List<AchievementItem> = completedLevels().map {
        AchievementItem(context.getString(it.diaryTextRes(diaryPath)), it.levelName, AchievementType.Diary)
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

        // The budget dialog's calls: a budget backs the accepted budget quest whose
        // progress names it; once it is saved or deleted that quest's copy is read again (null once
        // the budget is deleted).
        fun isBudgetAccepted(local: QuestLocalData, budgetId: String?): Boolean =
            acceptedBudgetQuest(local, budgetId) != null

        fun onBudgetSettled(local: QuestLocalData, budgets: RecordStore, budgetId: String?) {
            val progress = acceptedBudgetQuest(local, budgetId) ?: return
            val budget = runBlocking { budgets.findById(progress.budgetId) }
            local.setProgress(progress.level, progress.copy(budget = budget))
        }

        /**
         * A new entry was saved: an accepted day-count quest (A-1..A-5) counts today once, and its
         * progress is the counted days against the level's days.
         */
        fun updateFocusedLevelStatic(local: QuestLocalData) {
            val progress = local.getFocusedProgress() as? DurationChallengeProgress ?: return
            if (progress.status != PurchaseState.ACCEPTED) return
            val today = getTodayMillis()
            if (progress.countUpdatedDate >= today) return
            val duration = (QuestLevel.findByLevelName(progress.level)?.kind as? DurationChallengeType)?.duration ?: return
            val count = progress.currentCount + 1
            local.setProgress(progress.level, progress.copy(
                currentCount = count,
                countUpdatedDate = today,
                progress = (100 * count / duration).coerceAtMost(100)
            ))
        }

        /**
         * Income was recorded (or data imported): the accepted income quest recounts the
         * months with income since it was accepted, against its target.
         */
        fun refreshRecordIncome(local: QuestLocalData, dao: StatisticsDao) {
            val progress = local.progressMap["A-8"] as? RecordIncomeChallengeProgress ?: return
            if (progress.status != PurchaseState.ACCEPTED) return
            val target = (QuestLevel.findByLevelName("A-8")?.kind as? RecordIncomeQuestKind)?.target ?: return
            val count = runBlocking { dao.countIncomeMonthsSince(progress.acceptedDate) }.coerceAtMost(target)
            local.setProgress("A-8", progress.copy(currentCountByMonth = count, progress = 100 * count / target))
        }

        fun recordIncomeEntry(local: QuestLocalData, dao: StatisticsDao) = refreshRecordIncome(local, dao)

        private fun acceptedBudgetQuest(local: QuestLocalData, budgetId: String?): BudgetChallengeProgress? =
            listOf("A-6", "A-7").mapNotNull { local.progressMap[it] as? BudgetChallengeProgress }
                .firstOrNull { budgetId != null && it.budgetId == budgetId && it.status == PurchaseState.ACCEPTED }
    }
}
