package app.dao

import app.account.dao.MNCategory

interface CategoryDao {

    suspend fun getAll(): List<MNCategory>

    /**
     * Only rows with exactly this categoryType are returned. The implementation orders them by
     * orderValue ascending.
     */
    suspend fun getByCategoryType(category_type: Int): List<MNCategory>

    /**
     * The row is matched by _id. With no matching row, nothing changes and no error is raised.
     */
    suspend fun update(update: MNCategory)
}
