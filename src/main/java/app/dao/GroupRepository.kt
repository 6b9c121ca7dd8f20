package app.dao

import app.account.dao.MNDescriptionHistory
import app.export.SavingGroup

/**
 * Room access to MNDescriptionHistory, implemented by DescriptionHistoryDaoImpl.
 */
interface GroupRepository {

    suspend fun getAll(): List<MNDescriptionHistory>

    suspend fun getByCategoryId(category_f_key: Long, limit: Int): List<MNDescriptionHistory>

    /**
     * The description history of every category that has one, category by category; a negative
     * limit reads all of a category's rows.
     */
    suspend fun insertAllCategories(categoryDao: CategoryDao): List<SavingGroup> =
        categoryDao.getAll()
            .map { SavingGroup(it, getByCategoryId(it.key, -1)) }
            .filter { it.savings.isNotEmpty() }

    suspend fun update(update: MNDescriptionHistory)

    suspend fun delete(delete: MNDescriptionHistory)
}
