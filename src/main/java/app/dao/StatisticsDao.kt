/*
 * Declares suspend queries over MNEntry; ChartRepository's pie chart reads getPageBetween.
 */
package app.dao

import app.account.dao.MNEntry

/**
 * Suspend-style queries over MNEntry, completed by EntryDaoImpl through their continuations.
 */
interface StatisticsDao {

    /**
     * Nullable, so callers must handle a null sum.
     */
    suspend fun getExpenseSumBetween(ids: LongArray, start: Long, end: Long): Double?

    suspend fun getIncomeSumBetween(ids: LongArray, start: Long, end: Long): Double?

    suspend fun getPageBetween(ids: LongArray, start: Long, end: Long, categoryType: Int): List<CategorySum>

    suspend fun getTotals(): Int

    suspend fun getById(id: String): MNEntry?

    suspend fun countIncomeMonthsSince(date: Long): Int
}
