/*
 * Reads and updates MNCategory rows for suspending callers, with every query and write dispatched
 * through CoroutinesRoom.execute on the database in __db. Entities map to the table's nine columns
 * in one fixed order. The insert and update statements bind in that order, getAll reads it by
 * position, and getByCategoryType reads it by name. Both reads build each MNCategory row by row
 * from a cursor, then close the cursor and release the pooled query in a finally block. The update
 * runs inside an explicit transaction, so a failure leaves the table unchanged.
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
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.account.dao.MNCategory;

public final class CategoryDaoImpl implements app.dao.CategoryDao {
    public final RoomDatabase __db;
    /**
     * Prepared INSERT for one MNCategory; because of OR IGNORE, a row that breaks a table
     * constraint is skipped instead of raising an error.
     */
    public final EntityInsertionAdapter<MNCategory> __insertionAdapterOfMNCategory;
    /**
     * Prepared UPDATE that finds the row by the entity key in `_id` and rewrites every column.
     */
    public final EntityDeletionOrUpdateAdapter<MNCategory> __updateAdapterOfMNCategory;
    
    public CategoryDaoImpl(@org.jetbrains.annotations.NotNull()
    RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMNCategory = new EntityInsertionAdapter<MNCategory>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes a key of 0 as NULL in `_id`, while any other key, such as 5,
                // is written as is.
                return "INSERT OR IGNORE INTO `MNCategory` (`_id`,`idValue`,`categoryType`,`iconImageName`,`name`,`systemName`,`orderValue`,`usageCount`,`system`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }
            
            @Override
            public void bind(SupportSQLiteStatement statement, MNCategory entity) {
                // Parameter indexes 1 to 9 follow the column list in createQuery; reordering only
                // one side would store values in the wrong columns.
                statement.bindLong(1, entity.getKey());
                statement.bindLong(2, entity.getId());
                statement.bindLong(3, entity.getCategoryType());
                // Icon name, name and system name may be null and are stored as SQL NULL, which
                // getAll and getByCategoryType read back as null.
                if (entity.getIconName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getIconName());
                }
                if (entity.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getName());
                }
                if (entity.getSystemName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSystemName());
                }
                statement.bindLong(7, entity.getOrdering());
                statement.bindLong(8, entity.getUsageCount());
                // The boolean is stored as 1 or 0; both read methods turn any nonzero value back
                // into true.
                statement.bindLong(9, (long) (entity.getSystem() ? 1 : 0));
            }
        };
        this.__updateAdapterOfMNCategory = new EntityDeletionOrUpdateAdapter<MNCategory>(__db) {
            @Override
            public String createQuery() {
                // Because of OR IGNORE, an update that would break a table constraint leaves that
                // row as it was, without an error.
                return "UPDATE OR IGNORE `MNCategory` SET `_id` = ?,`idValue` = ?,`categoryType` = ?,`iconImageName` = ?,`name` = ?,`systemName` = ?,`orderValue` = ?,`usageCount` = ?,`system` = ? WHERE `_id` = ?";
            }
            
            @Override
            public void bind(SupportSQLiteStatement statement, MNCategory entity) {
                // Parameter 1 and the WHERE parameter 10 both take getKey(), so `_id` is set to
                // the same value it is matched on and never changes through this statement.
                statement.bindLong(1, entity.getKey());
                statement.bindLong(2, entity.getId());
                statement.bindLong(3, entity.getCategoryType());
                if (entity.getIconName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getIconName());
                }
                if (entity.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getName());
                }
                if (entity.getSystemName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSystemName());
                }
                statement.bindLong(7, entity.getOrdering());
                statement.bindLong(8, entity.getUsageCount());
                statement.bindLong(9, (long) (entity.getSystem() ? 1 : 0));
                // WHERE `_id` = ?
                statement.bindLong(10, entity.getKey());
            }
        };
    }
    
    /**
     * Reports no converter classes; Collections.emptyList returns a shared immutable list.
     */
    public static List<Class<?>> getConverterClasses() {
        return Collections.emptyList();
    }
    
    /**
     * Exposed as a suspending call: the list is delivered through $completion, and the returned
     * Object is the list or a suspension marker from execute.
     */
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public java.lang.Object getAll(@org.jetbrains.annotations.NotNull()
    Continuation<? super java.util.List<MNCategory>> $completion) {
        // Each column is aliased in a fixed order, so the loop can read positions 0 to 8 without
        // looking up names; the 0 is the number of bind arguments.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `MNCategory`.`_id` AS `_id`, `MNCategory`.`idValue` AS `idValue`, `MNCategory`.`categoryType` AS `categoryType`, `MNCategory`.`iconImageName` AS `iconImageName`, `MNCategory`.`name` AS `name`, `MNCategory`.`systemName` AS `systemName`, `MNCategory`.`orderValue` AS `orderValue`, `MNCategory`.`usageCount` AS `usageCount`, `MNCategory`.`system` AS `system` from MNCategory",
                0);
        // The signal lets the running query be cancelled when the calling coroutine is cancelled;
        // false tells execute that the read needs no transaction.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, signal, new Callable<List<MNCategory>>() {
            @Override
            public List<MNCategory> call() {
                Cursor cursor = DBUtil.query(__db, query, false, null);
                List<MNCategory> list;
                try {
                    // Sizing the list from getCount avoids regrowth; an empty table gives an empty
                    // list, never null.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long rowId = cursor.getLong(0);
                        int idValue = cursor.getInt(1);
                        int categoryType = cursor.getInt(2);
                        String iconImageName = cursor.isNull(3) ? null : cursor.getString(3);
                        String name = cursor.isNull(4) ? null : cursor.getString(4);
                        String systemName = cursor.isNull(5) ? null : cursor.getString(5);
                        int orderValue = cursor.getInt(6);
                        int usageCount = cursor.getInt(7);
                        boolean system = cursor.getInt(8) != 0;
                        list.add(new MNCategory(rowId, idValue, categoryType, iconImageName, name, systemName, orderValue, usageCount, system));
                    }
                } finally {
                    // The finally block runs even when reading a row throws; release returns the
                    // query object to Room's shared pool, so it is not used again afterwards.
                    cursor.close();
                    query.release();
                }
                return list;
            }
        }, $completion);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public java.lang.Object getByCategoryType(int category_type, @org.jetbrains.annotations.NotNull()
    Continuation<? super java.util.List<MNCategory>> $completion) {
        // Rows come back in ascending orderValue. SELECT * leaves column order to the table
        // definition, so the loop below looks each column up by name.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from MNCategory where categoryType = ? ORDER BY orderValue ASC", 1);
        // The int category type is widened to long and bound at index 1, the only placeholder.
        query.bindLong(1, category_type);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, signal, new Callable<List<MNCategory>>() {
            @Override
            public List<MNCategory> call() {
                Cursor cursor = DBUtil.query(__db, query, false, null);
                List<MNCategory> list;
                try {
                    // getColumnIndexOrThrow throws if a column is missing, so the read fails
                    // outright rather than taking a value from a wrong position.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int idValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "idValue");
                    int categoryTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryType");
                    int iconImageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iconImageName");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int systemNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "systemName");
                    int orderValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orderValue");
                    int usageCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "usageCount");
                    int systemIndex = CursorUtil.getColumnIndexOrThrow(cursor, "system");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long rowId = cursor.getLong(idIndex);
                        int idValue = cursor.getInt(idValueIndex);
                        int categoryType = cursor.getInt(categoryTypeIndex);
                        String iconImageName = cursor.isNull(iconImageNameIndex) ? null : cursor.getString(iconImageNameIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        String systemName = cursor.isNull(systemNameIndex) ? null : cursor.getString(systemNameIndex);
                        int orderValue = cursor.getInt(orderValueIndex);
                        int usageCount = cursor.getInt(usageCountIndex);
                        boolean system = cursor.getInt(systemIndex) != 0;
                        list.add(new MNCategory(rowId, idValue, categoryType, iconImageName, name, systemName, orderValue, usageCount, system));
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
    public java.lang.Object update(@org.jetbrains.annotations.NotNull()
    final MNCategory update, @org.jetbrains.annotations.NotNull()
    Continuation<? super Unit> $completion) {
        // true asks execute for a transaction context; beginTransaction below still wraps the
        // write, so it commits only after setTransactionSuccessful.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    // handle binds the entity and runs the UPDATE; the affected row count it
                    // returns is discarded, so a key that matches no row passes silently.
                    __updateAdapterOfMNCategory.handle(update);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }
}
