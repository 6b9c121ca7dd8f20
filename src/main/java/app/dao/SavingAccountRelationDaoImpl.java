package app.dao;

import com.eldator.monny.android.model.MNSavingAccountRelation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import i8.Unit;
import m8.Continuation;
import u1.d0_2;
import u1.k0_2;
import u1.r_2;
import u1.w_2;
import y1.k_2;

@SuppressWarnings("unchecked")
public final class SavingAccountRelationDaoImpl implements SavingAccountRelationDao {
  public final d0_2 __db;

  public final w_2 __insertionAdapter;

  public final k0_2 __deleteStatement;

  public SavingAccountRelationDaoImpl(d0_2 __db) {
    this.__db = __db;
    this.__insertionAdapter = new w_2(__db) {
      @Override
      public String d() {
        // nullif turns a key of 0 into NULL, so a relation without a key is not stored with _id 0.
        // OR IGNORE skips a row that breaks a uniqueness or NOT NULL constraint instead of failing
        // the whole batch.
        return "INSERT OR IGNORE INTO `MNSavingAccountRelation` (`_id`,`saving_id`,`account_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void g(k_2 statement, Object value) {
        bind(statement, (MNSavingAccountRelation) value);
      }

      public void bind(k_2 statement, MNSavingAccountRelation value) {
        statement.v(1, value.getKey());
        statement.v(2, value.getSavingKey());
        statement.v(3, value.getAccountKey());
      }
    };
    this.__deleteStatement = new k0_2(__db) {
      @Override
      public String d() {
        // Removes every relation belonging to one saving.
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
    return r_2.c(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.e();
        try {
          __insertionAdapter.h(relations);
          // This line is reached only if every insert returned without throwing. __db.i() runs in
          // either case.
          __db.E();
          return Unit.INSTANCE;
        } finally {
          __db.i();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteRelationsBySaving(final long savingKey,
      final Continuation<? super Unit> $completion) {
    return r_2.c(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The statement comes from __deleteStatement and is handed back through f in the finally
        // block, even when execution throws.
        final k_2 _stmt = __deleteStatement.a();
        int _argIndex = 1;
        _stmt.v(_argIndex, savingKey);
        __db.e();
        try {
          _stmt.o();
          __db.E();
          return Unit.INSTANCE;
        } finally {
          __db.i();
          __deleteStatement.f(_stmt);
        }
      }
    }, $completion);
  }
}
