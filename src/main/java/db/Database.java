/*
 * Wraps a SupportSQLiteDatabase and forwards each interface method to it unchanged, except the two
 * query forms that accept nulls: the one with an argument array and the one with a cancellation
 * signal. rawQuery goes through that same null-tolerant query, so calls written as rawQuery(sql,
 * null) work on the wrapped database. Transactions, compiled statements and settings all act on
 * the one wrapped instance, so calls must follow that database's own rules, for example pairing
 * each beginTransaction with an endTransaction.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.util.Pair;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;
import java.util.Locale;

/**
 * The legacy tables' handle on the Room-opened writable database (DatabaseManager.sharedDao).
 * It is the SupportSQLiteDatabase itself, plus rawQuery; both query forms take null arguments,
 * and the query with a CancellationSignal a null signal, as the table helpers pass them.
 */
public class Database implements SupportSQLiteDatabase {
    /**
     * This is the wrapped database; the class keeps no other state.
     */
    private final SupportSQLiteDatabase db;

    public Database(SupportSQLiteDatabase db) {
        // There is no null check here, so a null db only fails at the first forwarded call.
        this.db = db;
    }

    /**
     * Gives the same result as query(sql, args), under the name and argument order of
     * SQLiteDatabase.rawQuery.
     */
    public Cursor rawQuery(String sql, Object[] args) {
        return query(sql, args);
    }

    @Override public Cursor query(String sql, Object[] args) {
        // A null argument array becomes an empty one before it reaches the wrapped query, so the
        // SQL runs with no bound arguments.
        return db.query(sql, args == null ? new Object[0] : args);
    }

    @Override public Cursor query(String sql) { return db.query(sql); }
    @Override public Cursor query(SupportSQLiteQuery q) { return db.query(q); }
    /**
     * A null signal picks the overload without a signal, so null is never passed down as a
     * CancellationSignal.
     */
    @Override public Cursor query(SupportSQLiteQuery q, CancellationSignal signal) { return signal == null ? db.query(q) : db.query(q, signal); }
    /**
     * insert, delete and update pass their arguments straight through; unlike query, a null args
     * array reaches the wrapped method as null.
     */
    @Override public long insert(String table, int conflict, ContentValues values) { return db.insert(table, conflict, values); }
    @Override public int delete(String table, String where, Object[] args) { return db.delete(table, where, args); }
    @Override public int update(String table, int conflict, ContentValues values, String where, Object[] args) { return db.update(table, conflict, values, where, args); }
    @Override public void execSQL(String sql) { db.execSQL(sql); }
    @Override public void execSQL(String sql, Object[] args) { db.execSQL(sql, args); }
    @Override public SupportSQLiteStatement compileStatement(String sql) { return db.compileStatement(sql); }
    /**
     * Every transaction call goes to the wrapped database, so nesting and the
     * setTransactionSuccessful/endTransaction pairing follow its rules.
     */
    @Override public void beginTransaction() { db.beginTransaction(); }
    @Override public void beginTransactionNonExclusive() { db.beginTransactionNonExclusive(); }
    @Override public void beginTransactionWithListener(SQLiteTransactionListener l) { db.beginTransactionWithListener(l); }
    @Override public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener l) { db.beginTransactionWithListenerNonExclusive(l); }
    @Override public void endTransaction() { db.endTransaction(); }
    @Override public void setTransactionSuccessful() { db.setTransactionSuccessful(); }
    @Override public boolean inTransaction() { return db.inTransaction(); }
    @Override public boolean isDbLockedByCurrentThread() { return db.isDbLockedByCurrentThread(); }
    @Override public boolean yieldIfContendedSafely() { return db.yieldIfContendedSafely(); }
    @Override public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) { return db.yieldIfContendedSafely(sleepAfterYieldDelay); }
    @Override public boolean isExecPerConnectionSQLSupported() { return db.isExecPerConnectionSQLSupported(); }
    @Override public void execPerConnectionSQL(String sql, Object[] args) { db.execPerConnectionSQL(sql, args); }
    /**
     * The schema version is read from and written to the wrapped database, not kept here.
     */
    @Override public int getVersion() { return db.getVersion(); }
    @Override public void setVersion(int version) { db.setVersion(version); }
    @Override public long getMaximumSize() { return db.getMaximumSize(); }
    @Override public long setMaximumSize(long numBytes) { return db.setMaximumSize(numBytes); }
    @Override public long getPageSize() { return db.getPageSize(); }
    @Override public void setPageSize(long numBytes) { db.setPageSize(numBytes); }
    @Override public boolean isReadOnly() { return db.isReadOnly(); }
    @Override public boolean isOpen() { return db.isOpen(); }
    @Override public boolean needUpgrade(int newVersion) { return db.needUpgrade(newVersion); }
    @Override public String getPath() { return db.getPath(); }
    @Override public void setLocale(Locale locale) { db.setLocale(locale); }
    @Override public void setMaxSqlCacheSize(int cacheSize) { db.setMaxSqlCacheSize(cacheSize); }
    @Override public void setForeignKeyConstraintsEnabled(boolean enabled) { db.setForeignKeyConstraintsEnabled(enabled); }
    @Override public boolean enableWriteAheadLogging() { return db.enableWriteAheadLogging(); }
    @Override public void disableWriteAheadLogging() { db.disableWriteAheadLogging(); }
    @Override public boolean isWriteAheadLoggingEnabled() { return db.isWriteAheadLoggingEnabled(); }
    @Override public List<Pair<String, String>> getAttachedDbs() { return db.getAttachedDbs(); }
    @Override public boolean isDatabaseIntegrityOk() { return db.isDatabaseIntegrityOk(); }
    /**
     * This closes the wrapped database itself, for any other code using that same instance.
     */
    @Override public void close() throws java.io.IOException { db.close(); }
}
