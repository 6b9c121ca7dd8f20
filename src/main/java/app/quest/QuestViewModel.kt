/*
 * Moves each level of a fixed quest sequence through accepted, awaiting-completion and completed
 * or failed states. Accepting or refreshing a challenge computes a new progress value and writes
 * it to QuestLocalData. That value comes from a previous level's duration, budget or saving totals
 * from the repository, or an income count. loadAllChallenges collects each level's progress flow,
 * replaces that level's entry in progressList and publishes the old and new value through changes.
 * Repository work runs on a private Default-dispatcher scope and collection runs on
 * viewModelScope; onCleared cancels both, and repository-backed steps do nothing until setRepo is
 * called.
 */
package app.quest

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.account.dao.PurchaseState
import app.repository.LocalDataRepository
import app.util.getTodayMillis
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.eldator.monny.android.challenge.model.BudgetChallengeProgress
import com.eldator.monny.android.challenge.model.ChallengeProgress
import com.eldator.monny.android.challenge.model.DurationChallengeProgress
import com.eldator.monny.android.challenge.model.QuestProgressChanges
import com.eldator.monny.android.challenge.model.RecordIncomeChallengeProgress
import com.eldator.monny.android.challenge.model.SavingChallengeProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import quest.local.QuestLocalData

/**
 * Built with only a QuestLocalData; the repository arrives later through setRepo, so none is set
 * when the model is created.
 */
class QuestViewModel(val localData: QuestLocalData): ViewModel() {
    /**
     * Receives one QuestProgressChanges per collected emission, holding a level's new and replaced
     * progress; it is reset to null in onCleared.
     */
    val changes: MutableLiveData<QuestProgressChanges> = MutableLiveData()
    /**
     * One collector job per level, started by loadAllChallenges and cancelled before each reload
     * and in onCleared.
     */
    private val jobs: MutableList<Job> = mutableListOf()
    private var selectedProgress: ChallengeProgress? = null
    private var repo: LocalDataRepository? = null
    /**
     * Filled in init in the order of QuestLevel.levels, so an index here matches the level's
     * position there and the position passed to onItemClicked.
     */
    val progressList: MutableList<ChallengeProgress>

