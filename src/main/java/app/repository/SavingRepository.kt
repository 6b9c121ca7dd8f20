/*
 * Wraps the saving, saving-account relation and statistics DAOs to read, store and settle savings.
 * A saving's balance is the income sum minus the expense sum over its linked accounts between its
 * start and end dates, and a missing sum counts as zero. It succeeds when that balance reaches
 * goalAmount. updateCompletion refreshes only completed savings, while recalculateSaving also
 * completes an open one. The companion's finalizeSavings settles in a background job each saving
 * the DAO returns for today.
 */
package app.repository

import app.util.getTodayMillis
import com.eldator.monny.android.model.MNSaving
import com.eldator.monny.android.model.db.AppDatabase
import com.eldator.monny.android.model.db.SavingWithAccounts
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.Logger

class SavingRepository(database: AppDatabase) {
        private val savingDao = database.savingDao()
        private val savingAccountRelationDao = database.savingAccountRelationDao()
        private val statisticsDao = database.statisticsDao()

    fun observeSavings() = savingDao.observeCompletedSavings()

    fun observeActiveSavings() = savingDao.observeSavings()

    suspend fun loadSaving(key: Long) = savingDao.findSavingByKey(key)

    suspend fun loadAllSavings() = savingDao.countSavings()

    suspend fun insertSaving(
        s: MNSaving,
        accountIds: List<Long>
    ) = savingDao.saveWithAccounts(s, accountIds, savingAccountRelationDao)

    /**
     * Returns before any sum is queried when the saving is not completed, so open savings are
     * never changed by this method.
     */
    suspend fun updateCompletion(saving: SavingWithAccounts) {
        if (!saving.saving.completed) {
            return
        }
        val foreignAmount = statisticsDao.getExpenseSumBetween(
            saving.accountKeys,
            saving.saving.startDate.time,
            saving.saving.endDate.time
        ) ?: 0.0
        val ownAmount = statisticsDao.getIncomeSumBetween(
            saving.accountKeys,
            saving.saving.startDate.time,
            saving.saving.endDate.time
        ) ?: 0.0
        // For example, income 500 and expenses 120 give 380; with goalAmount 400 the saving fails,
        // and with goalAmount 380 it succeeds because the comparison is inclusive.
        val actualAmount = ownAmount - foreignAmount
        val succeed = actualAmount >= saving.saving.goalAmount

        // Nothing is written when balance and outcome are unchanged, so updatedAt moves only on
        // a real change.
        if (actualAmount == saving.saving.balance &&
            succeed == saving.saving.succeed
        ) {
            return
        }

        savingDao.updateSaving(
            saving.saving.copy(
                succeed = succeed,
                balance = actualAmount,
                updatedAt = Date()
            )
        )
    }

    suspend fun deleteSaving(
        saving: MNSaving
    ) {
        savingDao.deleteSaving(saving)
    }

    suspend fun updateSaving(
        saving: MNSaving
    ) {
        savingDao.updateSaving(saving)
    }

    suspend fun linkAccounts(
        s: SavingWithAccounts,
        accountIds: LongArray
    ) {
        savingDao.saveWithAccountIds(s, accountIds, savingAccountRelationDao)
    }

    /**
     * Writes the same balance and outcome as updateCompletion, but also marks an open saving
     * completed.
     */
    suspend fun recalculateSaving(saving: SavingWithAccounts) {
        val foreignAmount = statisticsDao.getExpenseSumBetween(
            saving.accountKeys,
            saving.saving.startDate.time,
            saving.saving.endDate.time
        ) ?: 0.0
        val ownAmount = statisticsDao.getIncomeSumBetween(
            saving.accountKeys,
            saving.saving.startDate.time,
            saving.saving.endDate.time
        ) ?: 0.0
        val actualAmount = ownAmount - foreignAmount
        val succeed = actualAmount >= saving.saving.goalAmount

        // Only a completed saving with unchanged balance and outcome is skipped; an open saving is
        // always written because it becomes completed here.
        if (saving.saving.completed &&
            actualAmount == saving.saving.balance &&
            succeed == saving.saving.succeed
        ) {
            return
        }

        val it = if (saving.saving.completed) {
            saving.saving.copy(
                succeed = succeed,
                balance = actualAmount,
                updatedAt = Date()
            )
        } else {
            // completionDate is set only here, on first completion; later recalculations of a
            // completed saving keep it.
            saving.saving.copy(
                succeed = succeed,
                completed = true,
                balance = actualAmount,
                completionDate = Date(),
                updatedAt = Date()
            )
        }

        savingDao.updateSaving(it)
    }

    /**
     * Applies the same income-minus-expense rule to any account set, with the range's first value
     * as start and second as end; null sums count as zero and nothing is stored.
     */
    suspend fun calculateBalanceChange(
        accountKeys: LongArray,
        dateRange: Pair<Long, Long>,
    ): Double {
        val foreignAmount = statisticsDao.getExpenseSumBetween(
            accountKeys,
            dateRange.first,
            dateRange.second
        )
        val ownAmount = statisticsDao.getIncomeSumBetween(
            accountKeys,
            dateRange.first,
            dateRange.second
        )
        return (ownAmount ?: 0.0) - (foreignAmount ?: 0.0)
    }

    companion object {
        /**
         * Holds the most recent finalization job in the companion, so it is shared by every
         * repository instance and lets a second call see a run still in progress.
         */
        private var scope: Job? = null

        fun finalizeSavings(
            database: AppDatabase
        ) {
            // runBlocking waits for its launched child, so the caller stays blocked until the loop
            // ends even though the work runs on Dispatchers.Default.
            runBlocking {
                // A previous finalization that has not completed yet is left to finish
                if (scope != null && !scope!!.isCompleted) {
                    return@runBlocking
                }

                scope = launch(Dispatchers.Default) {
                    try {
                        val savingDao = database.savingDao()
                        val statisticsDao = database.statisticsDao()

                        // Which savings need finalizing is decided by the DAO query for today's
                        // millis.
                        val savingToFinalize = savingDao.findSavingsToCheck(getTodayMillis())

                        for (saving in savingToFinalize) {
                            val foreignAmount = statisticsDao.getExpenseSumBetween(
                                saving.accountKeys,
                                saving.saving.startDate.time,
                                saving.saving.endDate.time
                            ) ?: 0.0
                            val ownAmount = statisticsDao.getIncomeSumBetween(
                                saving.accountKeys,
                                saving.saving.startDate.time,
                                saving.saving.endDate.time
                            ) ?: 0.0
                            val actualAmount = ownAmount - foreignAmount
                            val succeed = actualAmount >= saving.saving.goalAmount

                            // Unlike recalculateSaving, each returned saving is written with a
                            // fresh completionDate, even when its balance and outcome are
                            // unchanged.
                            savingDao.updateSaving(
                                saving.saving.copy(
                                    succeed = succeed,
                                    completed = true,
                                    balance = actualAmount,
                                    completionDate = Date(),
                                    updatedAt = Date()
                                )
                            )
                        }
                    } catch (e: Exception) {
                        Logger.error(e, "[db] finalizeSavingsIfNeeded")
                    }
                }
            }
        }
    }
}
