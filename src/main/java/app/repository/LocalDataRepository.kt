/*
 * Exposes suspend calls that each forward to one of three DAOs taken from the database.
 * loadTotalsPair queries both expense and income sums for the given tags, using the pair's first
 * and second values as the range bounds.
 */
package app.repository

import com.eldator.monny.android.model.db.AppDatabase

class LocalDataRepository(database: AppDatabase) {

    private val questDao = database.recordStore()
    private val progressDao = database.statisticsDao()
    private val recordDao = database.savingDao()

    suspend fun loadQuestByKey(key: String) = questDao.findById(key)

    suspend fun loadProgress(id: Long) = progressDao.countIncomeMonthsSince(id)

    suspend fun loadTotalsPair(params: Pair<Long, Long>, targetedTags: LongArray): Pair<Double, Double> {
        val sum = progressDao.getExpenseSumBetween(targetedTags, params.first, params.second)
        val count = progressDao.getIncomeSumBetween(targetedTags, params.first, params.second)
        // A null sum becomes 0.0, so callers always get two plain numbers.
        return Pair(sum ?: 0.0, count ?: 0.0)
    }

    suspend fun loadAllRecords() = recordDao.getAllSavings()

    suspend fun loadRecordsByKey(id: String) = recordDao.findSavingById(id)
}
