package app.dao

import app.account.dao.MNEntry

/**
 * Suspend-style queries over MNEntry, completed by EntryDaoImpl through their continuations.
 */
interface StatisticsDao {

    suspend fun getSumsBetween(ids: LongArray, start: Long, end: Long): Double?

    suspend fun getCountsBetween(ids: LongArray, start: Long, end: Long): Double?

    suspend fun getPageBetween(ids: LongArray, start: Long, end: Long, categoryType: Int): List<CategorySum>

    suspend fun getTotals(): Int

    suspend fun getByName(name: String): MNEntry?

    suspend fun deleteById(id: Long): Int
}
