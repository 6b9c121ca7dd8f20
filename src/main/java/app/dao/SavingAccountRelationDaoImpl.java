/*
 * Writes MNSavingAccountRelation link rows. insertRelations adds a list of rows in one
 * transaction, and deleteRelationsBySaving removes every row for one saving key. Both run through
 * CoroutinesRoom.execute, so callers suspend until the write ends.
 */
package app.dao;

import com.eldator.monny.android.model.MNSavingAccountRelation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class SavingAccountRelationDaoImpl implements SavingAccountRelationDao {
  public final RoomDatabase __db;

  /**
   * Adapter that compiles the INSERT from createQuery and binds each relation through the typed
   * bind below.
   */
  public final EntityInsertionAdapter __insertionAdapter;

  public final SharedSQLiteStatement __deleteStatement;

  public SavingAccountRelationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row that breaks a constraint is skipped instead of failing the batch.
        // nullif turns a key of 0 into NULL, so a relation without its own key does not store 0 in
        // _id.
        return "INSERT OR IGNORE INTO `MNSavingAccountRelation` (`_id`,`saving_id`,`account_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object value) {
        // The adapter is raw, so this overload receives Object and casts it. Passing anything but
        // an MNSavingAccountRelation throws ClassCastException.
        bind(statement, (MNSavingAccountRelation) value);
      }

      // Indexes follow the column list: 1 is _id, 2 is saving_id and 3 is account_id.
      public void bind(SupportSQLiteStatement statement, MNSavingAccountRelation value) {
        statement.bindLong(1, value.getKey());
        statement.bindLong(2, value.getSavingKey());
        statement.bindLong(3, value.getAccountKey());
      }
    };
    this.__deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from MNSavingAccountRelation where saving_id = ?";
        return _query;
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertRelations(final List<MNSavingAccountRelation> relations,
      final Continuation<? super Unit> $completion) {
    // The true argument marks this as a transactional write.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // A failure part way through the list throws before the commit, so the transaction is
          // rolled back and none of the list's rows are kept.
          __insertionAdapter.insert(relations);
          // This line is reached only if every insert returned without throwing. __db.endTransaction() runs in
          // either case.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteRelationsBySaving(final long savingKey,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The statement comes from __deleteStatement and is handed back through release in the finally
        // block, even when execution throws.
        final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
        int _argIndex = 1;
        // The key binds to the one ? in the DELETE. A key with no rows deletes nothing and does
        // not fail.
        _stmt.bindLong(_argIndex, savingKey);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __deleteStatement.release(_stmt);
        }
      }
    }, $completion);
  }
}
