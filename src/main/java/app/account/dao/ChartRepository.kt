package app.account.dao

import com.eldator.monny.android.model.MNAccount

/**
 * Each method is a suspend function; AccountDaoImpl completes it through its continuation.
 */
interface ChartRepository {

    suspend fun loadAll(): MNAccount?

    suspend fun loadById(id: Long): MNAccount?

    suspend fun loadByKey(key: String): MNAccount?

    suspend fun saveAll(charts: List<String>): List<Long>

    suspend fun clearAll(): List<MNAccount>

}
