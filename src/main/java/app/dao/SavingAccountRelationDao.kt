package app.dao

import com.eldator.monny.android.model.MNSavingAccountRelation

/**
 * Both operations complete through a continuation, yielding Unit once the write has run.
 */
interface SavingAccountRelationDao {
    suspend fun insertRelations(relations: List<MNSavingAccountRelation>)

    suspend fun deleteRelationsBySaving(savingKey: Long)
}