    /**
     * SupervisorJob keeps one failed repository load from cancelling the other launched loads, and
     * Default keeps the suspend repository calls off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCleared() {
        super.onCleared()

        jobs.forEach { it.cancel() }
        jobs.clear()
        scope.cancel()
        // Sets the value directly, which LiveData allows only on the main thread, where onCleared
        // is called.
        changes.value = null

        disposer.dispose()
    }

    init {
        // Every level must already have an entry in localData.progressMap; a missing one throws
        // here and the model cannot be built.
        progressList = QuestLevel.levels.map {
            localData.progressMap[it] ?: error("Unexpected level without progress")
        }.toMutableList()
    }

    /**
     * key is read only for budget and saving challenges. Those two and record-income challenges
     * return without change when no repository is set, and only the duration branch writes its
     * result synchronously.
     */
    fun acceptChallenge(progress: ChallengeProgress, challengeDetail: QuestLevel, key: String? = null) {
        // Accepting level A-1 marks a new round as started before any progress is written.
        if (challengeDetail.levelName == "A-1") {
            localData.markRoundStarted()
        }
        when (progress) {
            is DurationChallengeProgress -> {
                // Carries over the previous level's count from the current round. If there is no
                // previous level, or it is not a duration challenge, lastDuration is 0 and
                // progress starts at 0.
                val lastDurationLevel = QuestLevel.getPreviousLevelName(progress.level)?.let {
                    localData.loadProgress(it, localData.gameRound)
                }.let { it as? DurationChallengeProgress }

                // The carried-over value is the previous level's configured duration from
                // QuestLevel, not its stored currentCount.
                val lastDuration = lastDurationLevel
                    ?.let { (QuestLevel.findByLevelName(it.level)?.kind as DurationChallengeType).duration } ?: 0
                val duration = (challengeDetail.kind as DurationChallengeType).duration

                // Example: a previous duration of 7 and a duration of 14 here give currentCount 7
                // and progress 100 * 7 / 14 = 50. Integer division rounds down, and the cap keeps
                // the result at most 100.
                val nextProgress = progress.copy(
                    status = PurchaseState.ACCEPTED,
                    acceptedDate = System.currentTimeMillis(),
                    countUpdatedDate = lastDurationLevel?.countUpdatedDate ?: 0,
                    currentCount = lastDuration,
                    progress = (100 * lastDuration / duration).coerceAtMost(100)
                )

                localData.setProgress(progress.level, nextProgress)
            }
            is BudgetChallengeProgress -> {
                // A null or empty key ends the call silently, before any coroutine is launched.
                if (key == null || key.isEmpty()) {
                    return
                }
                val repo = this.repo ?: return

                scope.launch {
                    val challenge = repo.loadQuestByKey(key) ?: return@launch
                    // the range ends one day (86400000 ms) before the budget's end date
                    val timeRange = (challenge.budget.startDate
                        .time to challenge.budget.endDate.time - 86400000)
                    // Throughout this class, totals.first is used as expense and totals.second as
                    // income.
                    val totals = repo.loadTotalsPair(timeRange, challenge.accounts.map { it.key }.toLongArray())
                    val progressValue = challenge.budget.dateProgressFrom(getTodayMillis())

                    // balance is income minus expense, so an expense of 300 and an income of 1000
                    // store a balance of 700; progress comes from the budget dates and today, not
                    // from the totals.
                    val nextProgress = progress.copy(
                        status = PurchaseState.ACCEPTED,
                        acceptedDate = System.currentTimeMillis(),
                        budgetId = key,
                        budget = challenge,
                        expense = totals.first.toDouble(),
                        income = totals.second.toDouble(),
                        balance = totals.second.toDouble() - totals.first,
                        progress = progressValue
                    )
                    localData.setProgress(progress.level, nextProgress)
                }
            }
            is SavingChallengeProgress -> {
                if (key == null || key.isEmpty()) {
                    return
                }

                val repo = this.repo ?: return

                scope.launch {
                    val challenge = repo.loadRecordsByKey(key) ?: return@launch
                    // Unlike the budget range, the saving range keeps its full end date.
                    val timeRange = (challenge.saving.startDate
                        .time to challenge.saving.endDate.time)
                    val totals = repo.loadTotalsPair(timeRange, challenge.accountKeys)
                    val progressValue = challenge.saving.dateProgressFrom(getTodayMillis())

                    val nextProgress = progress.copy(
                        status = PurchaseState.ACCEPTED,
                        acceptedDate = System.currentTimeMillis(),
                        savingId = key,
                        saving = challenge,
                        expense = totals.first.toDouble(),
                        income = totals.second.toDouble(),
                        balance = totals.second.toDouble() - totals.first,
                        progress = progressValue
                    )
                    localData.setProgress(progress.level, nextProgress)
                }
            }
            is RecordIncomeChallengeProgress -> {
                // This branch has no key check; the count comes from repo.loadProgress for the
                // current time alone.
                val repo = this.repo ?: return

                scope.launch {
                    val targetText = (challengeDetail.kind as RecordIncomeQuestKind).target
                    val nowTime = System.currentTimeMillis()
                    val incomeCount = repo.loadProgress(nowTime).toInt()

                    // Capping at the target keeps progress at most 100. With a target of 3, five
                    // records store 3 and progress 100, while two records give 100 * 2 / 3 = 66.
                    val bonus = incomeCount.coerceAtMost(targetText)
                    val progressFrom = 100 * bonus / targetText

                    val nextProgress = progress.copy(
                        status = PurchaseState.ACCEPTED,
                        acceptedDate = nowTime,
                        currentCountByMonth = bonus,
                        progress = progressFrom
                    )
                    localData.setProgress(progress.level, nextProgress)
                }
            }
        }
    }

