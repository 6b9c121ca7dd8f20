package app.dao

import com.eldator.monny.android.model.MNSaving
import com.eldator.monny.android.model.MNSavingAccountRelation
import com.eldator.monny.android.model.db.SavingWithAccounts
import kotlinx.coroutines.flow.Flow

/**
 * Room access to MNSaving, implemented by SavingDaoImpl. saveWithAccounts and saveWithAccountIds
 * run their bodies below inside one transaction.
 */
interface SavingDao {

    suspend fun getAllSavings(): List<SavingWithAccounts>

    suspend fun countSavings(): Int

    suspend fun hasActiveSavings(): Boolean

    /**
     * Inserts a new saving and links it to the accounts; returns its key, or -1 when nothing was
     * inserted.
     */
    suspend fun saveWithAccounts(
        saving: MNSaving,
        accounts: List<Long>,
        savingIDAccountRelationDao: SavingAccountRelationDao
    ): Long {
        val key = insertSaving(saving)
        if (key > 0) {
            savingIDAccountRelationDao.insertRelations(accounts.map { MNSavingAccountRelation(0, key, it) })
        }
        return key
    }

    suspend fun insertSaving(saving: MNSaving): Long

    suspend fun deleteSaving(saving: MNSaving)

    suspend fun updateSaving(saving: MNSaving)

    /**
     * Replaces the saving's accounts with the given ones.
     */
    suspend fun saveWithAccountIds(
        savingWithAccount: SavingWithAccounts,
        accountIds: LongArray,
        savingIDAccountRelationDao: SavingAccountRelationDao
    ) {
        val key = savingWithAccount.saving.key
        savingIDAccountRelationDao.deleteRelationsBySaving(key)
        savingIDAccountRelationDao.insertRelations(accountIds.map { MNSavingAccountRelation(0, key, it) })
    }

    suspend fun findSavingById(exportID: String?): SavingWithAccounts?

    suspend fun findSavingByKey(key: Long): SavingWithAccounts?

    fun observeSavings(): Flow<List<SavingWithAccounts>>

    fun observeCompletedSavings(): Flow<List<SavingWithAccounts>>

    suspend fun findSavingsToCheck(checkDate: Long): List<SavingWithAccounts>
}
