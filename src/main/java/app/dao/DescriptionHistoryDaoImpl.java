/*
 * Inserts, reads, updates and deletes MNDescriptionHistory rows for suspending callers, each
 * through CoroutinesRoom.execute on the database in __db. The insert and update statements share
 * one seven-column order and turn createdAt and updatedAt into epoch milliseconds through
 * __converters. Both read methods turn those columns back into Date objects the same way. getAll
 * reads columns by fixed position from an aliased SELECT, while getByCategoryId looks them up by
 * name and returns one category's rows, highest count first. Writes run in an explicit
 * transaction, and insertAllCategories hands off to GroupRepository's default logic with this
 * object and a CategoryDao.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.account.dao.MNDescriptionHistory;
import app.export.SavingGroup;

public final class DescriptionHistoryDaoImpl implements GroupRepository {
    /**
     * One Converters instance serves every date bind and read here; Converters holds no fields, so
     * sharing it carries no state.
     */
    public final Converters __converters = new Converters();
    public final RoomDatabase __db;
    /**
     * Prepared INSERT that skips rows breaking a constraint (OR IGNORE) and writes a key of 0 as
     * NULL in `_id`.
     */
    public final EntityInsertionAdapter<MNDescriptionHistory> __insertionAdapterOfDescriptionHistory;
    /**
     * Prepared DELETE that matches only on `_id`, so the entity's other fields play no part in
     * which row is removed.
     */
    public final EntityDeletionOrUpdateAdapter<MNDescriptionHistory> __deleteAdapterOfDescriptionHistory;
    /**
     * Prepared UPDATE that finds the row by its key and rewrites all seven columns.
     */
    public final EntityDeletionOrUpdateAdapter<MNDescriptionHistory> __updateAdapterOfDescriptionHistory;
    
    public DescriptionHistoryDaoImpl(@org.jetbrains.annotations.NotNull()
    RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDescriptionHistory = new EntityInsertionAdapter<MNDescriptionHistory>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `MNDescriptionHistory` (`_id`,`id`,`description`,`count`,`category_f_key`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
            
            @Override
            public void bind(SupportSQLiteStatement statement, MNDescriptionHistory entity) {
                // Parameters 1 to 7 follow the column list in createQuery; id and description bind
                // NULL when their getters return null.
                statement.bindLong(1, entity.getKey());
                if (entity.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getId());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDescription());
                }
                statement.bindLong(4, entity.getCount());
                statement.bindLong(5, entity.getCategoryKey());
                // A null createdAt becomes a null Long and is stored as NULL; otherwise
                // Date.getTime gives milliseconds, so a Date at 1500 ms is stored as 1500.
                Long createdAt = __converters.dateToTimestamp(entity.getCreatedAt());
                if (createdAt == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, createdAt);
                }
                Long updatedAt = __converters.dateToTimestamp(entity.getUpdatedAt());
                if (updatedAt == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, updatedAt);
                }
            }
        };
        this.__deleteAdapterOfDescriptionHistory = new EntityDeletionOrUpdateAdapter<MNDescriptionHistory>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `MNDescriptionHistory` WHERE `_id` = ?";
            }
            
            @Override
            public void bind(SupportSQLiteStatement statement, MNDescriptionHistory entity) {
                // Only the key is bound; an entity whose key matches no row deletes nothing.
                statement.bindLong(1, entity.getKey());
            }
        };
        this.__updateAdapterOfDescriptionHistory = new EntityDeletionOrUpdateAdapter<MNDescriptionHistory>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR IGNORE `MNDescriptionHistory` SET `_id` = ?,`id` = ?,`description` = ?,`count` = ?,`category_f_key` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `_id` = ?";
            }
            
            @Override
            public void bind(SupportSQLiteStatement statement, MNDescriptionHistory entity) {
                // As with the category update, parameter 1 and the WHERE parameter 8 both carry
                // getKey(), so `_id` keeps its value.
                statement.bindLong(1, entity.getKey());
                if (entity.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getId());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDescription());
                }
                statement.bindLong(4, entity.getCount());
                statement.bindLong(5, entity.getCategoryKey());
                Long createdAt = __converters.dateToTimestamp(entity.getCreatedAt());
                if (createdAt == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, createdAt);
                }
                Long updatedAt = __converters.dateToTimestamp(entity.getUpdatedAt());
                if (updatedAt == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, updatedAt);
                }
                // WHERE `_id` = ?
                statement.bindLong(8, entity.getKey());
            }
        };
    }
    
    /**
     * Reports no converter classes by returning the immutable Collections.emptyList; date handling
     * here calls __converters directly.
     */
    public static List<Class<?>> getConverterClasses() {
        return Collections.emptyList();
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public java.lang.Object getAll(@org.jetbrains.annotations.NotNull()
    Continuation<? super java.util.List<MNDescriptionHistory>> $completion) {
        // The aliased columns arrive at positions 0 to 6 in this order, which the loop relies on;
        // 0 means no bind arguments.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `MNDescriptionHistory`.`_id` AS `_id`, `MNDescriptionHistory`.`id` AS `id`, `MNDescriptionHistory`.`description` AS `description`, `MNDescriptionHistory`.`count` AS `count`, `MNDescriptionHistory`.`category_f_key` AS `category_f_key`, `MNDescriptionHistory`.`createdAt` AS `createdAt`, `MNDescriptionHistory`.`updatedAt` AS `updatedAt` FROM MNDescriptionHistory",
                0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // false runs the read outside a transaction, and the signal lets a cancelled coroutine
        // stop the query.
        return CoroutinesRoom.execute(__db, false, signal, new Callable<List<MNDescriptionHistory>>() {
            @Override
            public List<MNDescriptionHistory> call() {
                Cursor cursor = DBUtil.query(__db, query, false, null);
                List<MNDescriptionHistory> list;
                try {
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long rowId = cursor.getLong(0);
                        String id = cursor.isNull(1) ? null : cursor.getString(1);
                        String description = cursor.isNull(2) ? null : cursor.getString(2);
                        int count = cursor.getInt(3);
                        long categoryId = cursor.getLong(4);
                        // isNull is checked first, so a NULL timestamp gives a null Long and then
                        // a null Date instead of a number read from an empty column.
                        Long createdAtValue = cursor.isNull(5) ? null : Long.valueOf(cursor.getLong(5));
                        Date createdAt = __converters.timestampToDate(createdAtValue);
                        Long updatedAtValue = cursor.isNull(6) ? null : Long.valueOf(cursor.getLong(6));
                        Date updatedAt = __converters.timestampToDate(updatedAtValue);
                        list.add(new MNDescriptionHistory(rowId, id, description, count, categoryId, createdAt, updatedAt));
                    }
                } finally {
                    // Closing and releasing happen even if a row fails to read; release returns
                    // the query to Room's pool, so it is not touched afterwards.
                    cursor.close();
                    query.release();
                }
                return list;
            }
        }, $completion);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public java.lang.Object getByCategoryId(long category_f_key, int limit, @org.jetbrains.annotations.NotNull()
    Continuation<? super java.util.List<MNDescriptionHistory>> $completion) {
        // Rows come back highest count first, and ties have no defined order. The limit is bound as
        // a parameter, and SQLite treats a negative value as no limit.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM MNDescriptionHistory WHERE category_f_key = ? ORDER BY count DESC LIMIT ?", 2);
        // The category key goes to parameter 1 and the limit to parameter 2, matching the order of
        // the placeholders in the SQL.
        query.bindLong(1, category_f_key);
        query.bindLong(2, limit);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, signal, new Callable<List<MNDescriptionHistory>>() {
            @Override
            public List<MNDescriptionHistory> call() {
                Cursor cursor = DBUtil.query(__db, query, false, null);
                List<MNDescriptionHistory> list;
                try {
                    // SELECT * follows the table's own column order, so positions are found by
                    // name; a missing column throws rather than yielding a wrong value.
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int countIndex = CursorUtil.getColumnIndexOrThrow(cursor, "count");
                    int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category_f_key");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    int updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
                    // A category with no rows, or a limit of 0, gives an empty list rather than
                    // null.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long rowId = cursor.getLong(rowIdIndex);
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
                        int count = cursor.getInt(countIndex);
                        long categoryId = cursor.getLong(categoryIdIndex);
                        Long createdAtValue = cursor.isNull(createdAtIndex) ? null : Long.valueOf(cursor.getLong(createdAtIndex));
                        Date createdAt = __converters.timestampToDate(createdAtValue);
                        Long updatedAtValue = cursor.isNull(updatedAtIndex) ? null : Long.valueOf(cursor.getLong(updatedAtIndex));
                        Date updatedAt = __converters.timestampToDate(updatedAtValue);
                        list.add(new MNDescriptionHistory(rowId, id, description, count, categoryId, createdAt, updatedAt));
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                return list;
            }
        }, $completion);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public java.lang.Object insertAllCategories(@org.jetbrains.annotations.NotNull()
    app.dao.CategoryDao categoryDao, @org.jetbrains.annotations.NotNull()
    Continuation<? super java.util.List<SavingGroup>> $completion) {
        // Delegates to the shared implementation in GroupRepository.DefaultImpls, passing this
        // object as the repository together with the given CategoryDao; what gets inserted is
        // decided there.
        return GroupRepository.DefaultImpls.insertAllCategories(this, categoryDao, $completion);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public java.lang.Object update(@org.jetbrains.annotations.NotNull()
    final MNDescriptionHistory update, @org.jetbrains.annotations.NotNull()
    Continuation<? super Unit> $completion) {
        // true gives the write a transaction context, and beginTransaction below wraps the update
        // so it commits only if handle returns normally.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    // handle binds the entity into the UPDATE and runs it; its affected row count
                    // is not used, so an update that matches no row passes silently.
                    __updateAdapterOfDescriptionHistory.handle(update);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public java.lang.Object delete(@org.jetbrains.annotations.NotNull()
    final MNDescriptionHistory delete, @org.jetbrains.annotations.NotNull()
    Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    // If handle throws, setTransactionSuccessful is skipped and endTransaction in
                    // the finally rolls the delete back.
                    __deleteAdapterOfDescriptionHistory.handle(delete);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }
}
