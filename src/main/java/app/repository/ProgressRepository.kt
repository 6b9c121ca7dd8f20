/*
 * Forwards its single suspend call straight to the DAO's clearAll.
 */
package app.repository

import com.eldator.monny.android.model.db.AppDatabase

class ProgressRepository(database: AppDatabase) {

    private val dao = database.chartRepository()

    suspend fun loadAll() = dao.clearAll()
}