    /**
     * Only a fully progressed, accepted challenge moves to AWAIT_COMPLETE, which is the state
     * completeChallenge requires; any other input is ignored.
     */
    fun markAwaitingComplete(progress: ChallengeProgress) {
        if (progress.progress == 100 && progress.status == PurchaseState.ACCEPTED) {
            progress.toStatus(PurchaseState.AWAIT_COMPLETE, localData)
        }
    }

    fun setSelectedProgress(progress: ChallengeProgress?) {
        selectedProgress = progress
    }

    /**
     * Throws if the selected level is not found in QuestLevel, rather than returning null.
     */
    fun getSelectedDetail(): Pair<ChallengeProgress, QuestLevel>? = selectedProgress?.let {
        val detail = QuestLevel.findByLevelName(it.level)
        Pair(it, detail!!)
    }

    /**
     * Blocks the calling thread until loadAllRecords returns, and gives false when no repository
     * has been set.
     */
    fun hasPendingSync(): Boolean = repo?.let {
        runBlocking { it.loadAllRecords().isNotEmpty() }
    } ?: false

    /**
     * Must be called before accept, complete or refresh can reach the repository.
     */
    fun setRepo(repo: LocalDataRepository) {
        this.repo = repo
    }

    /**
     * Only AWAIT_COMPLETE challenges go on. Budget and saving outcomes are written later from the
     * background scope, and other kinds complete at once.
     */
    fun completeChallenge(progress: ChallengeProgress) {
        if (progress.status != PurchaseState.AWAIT_COMPLETE) {
            return
        }

        // The round is marked completed for level A-9 before the outcome is known, even if a
        // branch below returns early.
        if (progress.level == "A-9") {
            localData.markRoundCompleted()
        }

        when (progress) {
            is BudgetChallengeProgress -> {
                val budget = progress.budget ?: return
                val repo = this.repo ?: return

                scope.launch {
                    val timeRange = (budget.budget.startDate
                        .time to budget.budget.endDate.time - 86400000)
                    val totals = repo.loadTotalsPair(timeRange, budget.accounts.map { it.key }.toLongArray())

                    // Spending equal to the budget still passes: an amount of 500 with an expense
                    // of 500 gives COMPLETED, and an expense of 501 gives FAILED.
                    val status = when {
                        budget.budget.amount >= totals.first -> PurchaseState.COMPLETED
                        else -> PurchaseState.FAILED
                    }

                    progress.toStatus(status, localData)
                }
            }
            is SavingChallengeProgress -> {
                val saving = progress.saving ?: return
                val repo = this.repo ?: return

                scope.launch {
                    val timeRange = (saving.saving.startDate
                        .time to saving.saving.endDate.time)
                    val totals = repo.loadTotalsPair(timeRange, saving.accountKeys)

                    // Net saving, income minus expense, must reach the goal. Income 1200 and
                    // expense 700 complete a goal of 500 but fail a goal of 600.
                    val status = when {
                        (totals.second - totals.first) >= saving.saving.goalAmount -> PurchaseState.COMPLETED
                        else -> PurchaseState.FAILED
                    }
                    progress.toStatus(status, localData)
                }
            }
            else -> {
                // Duration and record-income challenges get no further check and complete
                // directly.
                progress.toStatus(PurchaseState.COMPLETED, localData)
            }
        }
    }

    private val disposer = CompositeDisposable()

    /**
     * A null flow returns at once; otherwise this suspends for as long as its job runs.
     */
    private suspend fun collectProgressUpdates(flow: SharedFlow<ChallengeProgress>?) {
        flow?.collect { progress ->
            val index = progressList.indexOfFirst { it.level == progress.level }
            // An emission for a level missing from progressList throws and ends that level's
            // collector.
            if (index < 0) {
                error("Unexpected level")
            }

            val next = progress
            // Read before the list is updated, so the published change carries the value being
            // replaced.
            val prev = progressList[index]
            // setValue is used because collection runs on the main thread through viewModelScope.
            changes.setValue(QuestProgressChanges(
                progress = next,
                prevProgress = prev
            ))
            progressList[index] = next
        }
    }

