package app.dao;

import com.eldator.monny.android.model.MNSavingAccountRelation;

import java.util.List;

import i8.Unit;
import m8.Continuation;

/**
 * Both operations complete through a continuation, yielding Unit once the write has run.
 */
public interface SavingAccountRelationDao {
    Object insertRelations(List<MNSavingAccountRelation> relations, Continuation<? super Unit> $completion);

    Object deleteRelationsBySaving(long savingKey, Continuation<? super Unit> $completion);
}
