/*
 * Deletes budget-account pair rows whose budget_id matches any id in a given list, as a suspending
 * call run through CoroutinesRoom.execute on the database held in __db. The one method builds the
 * SQL with one placeholder per id and binds the ids in list order. It then runs the delete inside
 * an explicit transaction.
 */
package app.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BudgetAccountPairDaoImpl implements app.dao.BudgetAccountPairDao {
    public final RoomDatabase __db;
    
    public BudgetAccountPairDaoImpl(@org.jetbrains.annotations.NotNull()
    RoomDatabase __db) {
        this.__db = __db;
    }
    
    public static List<Class<?>> getConverterClasses() {
        return Collections.emptyList();
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public java.lang.Object deleteByBudgetIds(@org.jetbrains.annotations.NotNull()
    final java.util.List<java.lang.Long> ids, @org.jetbrains.annotations.NotNull()
    final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The IN list gets one "?" per element, so ids [3, 7] give "... in (?,?)", with 3
                // bound at index 1 and 7 at index 2; SQLite parameter indexes start at 1.
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("Delete FROM MNBudgetAccountPair where budget_id in (");
                StringUtil.appendPlaceholders(builder, ids.size());
                String sql = builder.append(")").toString();
                SupportSQLiteStatement statement = __db.compileStatement(sql);
                int index = 1;
                for (Long id : ids) {
                    // A null id binds NULL, and budget_id IN (NULL) never matches a row, so that
                    // entry deletes nothing.
                    if (id == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindLong(index, id);
                    }
                    index++;
                }
                // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
                // endTransaction in the finally rolls the delete back.
                __db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }
}