    /**
     * Out-of-range positions are ignored, and only budget and saving challenges are refreshed;
     * other kinds do nothing.
     */
    fun onItemClicked(position: Int) {
        if (progressList.size > position && position >= 0) {
            when (val progress = progressList[position]) {
                is BudgetChallengeProgress -> refreshBudgetProgress(progress)
                is SavingChallengeProgress -> refreshSavingProgress(progress)
            }
        }
    }

    /**
     * Cancelling the old jobs first stops repeated calls from stacking duplicate collectors that
     * would publish each change more than once.
     */
    fun loadAllChallenges() {
        jobs.forEach { it.cancel() }
        jobs.clear()

        // Starts one collector per level, each on that level's own flow from localData.
        QuestLevel.levels.forEach {
            val job = viewModelScope.launch {
                collectProgressUpdates(localData.getProgressFlow(it))
            }
            jobs.add(job)
        }
    }

    /**
     * Recomputes totals and progress for an accepted budget challenge over the same
     * one-day-shortened range as acceptChallenge. The status is checked inside the coroutine
     * against the passed-in copy, not the stored one.
     */
    fun refreshBudgetProgress(progress: BudgetChallengeProgress) {
        if (repo == null) {
            return
        }

        scope.launch {
            if (progress.status != PurchaseState.ACCEPTED) {
                return@launch
            }

            val challenge = progress.budget ?: return@launch
            val repo = this@QuestViewModel.repo!!

            val timeRange = (challenge.budget.startDate.time to challenge.budget.endDate.time - 86400000)

            val totalPair = repo.loadTotalsPair(timeRange, challenge.accounts.map { it.key }.toLongArray())
            // The share of the period elapsed, as at accept: 100 once the budget has ended.
            val progressValue = challenge.budget.dateProgressFrom(getTodayMillis())
            // Writes only when a total or the progress changed, so unchanged progress is not
            // re-emitted.
            if (progress.expense != totalPair.first.toDouble() || progress.income != totalPair.second.toDouble() || progress.progress != progressValue) {
                val nextProgress = progress.copy(
                    expense = totalPair.first.toDouble(),
                    income = totalPair.second.toDouble(),
                    balance = totalPair.second - totalPair.first,
                    progress = progressValue
                )
                localData.setProgress(progress.level, nextProgress)
            }
        }
    }

    /**
     * Works like refreshBudgetProgress but for savings, using the full range and the challenge's
     * accountKeys.
     */
    fun refreshSavingProgress(progress: SavingChallengeProgress) {
        if (repo == null) {
            return
        }

        scope.launch {
            if (progress.status != PurchaseState.ACCEPTED) {
                return@launch
            }

            val challenge = progress.saving ?: return@launch
            val repo = this@QuestViewModel.repo!!

            val timeRange = (challenge.saving.startDate.time to challenge.saving.endDate.time)

            val totalPair = repo.loadTotalsPair(timeRange, challenge.accountKeys)
            val progressValue = challenge.saving.dateProgressFrom(getTodayMillis())
            // When expense, income and progress are all unchanged, nothing is written and no new
            // emission follows.
            if (progress.expense != totalPair.first.toDouble() || progress.income != totalPair.second.toDouble() || progress.progress != progressValue) {
                val nextProgress = progress.copy(
                    expense = totalPair.first.toDouble(),
                    income = totalPair.second.toDouble(),
                    balance = totalPair.second - totalPair.first,
                    progress = progressValue
                )
                localData.setProgress(progress.level, nextProgress)
            }
        }
    }

    /**
     * create returns a factory bound to one QuestLocalData and one saved-state owner.
     */
    companion object Factory {
        fun create(localData: QuestLocalData, owner: SavedStateRegistryOwner, defaultArgs: Bundle? = null): AbstractSavedStateViewModelFactory {
            return object : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
                    return QuestViewModel(localData) as T
                }
            }
        }
    }
}
