/*
 * Declares suspend operations that delete, count and find budget records by date or id. A default
 * method runs the count on the caller's thread.
 */
package app.account.dao

import com.eldator.monny.android.model.MNBudget
import com.eldator.monny.android.model.MNBudgetWithAccounts
import kotlinx.coroutines.runBlocking

interface RecordStore {
    suspend fun deleteBudgetsFrom(date: Long)
    suspend fun countById(id: Long): Int
    suspend fun findById(id: String): MNBudgetWithAccounts?
    suspend fun findBudgetsFrom(date: Long): List<MNBudget>

    // Blocking wrapper around countById
    fun getStatus(id: Long): Int {
        var result = 0
        // The count is copied out of the coroutine through a local variable. Any exception from
        // countById propagates out of runBlocking.
        runBlocking { result = countById(id) }
        return result
    }
}
