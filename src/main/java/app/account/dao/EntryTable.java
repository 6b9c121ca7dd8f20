/*
 * Stores, queries and serializes the MNEntry rows that record amounts by date, category type,
 * category and account. Instance methods work on the bound database, while most static helpers
 * query DatabaseManager.sharedDao directly to return counts, per-month arrays, period sums or
 * cursors the caller must close. Entry builds a display model from a full row using
 * CategoryTable's cache, and KeyTotal pairs a key with a summed amount. For backup, serialize or
 * writeRecordV2 encode one row as fixed-width numbers followed by strings and photo bytes;
 * readImportedEntry decodes that layout into a RowData of 17 name/value pairs, which saveImported
 * binds by position into reused insert and update statements. storePhotoFile copies a photo into
 * the images directory and records only its file name in photoURL.
 */
package app.account.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.CancellationSignal;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldator.monny.android.MonnyApplication;

import ads.AnalyticsTracker;
import app.data.DatabaseManager;
import app.util.AppUtilsKt;
import app.util.ByteWriter;
import app.util.ImageUtils;
import app.util.SqlBuilder;
import logging.Logger;
import model.RowData;
import app.extensions.FileSizeUtil;
import app.extensions.IconLookup;
import androidx.collection.LongSparseArray;
import db.Database;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access for the MNEntry table. The no-argument constructor binds to
 * DatabaseManager.sharedDao; the other binds to the given Database, so instance methods run against
 * whichever database was passed in.
 */
public class EntryTable extends DbTable {
    /**
     * Several queries below write the table name literally instead of reading this field, so the
     * field alone does not control every statement.
     */
    public static String TABLE_NAME = "MNEntry";

    public EntryTable() {
        tableName = TABLE_NAME;
        database = DatabaseManager.sharedDao;
    }

    public EntryTable(Database database) {
        this.database = database;
        tableName = TABLE_NAME;
    }

    /**
     * Holds a key with a summed amount; listDailyTotals uses it with entryDate as the key.
     */
    public static class KeyTotal {
        public long key;
        public double amount;

        /**
         * Reads by position, so the query must select the key as column 0 and the sum as column 1.
         */
        public KeyTotal(Cursor cursor) {
            key = cursor.getLong(0);
            amount = cursor.getDouble(1);
        }

        public KeyTotal(long id, double sum) {
            key = id;
            amount = sum;
        }
    }

    /**
     * Display model for one full MNEntry row; the public fields are filled once by the cursor
     * constructor and are not written back to the database.
     */
    public static class Entry {
        public long key;
        public String id;
        public double amount;
        public long createdAt;
        public boolean isLast;
        public boolean hasPhoto;
        public int categoryType;
        public int categoryId;
        public int year;
        public int month;
        public int day;
        public int categoryIndex;
        public boolean isRepeat;
        public String description;

        public String categoryName;
        public String parentName;
        public String rawDescription;

        /**
         * Reads every column by name, so the cursor must come from a select * style query that
         * includes category_f_key, photoData, repeat_f_key and the date columns.
         */
        public Entry(Cursor cursor) {
            hasPhoto = false;
            isRepeat = false;
            long categoryKey = cursor.getLong(cursor.getColumnIndex("category_f_key"));
            // The cache is keyed by the category row key; on a miss it is cleared and read again
            // so a category added after the cache was built is still found, which means the row's
            // category must exist in CategoryTable.
            CategoryTable.Category category = CategoryTable.getAllCached().get(categoryKey);
            if (category == null) {
                CategoryTable.clearCache();
                category = CategoryTable.getAllCached().get(categoryKey);

            }
            this.categoryIndex = category.iconId;
            description = cursor.getString(cursor.getColumnIndex("entryDescription"));
            // Keeps the stored text before the fallback below replaces an empty description with
            // the category label, so displayName can tell user text from the fallback.
            rawDescription = description;
            categoryName = category.getSystemName();
            parentName = category.getUserName();
            if (description == null || description.length() == 0)
                description = category.label;
            createdAt = cursor.getLong(cursor.getColumnIndex("createdAt"));
            // Stored createdAt values may be seconds or milliseconds; a value isMillisTimestamp
            // rejects is treated as seconds and multiplied by 1000, so the field always ends up in
            // milliseconds.
            createdAt = AppUtilsKt.isMillisTimestamp(createdAt) ? createdAt : createdAt * 1000;
            categoryType = cursor.getInt(cursor.getColumnIndex("categoryType"));
            categoryId = cursor.getInt(cursor.getColumnIndex("categoryID"));
            key = cursor.getLong(cursor.getColumnIndex("_id"));
            id = cursor.getString(cursor.getColumnIndex("id"));
            amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            // True only for the entry built from the final row of its cursor, so it reflects the
            // cursor's position rather than anything stored.
            isLast = cursor.isLast();
            // Only the embedded photoData blob counts here; a row with just a photoURL reads as
            // having no photo.
            hasPhoto = cursor.getBlob(cursor.getColumnIndex("photoData")) != null;
            year = cursor.getInt(cursor.getColumnIndex("year"));
            month = cursor.getInt(cursor.getColumnIndex("month"));
            day = cursor.getInt(cursor.getColumnIndex("day"));
            // Positive repeat keys mark entries generated by a recurring rule; insertEntry never
            // sets this column.
            isRepeat = cursor.getLong(cursor.getColumnIndex("repeat_f_key")) > 0;
        }

        /**
         * Picks the label in priority order: the user's own description, then the category's user
         * name, then a string resource looked up by the category's system name, then that raw
         * system name, and finally "???" when all are empty.
         */
        public String displayName() {
            if (rawDescription != null && !rawDescription.isEmpty())
                return rawDescription;
            if (parentName != null && !parentName.isEmpty()) {
                return parentName;
            } else if (categoryName != null && !categoryName.isEmpty()) {
                String res = IconLookup.getStringResource(MonnyApplication.getAppContext(), categoryName);
                if (res != null && !res.isEmpty()) {
                    return res;
                } else {
                    return categoryName;
                }
            } else {
                return "???";
            }
        }
    }

    /**
     * Returns false without writing anything, not even a photo copy, when accountKey is not
     * positive; otherwise inserts one row and, if asked, records the description in
     * DescriptionHistoryTable only after the insert has succeeded.
     */
    public boolean insertEntry(int y, int m, int d, double amount, int categoryId, int categoryType,
                               String description, String photoId, long accountKey, Bitmap bitmap, File photo, boolean updateLastUsages) {

        ContentValues values = new ContentValues();
        // The category row key is resolved from the type and id pair; it is stored on the row and
        // also keys the description history.
        long categoryKey = CategoryTable.findRowId(categoryType, categoryId);
        values.put("year", y);
        values.put("month", m);
        values.put("day", d);
        values.put("amount", amount);
        values.put("categoryID", categoryId);
        values.put("categoryType", categoryType);
        values.put("category_f_key", categoryKey);
        // The caller's photoId becomes the row's id column, with getTodayString supplying one when
        // it is null or empty.
        if (photoId == null || photoId.length() == 0)
            photoId = AppUtilsKt.getTodayString();
        values.put("id", photoId);
        // This check sits before the photo is copied below, so a rejected call leaves no orphan
        // file in the images directory.
        if (accountKey > 0) {
            values.put("account_f_key", accountKey);
        } else {
            return false;
        }
        // createdAt and updatedAt share one wall-clock reading so a new row starts with equal
        // values.
        long current = System.currentTimeMillis();
        values.put("createdAt", current);
        values.put("updatedAt", current);
        // entryDate is the midnight value gmtMillis derives from y, m and d; every period query
        // and listByDate filter on this column, not on createdAt.
        values.put("entryDate", AppUtilsKt.gmtMillis(y, m, d));
        values.put("entryDescription", description);
        // A bitmap is stored as compressed JPEG bytes in photoData, while a file is copied and
        // referenced by name through photoURL; both may be given at once.
        if (bitmap != null) {
            values.put("photoData", ImageUtils.compressToJpeg(bitmap, true));
        }
        if (photo != null) {
            storePhotoFile(photo, values, null);
        }

        // With CONFLICT_IGNORE a row that breaks a table constraint is skipped, and a negative
        // result then reports that nothing was inserted.
        long result = database.insert(TABLE_NAME, SQLiteDatabase.CONFLICT_IGNORE, values);

        if (result < 0) {
            return false;
        }

        if (updateLastUsages && description != null && description.length() > 0) {
            DescriptionHistoryTable.recordUsage(categoryKey, description);
        }

        return true;
    }

    /**
     * Counts entries of one category across all accounts in the shared database; the finally block
     * closes the cursor even when the query throws.
     */
    public static final int countByCategory(int type, int categoryId) {
        int result = 0;
        String sql = "select count(*) from " + TABLE_NAME + " where categoryType=" + type + " and categoryID=" + categoryId;
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.sharedDao.query(sql, null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Selects the half-open window begin <= entryDate < end for one account; the ordering keeps
     * each category's rows together, newest date first, and the caller must close the cursor.
     */
    public static Cursor queryEntriesInPeriod(long accountKey, long begin, long end) {
        return DatabaseManager.sharedDao.query("select categoryType, categoryID, amount, year, month, day, entryDescription from MNEntry where account_f_key="
                + accountKey + " AND " + begin + "<=entryDate AND entryDate<" + end
                + " order by categoryType ASC, categoryID ASC, entryDate DESC", null);
    }

    public static final int countAllEntries() {
        return countEntries(DatabaseManager.sharedDao);
    }

    /**
     * A null database yields 0 instead of a query.
     */
    public static final int countEntries(Database database) {
        int result = 0;
        if (database == null) {
            return result;
        }
        String sql = "select count(*) from " + TABLE_NAME;
        Cursor cursor = database.query(sql, null);
        cursor.moveToFirst();
        result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * Matches entryDate exactly, so the caller must pass the same midnight value gmtMillis
     * produced for that day; rows come back newest created first.
     */
    public static final List<Entry> listByDate(int categoryType, long entryDate, long accountKey) {
        List<Entry> result = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME
                + " where categoryType == ? and account_f_key == ? and entryDate == ? order by createdAt desc";
        Cursor cursor = DatabaseManager.sharedDao.query(sql,
                new String[]{String.valueOf(categoryType), String.valueOf(accountKey), String.valueOf(entryDate)});
        while (cursor.moveToNext()) {
            result.add(new Entry(cursor));
        }
        cursor.close();
        return result;
    }

    /**
     * Accounts with no entries in the window are absent from the map rather than mapped to 0.
     */
    public static final HashMap<Long, Integer> countByAccountInPeriod(long begin, long end) {
        Cursor cursor = DatabaseManager.sharedDao.query("select account_f_key, count(*) from MNEntry where " + begin
                + "<=entryDate AND entryDate<" + end + " group by account_f_key", null);
        HashMap<Long, Integer> counts = new HashMap<>();
        while (cursor.moveToNext()) {
            long accountKey = cursor.getLong(0);
            int count = cursor.getInt(1);
            counts.put(accountKey, count);
        }
        cursor.close();
        return counts;
    }

    /**
     * On any query error the failure is logged and the counts read so far are returned, possibly
     * none; values are stored as Integer keyed by account key.
     */
    public final LongSparseArray countByAccount() {
        LongSparseArray counts = new LongSparseArray();
        try (Cursor cursor = database.query("select account_f_key, count(*) from MNEntry group by account_f_key", null)) {
            while (cursor.moveToNext()) {
                counts.put(cursor.getLong(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            Logger.error(e, "[db] get entry counts for all acount failed");
        }
        return counts;
    }

    /**
     * Returns the entry with the greatest createdAt, or null when the database is null, the table
     * is empty or the query fails.
     */
    public static final Entry findLastCreated(Database database) {
        Entry entry = null;
        if (database != null) {
            String sql = "select * from " + TABLE_NAME + " order by createdAt desc limit 1";
            try (Cursor cursor = database.query(sql, null)) {
                if (cursor.moveToFirst()) {
                    entry = new Entry(cursor);
                }
            } catch (Exception e) {
                Logger.error(e, "[db] get last entry record");
            }
        }
        return entry;
    }

    /**
     * Subtracts the type 1 monthly sums from the type 0 monthly sums; for example, 500.0 and 120.0
     * in the third month give 380.0 at index 2. Both inputs always have 12 slots, so the loop
     * cannot run past them.
     */
    public static final Double[] diffByMonth(int year, Long[] accountKeys, CancellationSignal signal) {
        Double[] income = sumByMonthForType(year, 0, accountKeys, signal);
        Double[] outcome = sumByMonthForType(year, 1, accountKeys, signal);
        // Arrays.asList gives a fixed-size list of 12 zeros: set works, add would not.
        List<Double> result = Arrays.asList(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
        for (int i = 0; i < result.size(); i++) {
            result.set(i, income[i] - outcome[i]);
        }
        return result.toArray(new Double[result.size()]);
    }

    /**
     * Returns 12 monthly totals for one category row key, with index 0 for month 1; months without
     * rows stay 0.0. A query error or a cancelled signal is logged and leaves the slots filled so
     * far.
     */
    public static final Double[] sumByMonth(int year, long categoryKey, Long[] accountKeys, CancellationSignal signal) {
        List<Double> sumList = Arrays.asList(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
        // Account filtering comes only from accountKeys.
        String sql = "select SUM(amount),month from MNEntry where year == ? and category_f_key == ? and account_f_key in ("
                + AppUtilsKt.toSqlList(accountKeys) + ") group by month";
        String[] args = new String[]{String.valueOf(year), String.valueOf(categoryKey)};

        Cursor cursor = null;
        try {
            // The SupportSQLiteQuery wrapper is what lets this query take the CancellationSignal.
            cursor = DatabaseManager.sharedDao.query(createStatement(sql, args), signal);
            while (cursor.moveToNext()) {
                int month = cursor.getInt(1);
                double sum = cursor.getDouble(0);
                // A month value of 7 lands in slot 6; a value outside 1 to 12 throws here and the
                // catch returns the slots filled before it.
                sumList.set(month - 1, sum);
            }
        } catch (Exception e) {
            Logger.error(e, "[db] get sum of category group by month failed");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sumList.toArray(new Double[sumList.size()]);
    }

    /**
     * Wraps a SQL string and its arguments so queries can go through the overload that accepts a
     * CancellationSignal; every argument is bound as text at the 1-based position idx + 1, so args
     * must follow the ? placeholders in order.
     */
    public static SupportSQLiteQuery createStatement(String sql, String[] args) {

        return new SupportSQLiteQuery() {
            @Override
            public String getSql() {
                return sql;
            }

            @Override
            public void bindTo(SupportSQLiteProgram statement) {
                for (int idx = 0; idx < args.length; ++idx) {
                    statement.bindString(idx + 1, args[idx]);
                }
            }

            @Override
            public int getArgCount() {
                return args.length;
            }
        };
    }

    /**
     * Same 12-slot monthly layout as sumByMonth, but filtered by categoryType instead of one
     * category row key; diffByMonth combines two calls of this method.
     */
    public static final Double[] sumByMonthForType(int year, int type, Long[] accountKeys, CancellationSignal signal) {
        List<Double> sumList = Arrays.asList(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
        String sql = "select SUM(amount),month from MNEntry where year == ? and categoryType == ? and account_f_key in ("
                + AppUtilsKt.toSqlList(accountKeys) + ") group by month";
        String[] args = new String[]{String.valueOf(year), String.valueOf(type)};

        Cursor cursor = null;
        try {
            cursor = DatabaseManager.sharedDao.query(createStatement(sql, args), signal);
            while (cursor.moveToNext()) {
                int month = cursor.getInt(1);
                double sum = cursor.getDouble(0);
                sumList.set(month - 1, sum);
            }
        } catch (Exception e) {
            Logger.error(e, "[db] get sum group by month failed");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sumList.toArray(new Double[sumList.size()]);
    }

    /**
     * Sums the amounts of one category type dated before the given time.
     *
     * @param type        categoryType
     * @param accountKeys keys of the accounts to include
     * @param beginOfNext upper bound of entryDate, exclusive
     */
    public static final double sumBeforeDate(int type, Long[] accountKeys, long beginOfNext) {
        // Besides the exclusive upper bound, entryDate >= 0 leaves out rows with negative dates,
        // so the total covers everything from zero up to beginOfNext.
        double result = 0;
        String sql = "select sum(amount) from " + TABLE_NAME
                + " where entryDate >= 0 and entryDate < ?"
                + " and categoryType == ? and account_f_key in (" + AppUtilsKt.toSqlList(accountKeys) + ") ";
        Cursor cursor = null;
        try {
            // Arguments bind in placeholder order: the date bound first, then the type.
            cursor = DatabaseManager.sharedDao.query(sql, new String[]{String.valueOf(beginOfNext), String.valueOf(type)});
            if (cursor.moveToFirst()) {
                result = cursor.getDouble(0);
            }
        } catch (Exception e) {
            // Errors are logged and the method then returns 0, so a failure reads the same as an
            // empty sum.
            Logger.error(e, "[db] get sum till duration failed");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Sums the amounts of one category type within a time duration.
     *
     * @param type        categoryType
     * @param accountKeys keys of the accounts to include
     * @param begin       lower bound of entryDate, inclusive
     * @param end         upper bound of entryDate, exclusive
     */
    public static final double sumOfCategoryType(int type, Long[] accountKeys, long begin, long end) {
        // Sums over the half-open window [begin, end) for the listed accounts; failures are logged
        // and yield 0.
        Database database = DatabaseManager.sharedDao;
        double res = 0;
        String sql = "select sum(amount) from " + TABLE_NAME
                + " where entryDate >= ? and entryDate < ?"
                + " and categoryType == ? and account_f_key in (" + AppUtilsKt.toSqlList(accountKeys) + ") ";
        Cursor cursor = null;
        try {
            cursor = database.query(sql, new String[]{String.valueOf(begin), String.valueOf(end), String.valueOf(type)});
            if (cursor.moveToFirst()) {
                res = cursor.getDouble(0);
            }
        } catch (Exception e) {
            Logger.error(e, "[db] failed to sum by category type in duration");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Rows come back in descending order of amount or entryDate as chosen by getSortBy, capped at
     * limit rows; the caller must close the cursor.
     */
    public static final Cursor queryByCategoryTypeLimited(int type, Long[] accountKeys, long begin, long end, String sortBy, int limit) {
        Database database = DatabaseManager.sharedDao;
        String sql = "select * from " + TABLE_NAME
                + " where entryDate >= ? and entryDate < ?"
                + " and categoryType == ? and account_f_key in (" + AppUtilsKt.toSqlList(accountKeys) + ")"
                + " order by " + getSortBy(sortBy) + " desc limit " + limit;
        return database.query(sql, new String[]{String.valueOf(begin), String.valueOf(end), String.valueOf(type)});
    }

    /**
     * Same filter and ordering as queryByCategoryTypeLimited without the row cap.
     */
    public static final Cursor queryByCategoryTypeSorted(int type, Long[] accountKeys, long begin, long end, String sortBy) {
        Database database = DatabaseManager.sharedDao;
        String sql = "select * from " + TABLE_NAME
                + " where entryDate >= ? and entryDate < ?"
                + " and categoryType == ? and account_f_key in (" + AppUtilsKt.toSqlList(accountKeys) + ")"
                + " order by " + getSortBy(sortBy) + " desc";
        return database.query(sql, new String[]{String.valueOf(begin), String.valueOf(end), String.valueOf(type)});
    }

    /**
     * Only the exact string "amount" sorts by amount; any other value sorts by entryDate. sortBy
     * must not be null because equals is called on it.
     */
    private static String getSortBy(String sortBy) {
        String sort = sortBy.equals("amount") ? "amount" : "entryDate";
        return sort;
    }

    /**
     * Yields one row per categoryID within the type, with its total in column CSUM, largest total
     * first.
     */
    public static final Cursor queryCategorySums(int type, Long[] accountKeys, long begin, long end) {
        Database database = DatabaseManager.sharedDao;
        String sql = "SELECT SUM(amount) as CSUM, categoryID"
                + " FROM " + TABLE_NAME + " "
                + "WHERE entryDate >= ? AND entryDate < ? AND categoryType == ?"
                + " AND account_f_key in (" + AppUtilsKt.toSqlList(accountKeys) + ")"
                + " GROUP BY categoryID"
                + " ORDER BY CSUM DESC";
        return database.query(sql,
                new String[]{String.valueOf(begin), String.valueOf(end), String.valueOf(type)});
    }

    /**
     * Single-account variant returning categoryId then the sum, ordered from the smallest total
     * up.
     */
    public static Cursor queryCategorySumsOfAccount(long accountKey, int categoryType, long begin, long end) {
        return DatabaseManager.sharedDao.query("select categoryId, SUM(amount) from MNEntry where account_f_key=" + accountKey
                + "  AND categoryType=" + categoryType + " AND " + begin + "<=entryDate AND entryDate<" + end
                + " group by categoryId order by SUM(amount) ASC", null);
    }

    /**
     * Filters by type and category with no date window; an empty accountKeys covers all accounts.
     * A null sortBy means entryDate, and any other value goes into ORDER BY as given, so it must
     * be a column name.
     */
    public static final Cursor queryByCategoryOrdered(int type, int categoryId, Long[] accountKeys, String sortBy) {
        Database database = DatabaseManager.sharedDao;
        if (sortBy == null) {
            sortBy = "entryDate";
        }
        String sql = "select * from " + TABLE_NAME + " where categoryType == ? and categoryID == ?" +
                " order by " + sortBy + " desc";
        String filteredSql = "select * from " + TABLE_NAME + " where categoryType == ? and categoryID == ?" +
                " and account_f_key in (" + AppUtilsKt.toSqlList(accountKeys) + ")" + " order by " + sortBy + " desc";
        String statement = accountKeys.length > 0 ? filteredSql : sql;
        return database.query(statement, new String[]{String.valueOf(type), String.valueOf(categoryId)});
    }

    /**
     * Picks one of six queries over [begin, end): type 0 or 1 with categoryId >= 0 filters by type
     * and category, type 0 or 1 with a negative categoryId filters by type only, and any other
     * type ignores both. Each is narrowed to accountKeys unless that array is empty; for example
     * type 1, categoryId -1 and no accounts runs typeSql with arguments begin, end and 1.
     */
    public static final Cursor queryByPeriodAndSort(int type, int categoryId, Long[] accountKeys, long begin, long end, String sortBy) {
        Database database = DatabaseManager.sharedDao;
        String sql = "select * from " + TABLE_NAME + " " +
                "where entryDate >= ? and entryDate < ? and categoryType == ? and categoryID == ?" +
                " order by " + getSortBy(sortBy) + " desc";
        String filteredSql = "select * from " + TABLE_NAME + " " +
                "where entryDate >= ? and entryDate < ? and categoryType == ? and categoryID == ?" +
                " and account_f_key in (" + AppUtilsKt.toSqlList(accountKeys) + ")" + " order by " + getSortBy(sortBy) + " desc";
        String statement = accountKeys.length == 0 ? sql : filteredSql;
        boolean useType = type == 1 || type == 0;
        boolean unlimitedType = categoryId < 0;
        String typeSql = "select * from " + TABLE_NAME + " " +
                "where entryDate >= ? and entryDate < ? and categoryType == ?" +
                " order by " + getSortBy(sortBy) + " desc";
        String filteredTypeSql = "select * from " + TABLE_NAME + " " +
                "where entryDate >= ? and entryDate < ? and categoryType == ?" +
                " and account_f_key in (" + AppUtilsKt.toSqlList(accountKeys) + ")" + " order by " + getSortBy(sortBy) + " desc";
        String allTypeSql = "select * from " + TABLE_NAME + " " +
                "where entryDate >= ? and entryDate < ?"
                + " order by " + getSortBy(sortBy) + " desc";
        String filteredAllTypeSql = "select * from " + TABLE_NAME + " " +
                "where entryDate >= ? and entryDate < ?" + " and account_f_key in (" + AppUtilsKt.toSqlList(accountKeys) + ")"
                + " order by " + getSortBy(sortBy) + " desc";
        if (useType) {
            return unlimitedType
                    ? database.query((accountKeys.length == 0 ? typeSql : filteredTypeSql), new String[]{String.valueOf(begin), String.valueOf(end), String.valueOf(type)})
                    : database.query(statement, new String[]{String.valueOf(begin), String.valueOf(end), String.valueOf(type), String.valueOf(categoryId)});
        } else {
            return database.query(accountKeys.length == 0 ? allTypeSql : filteredAllTypeSql,
                    new String[]{String.valueOf(begin), String.valueOf(end)});
        }
    }

    /**
     * Returns up to 35 KeyTotal items, one per most recent entryDate of the account, each holding
     * that day's summed amount.
     */
    public List listDailyTotals(int categoryType, long account_f_key) {
        String sql = buildDailyTotalsQuery(categoryType, account_f_key);

        Cursor cursor = database.query(sql, null);
        List result = new ArrayList();
        while (cursor.moveToNext()) {
            result.add(new KeyTotal(cursor));
        }
        cursor.close();
        return result;
    }

    /**
     * A categoryType of -1 means all types; both forms group by entryDate so each day appears
     * once.
     */
    public final String buildDailyTotalsQuery(int categoryType, long account_f_key) {
        if (categoryType == -1) {
            return "SELECT entryDate,SUM(amount) FROM " + TABLE_NAME + " WHERE account_f_key=" + account_f_key +
                    " GROUP BY entryDate ORDER BY entryDate DESC LIMIT 35";
        } else {
            return "SELECT DISTINCT entryDate,SUM(amount) FROM " + TABLE_NAME + " WHERE account_f_key=" + account_f_key +
                    " AND categoryType=" + categoryType + " GROUP BY entryDate ORDER BY entryDate DESC LIMIT 35";
        }
    }

    /**
     * Falls back to the shared database when none is bound; -1 again means all types, and rows are
     * sorted by year, month and day, newest first.
     */
    public Cursor queryByCategoryAndAccount(int categoryType, long account_f_key) {

        Database database_tmp = database;
        if (database_tmp == null) {
            database_tmp = DatabaseManager.sharedDao;
        }
        if (categoryType == -1) {
            return database_tmp.query("SELECT * FROM " + TABLE_NAME
                            + " WHERE account_f_key=" + account_f_key
                            + " ORDER BY year DESC, month DESC, day DESC",
                    null);
        } else {
            return database_tmp.query("SELECT * FROM " + TABLE_NAME
                            + " WHERE categoryType=" + categoryType
                            + " AND account_f_key=" + account_f_key
                            + " ORDER BY year DESC, month DESC, day DESC",
                    null);
        }
    }

    /**
     * Overload of the Long[] version above, with the single account key first and the type second,
     * so the argument types decide which one is called.
     */
    public static double sumOfCategoryType(long account_f_key, int categoryType, long begin, long end) {
        // Returns a single total over [begin, end).
        Cursor cursor = DatabaseManager.sharedDao.query("select SUM(amount) from MNEntry where account_f_key=" + account_f_key
                + "  AND categoryType=" + categoryType + " AND " + begin + "<=entryDate AND entryDate<" + end, null);
        double result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getDouble(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Unlike the other sums, exceptions, including a cancelled signal, are not caught and reach
     * the caller; the finally block still closes the cursor.
     */
    public static double sumAmount(int categoryType, long account_f_key, long begin, long end, CancellationSignal signal) {
        String sql = "select SUM(amount) from " + TABLE_NAME + " where entryDate >= ? and entryDate < ? and "
                + "categoryType == ? and account_f_key == ? ";
        double result = 0;
        Cursor cursor = null;
        String[] arguments = new String[]{String.valueOf(begin), String.valueOf(end), String.valueOf(categoryType), String.valueOf(account_f_key)};

        try {
            cursor = DatabaseManager.sharedDao.query(createStatement(sql, arguments), signal);
            if (cursor.moveToFirst()) {
                result = cursor.getDouble(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * BETWEEN includes both ends, so with begin 0 and end 100 an entry dated exactly 100 counts,
     * unlike the half-open windows used elsewhere; errors are logged and give 0.
     */
    public final double sumTotalInPeriod(int categoryType, long account_f_key, long begin, long end) {
        String sql = "SELECT sum(amount) FROM " + TABLE_NAME
                + " WHERE entryDate BETWEEN " + begin + " AND " + end
                + " AND categoryType=" + categoryType
                + " AND account_f_key=" + account_f_key;
        double result = 0;
        try (Cursor cursor = database.query(sql, null)) {
            if (cursor.moveToFirst()) {
                result = cursor.getDouble(0);
            }
        } catch (Exception exception) {
            Logger.error(exception, "[entryTable]");
        }
        return result;
    }

    /**
     * Finds the row by its string id and rewrites its date, amount, category and description; the
     * account changes only when accountKey is positive, and createdAt and the photo columns are
     * left untouched.
     */
    public boolean updateEntry(String id, int y, int m, int d, double amount, int categoryId, int categoryType, String description, long accountKey) {

        ContentValues values = new ContentValues();
        long categoryKey = CategoryTable.findRowId(categoryType, categoryId);
        values.put("year", y);
        values.put("month", m);
        values.put("day", d);
        values.put("amount", amount);
        values.put("categoryID", categoryId);
        values.put("categoryType", categoryType);
        values.put("category_f_key", categoryKey);
        values.put("updatedAt", System.currentTimeMillis());
        values.put("entryDate", AppUtilsKt.gmtMillis(y, m, d));
        values.put("entryDescription", description);
        if (accountKey > 0) {
            values.put("account_f_key", accountKey);
        }

        long res = database.update(
                TABLE_NAME,
                SQLiteDatabase.CONFLICT_IGNORE,
                values,
                "id = ?",
                new String[]{id});

        // Only a negative result counts as failure, so an id that matches no row still returns
        // true.
        if (res < 0) {
            return false;
        }

        return true;
    }

    /**
     * Resolves the row key and current photo name from the entry id and returns false when no row
     * matches. A bitmap replaces the photo; a null bitmap clears both photo columns and deletes
     * the old file. Returns true only when the update changed a row.
     */
    public boolean updatePhoto(String entryId, Bitmap bitmap, File file) {

        long entryKey = 0;
        String oldPhotoPath = null;
        try (Cursor cursor = queryById(entryId)) {
            if (cursor.moveToFirst()) {
                entryKey = cursor.getLong(cursor.getColumnIndex("_id"));
                oldPhotoPath = cursor.getString(cursor.getColumnIndex("photoURL"));
            }
        } catch (Exception e) {
            Logger.error(e, "[db] get key from entry id fail");
        }

        if (entryKey == 0) {
            return false;
        }

        ContentValues values = new ContentValues();
        if (bitmap != null) {
            // storePhotoFile copies the file, sets photoURL and deletes the previous file when its
            // name differs, all before the row update below is attempted.
            File photoFile = storePhotoFile(file, values, oldPhotoPath);
            // skip update if there is already the same photo
            boolean skipUpdate = Boolean.valueOf(file != null &&
                    photoFile != null &&
                    FileSizeUtil.lastPathSegment(file.getAbsolutePath()).equals(
                            FileSizeUtil.lastPathSegment(photoFile.getAbsolutePath())
                    ));
            // photoData is rewritten only when the copied file's name differs from the name of the
            // file passed in.
            if (!skipUpdate) {
                values.put("photoData", ImageUtils.compressToJpeg(bitmap, true));
            } else {
                Logger.debug("[Debug - DF] skip update bitmap");
            }
        } else {
            values.putNull("photoData");
            values.putNull("photoURL");
            // The old file is deleted here before the row update runs.
            if (oldPhotoPath != null) {
                File oldFile = FileSizeUtil.getImageFile(oldPhotoPath);
                FileSizeUtil.deleteQuietly(oldFile);
            }
        }

        // The update targets the numeric _id found above, not the string id.
        long res = database.update(
                TABLE_NAME,
                SQLiteDatabase.CONFLICT_IGNORE,
                values,
                "_id=" + entryKey,
                null);
        if (res > 0) {
            return true;
        }

        return false;
    }

    /**
     * Inserts one generated occurrence of a recurring rule, taking the account from that rule. A
     * matching row with the same date, category, account and repeat key returns true without
     * inserting, so repeated calls for the same day add one row only.
     */
    public boolean insertRecurringEntry(int y, int m, int d, double amount, int categoryId, int categoryType,
                                        String description, long repeatedKey) {

        Database shardDao = DatabaseManager.sharedDao;
        // The rule lookup result is used directly, so repeatedKey must name an existing rule.
        long accountKey = RecurringEntryStore.findById(repeatedKey).accountKey;
        String query =
                String.format("select count(*) from %s where %s = ? and %s = ? and %s = ? and %s = ? and %s = ? and %s = ? and %s = ?",
                        tableName, "year", "month", "day", "categoryID", "categoryType",
                        "account_f_key", "repeat_f_key");
        Cursor cursor = null;
        try {
            cursor = shardDao.query(query, new String[]{
                    String.valueOf(y),
                    String.valueOf(m),
                    String.valueOf(d),
                    String.valueOf(categoryId),
                    String.valueOf(categoryType),
                    String.valueOf(accountKey),
                    String.valueOf(repeatedKey)});
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    String log = String.format("%d/%d/%d account:%d repeatID:%s already exist",
                            y, m, d, accountKey, repeatedKey);
                    return true;
                }
            }
        } catch (Exception e) {
            // A failed duplicate check is logged and the insert still proceeds.
            Logger.error(e, "db-data insertRecurringEntry failed");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ContentValues values = new ContentValues();
        values.put("year", y);
        values.put("month", m);
        values.put("day", d);
        values.put("amount", amount);
        values.put("categoryID", categoryId);
        values.put("categoryType", categoryType);
        values.put("category_f_key", CategoryTable.findRowId(categoryType, categoryId));
        // Generated rows get their id from getTodayString, as insertEntry does when no id is
        // given.
        values.put("id", AppUtilsKt.getTodayString());
        values.put("account_f_key", accountKey);
        long current = System.currentTimeMillis();
        values.put("createdAt", current);
        values.put("updatedAt", current);
        values.put("entryDate", AppUtilsKt.gmtMillis(y, m, d));
        values.put("entryDescription", description);
        values.put("repeat_f_key", repeatedKey);

        // Starts at -1 so an exception during the insert leads to a false result.
        long result = -1;
        try {
            result = shardDao.insert(TABLE_NAME, SQLiteDatabase.CONFLICT_IGNORE, values);
        } catch (Exception e) {
            e.toString();
        }

        if (result < 0)
            return false;

        return true;
    }

    /**
     * Removes every entry generated by the rule, whatever account it belongs to.
     */
    public static void deleteByRepeatKey(long key) {
        DatabaseManager.sharedDao.execSQL("DELETE FROM " + TABLE_NAME + " WHERE repeat_f_key=" + key);
    }

    /**
     * Moves all entries generated by the rule to another account and returns how many rows were
     * changed.
     */
    public static int updateAccountOfRepeat(long repeatedKey, long accountKey) {
        Database database = DatabaseManager.sharedDao;
        ContentValues values = new ContentValues();
        values.put("account_f_key", accountKey);
        values.put("updatedAt", System.currentTimeMillis());
        String whereClause = String.format("%s = ?", "repeat_f_key");
        return database.update(TABLE_NAME, SQLiteDatabase.CONFLICT_IGNORE, values,
                whereClause, new String[]{String.valueOf(repeatedKey)});
    }

    // index 29 of the field array holds the value of the "id" column
    public static void changeRowId(RowData row, String id) {
        row.id = id;
        // readImportedEntry puts the "id" name at index 28 and its value at 29; saveImported
        // matches existing rows by row.id, so both must change together.
        row.fields[29] = id;
    }

    public void deleteById(String id) {
        // Doubling each single quote keeps the id inside the SQL literal; for example a'b becomes
        // 'a''b'.
        String escapedId = id != null ? id.replace("'", "''") : null;
        database.execSQL("DELETE FROM " + TABLE_NAME + " WHERE id='" + escapedId + "'");
    }

    /**
     * Deletes every entry of that type and category in the bound database, across all accounts.
     */
    public void deleteByCategory(int mExpense, int mCategoryId) {
        database.execSQL("DELETE FROM " + TABLE_NAME + " WHERE categoryType=" + mExpense + " AND categoryID=" + mCategoryId);
    }

    /**
     * Text of the form a-b holding two numbers searches amounts between them inclusive, in either
     * order, sorted by entryDate ascending. A single number matches either the amount or the
     * description; any other text matches the description only, both newest date first.
     */
    public Cursor search(String query, long accountKey) {
        String[] parts = query.split("-");
        double min = 0;
        double max = 0;
        boolean isRange = false;
        // For example "50-10" gives min 10 and max 50, while "-5" splits into "" and "5", fails to
        // parse here, and is then searched as the number -5 below.
        if (parts.length == 2) {
            try {
                double first = Double.parseDouble(parts[0]);
                double second = Double.parseDouble(parts[1]);
                min = Math.min(first, second);
                max = Math.max(first, second);
                isRange = true;
            } catch (Exception e) {
                max = 0;
            }
        }
        if (isRange) {
            AnalyticsTracker.logEvent("Search", "Search Range");
            return database.query("SELECT * FROM MNEntry WHERE account_f_key=" + accountKey + " AND amount >= " + min
                    + " AND amount <= " + max + " ORDER BY entryDate", null);
        }
        try {
            double amount = Double.parseDouble(query);
            String sql = "SELECT * FROM MNEntry WHERE account_f_key = ?and (entryDescription like ? or amount = ?)"
                    + "order by year desc, month desc, day desc";
            String[] args = {String.valueOf(accountKey), "%" + query + "%", String.valueOf(amount)};
            return database.query(sql, args);
        } catch (Exception e) {
            String sql = "SELECT * FROM MNEntry WHERE account_f_key = ?and entryDescription like ?"
                    + "order by year desc, month desc, day desc";
            String[] args = {String.valueOf(accountKey), "%" + query + "%"};
            return database.query(sql, args);
        }
    }

    @Override
    public ByteArrayOutputStream serialize(Cursor cursor, ByteArrayOutputStream outputStream) {
        // Databases at version 2 or later use the V2 layout, which adds the invoice id and the
        // full category id.
        if (DatabaseManager.sharedDao.getVersion() >= 2)
            return writeRecordV2(cursor, outputStream);

        outputStream.reset(); // reuse so no need build each time
        // write fixed width first
        double createdSeconds = AppUtilsKt.toSeconds(cursor.getLong(cursor.getColumnIndex("createdAt")));
        ByteWriter.writeDouble(createdSeconds, outputStream);
        ByteWriter.writeDouble(cursor.getDouble(cursor.getColumnIndex("amount")), outputStream);
        ByteWriter.writeByte((byte) cursor.getInt(cursor.getColumnIndex("categoryType")), outputStream);
        // The byte cast keeps only the low 8 bits, so a categoryID of 300 is written as 44 in this
        // layout.
        ByteWriter.writeByte((byte) cursor.getInt(cursor.getColumnIndex("categoryID")), outputStream);
        ByteWriter.writeByte((byte) cursor.getInt(cursor.getColumnIndex("day")), outputStream);
        ByteWriter.writeByte((byte) cursor.getInt(cursor.getColumnIndex("month")), outputStream);
        ByteWriter.writeShort((short) cursor.getInt(cursor.getColumnIndex("year")), outputStream);
        // write variable length then
        ByteWriter.writeString(cursor.getString(cursor.getColumnIndex("id")), outputStream);
        ByteWriter.writeString(cursor.getString(cursor.getColumnIndex("entryDescription")), outputStream);
        ByteWriter.writeString(cursor.getString(cursor.getColumnIndex("repeatedEntryID")), outputStream);
        byte[] photoBytes = cursor.getBlob(cursor.getColumnIndex("photoData"));
        String photoPath = cursor.getString(cursor.getColumnIndex("photoURL"));
        if (photoPath == null || photoPath.length() == 0)
            photoPath = "";
        ByteWriter.writeString(photoPath, outputStream);
        // The photo bytes come last, after the photo name, which is written as an empty string
        // when absent.
        ByteWriter.writeBytes(photoBytes, outputStream);
        return outputStream;
    }

    /**
     * Writes the V1 fields in the same order, then appends the invoice id and the full category id
     * as a short; readImportedEntry reads these two trailing fields only when the record length
     * leaves room for them.
     */
    public final ByteArrayOutputStream writeRecordV2(Cursor cursor, ByteArrayOutputStream outputStream){
        outputStream.reset(); // reuse so no need build each time
        // write fixed width first
        double createdSeconds = AppUtilsKt.toSeconds(cursor.getLong(cursor.getColumnIndex("createdAt")));
        ByteWriter.writeDouble(createdSeconds, outputStream);
        ByteWriter.writeDouble(cursor.getDouble(cursor.getColumnIndex("amount")), outputStream);
        int categoryId = cursor.getInt(cursor.getColumnIndex("categoryID"));
        ByteWriter.writeByte((byte) cursor.getInt(cursor.getColumnIndex("categoryType")), outputStream);
        // The byte is capped at 250 and the full value follows as a short at the end; for example
        // categoryID 300 is written as 250 here and 300 there.
        ByteWriter.writeByte((byte) (categoryId < 250 ? categoryId : 250), outputStream);
        ByteWriter.writeByte((byte) cursor.getInt(cursor.getColumnIndex("day")), outputStream);
        ByteWriter.writeByte((byte) cursor.getInt(cursor.getColumnIndex("month")), outputStream);
        ByteWriter.writeShort((short) cursor.getInt(cursor.getColumnIndex("year")), outputStream);
        // write variable length then
        ByteWriter.writeString(cursor.getString(cursor.getColumnIndex("id")), outputStream);
        ByteWriter.writeString(cursor.getString(cursor.getColumnIndex("entryDescription")), outputStream);
        // use repeat id instead of key
        long repeatKey = cursor.getLong(cursor.getColumnIndex("repeat_f_key"));
        // The local repeat key is turned into the rule's id string so an import into another
        // database can map it back through recurringMap.
        String repeatId = RecurringEntryStore.getRecurringIdFromKey(repeatKey, DatabaseManager.sharedDao);
        ByteWriter.writeString(repeatId, outputStream);
        if(repeatKey > 0){
            Logger.debug("get recurring id " + repeatId + " from recurring key " + cursor.getLong(cursor.getColumnIndex("repeat_f_key")));
        }
        byte[] photoBytes = cursor.getBlob(cursor.getColumnIndex("photoData"));
        String photoPath = cursor.getString(cursor.getColumnIndex("photoURL"));
        if (photoPath == null || photoPath.length() == 0)
            photoPath = "";
        ByteWriter.writeString(photoPath, outputStream);
        ByteWriter.writeBytes(photoBytes, outputStream);
        long invoiceId = cursor.getLong(cursor.getColumnIndex("invoice_f_key"));
        // The invoice key is likewise written as the invoice id string, or null when the row has
        // no positive invoice key.
        String invoice1 = invoiceId > 0
                ? DatabaseManager.getInstance().getDatabase().invoiceDao().getInvoiceIdByKey(invoiceId)
                : null;
        ByteWriter.writeString(invoice1, outputStream);
        // the full category id follows the capped byte written above
        ByteWriter.writeShort((short)categoryId, outputStream);
        return outputStream;
    }

    /**
     * Returns the open cursor for the row with this string id; the caller must close it.
     */
    public Cursor queryById(String entryId) {
        String query = String.format("select * from %s where %s = ?", TABLE_NAME, "id");
        return database.query(query, new String[]{entryId});
    }

    /**
     * Returns null when no row has this id or the query fails.
     */
    public Entry2 findById(String entryId) {
        Entry2 entry = null;
        try (Cursor cursor = queryById(entryId)) {
            if (cursor.moveToFirst()) {
                entry = new Entry2(cursor);
            }
        } catch (Exception e) {
            Logger.error(e, "[db] get entry by id fail");
        }
        return entry;
    }

    /**
     * Same as findById but matches the numeric _id column; the cursor is closed in finally.
     */
    public Entry2 findByKey(long key) {
        Entry2 entry = null;
        String query = String.format("select * from %s where %s = ?",
                TABLE_NAME, "_id");
        Cursor cursor = null;
        try {
            cursor = database.query(query, new String[]{String.valueOf(key)});
            if (cursor.moveToFirst()) {
                entry = new Entry2(cursor);
            }
        } catch (Exception e) {
            Logger.error(e, "[db] get entry by key fail");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entry;
    }

    // reads one exported entry record for data import
    public RowData readImportedEntry(ByteBuffer buffer, long index, long accountKey,
                                     Map<String, Long> recurringMap,
                                     Map<String, Long> categoryMap,
                                     Map<String, Long> invoiceMap) {
        // The start position lets the code compare bytes consumed with index, which is treated as
        // this record's length in bytes.
        int offset = buffer.position();
        long createdAt = AppUtilsKt.toMillis(buffer.getDouble());
        double amount = buffer.getDouble();
        byte categoryType = buffer.get();
        // Read as a signed byte, so a stored 250 comes out as -6 until the trailing short, when
        // present, replaces it.
        short categoryIndex = (short) buffer.get();
        byte day = buffer.get();
        byte month = buffer.get();
        short year = buffer.getShort();
        String id = SqlBuilder.readString(buffer);
        String description = SqlBuilder.readString(buffer);
        if (description == null) {
            description = "";
        }
        long repeatedKey = -1;
        String recurringId = SqlBuilder.readString(buffer);
        // The exported rule id is mapped to the local rule key; when it is unknown the problem is
        // reported to Crashlytics and the entry is still imported without a rule, with repeatedKey
        // -1.
        if (recurringId != null) {
            repeatedKey = recurringMap.get(recurringId) != null ? recurringMap.get(recurringId) : -1;
            if (repeatedKey <= 0) {
                String error = String.format("skip entry data due to invalid recurring key %s, %s/%s/%s, %s-%s, %s",
                        String.valueOf(amount),
                        String.valueOf(year),
                        String.valueOf(month),
                        String.valueOf(day),
                        String.valueOf(categoryType),
                        String.valueOf(categoryIndex),
                        recurringId);
                Exception e = new Exception(error);
                FirebaseCrashlytics.getInstance().recordException(e);
                repeatedKey = -1;
            }
        }

        String photoPath = SqlBuilder.readString(buffer);
        photoPath = photoPath == null || photoPath.length() <= 0 ? "" : photoPath;
        // Only names ending in .jpg are kept as photoURL; anything else is stored as an empty
        // string.
        boolean hasPhotoURL = photoPath.length() > 0 && photoPath.endsWith(".jpg");
        byte[] photoBytes = null;
        // The photo is read as a 4-byte length followed by that many bytes; a length of zero or
        // less leaves photoBytes null.
        int photoLen = (int) buffer.getInt();
        if (photoLen > 0) {
            photoBytes = new byte[photoLen];
            buffer.get(photoBytes);
        }
        String invoice = null;
        // newer records may append the invoice and the full category index
        if ((buffer.position() - offset +4) <= index) {
            invoice = SqlBuilder.readString(buffer);
            if((buffer.position() - offset + 2) <= index) {
                categoryIndex = buffer.getShort();
            }
        }
        // Reading past the record's stated length means the layout did not match, so the record is
        // skipped by returning null.
        if (index < (buffer.position() - offset)) {
            Logger.debug("[Debug Import] MNEntry miss match size!!!");
            return null;
        }

        long categoryKey;
        try {
            // An unmapped type and index pair makes get return null, and unboxing it throws, so
            // the entry is skipped.
            categoryKey = categoryMap.get(MNCategory.Companion.describeKey(categoryType, categoryIndex));
        } catch (Exception e) {
            e.printStackTrace();
            String log = "missing" + categoryType + " " + categoryIndex;
            return null;
        }
        // entryDate is rebuilt from year, month and day rather than read from the record.
        long entryDate = AppUtilsKt.gmtMillis(year, month, day);

        long invoiceRowKey = -1;
        if (invoice != null && !invoice.isEmpty()) {
            // Invoice keys are looked up by the invoice id joined with the entry id; a record
            // naming an invoice that cannot be found is skipped.
            Long foundInvoiceKey = invoiceMap.get(invoice + id);
            invoiceRowKey = foundInvoiceKey != null ? foundInvoiceKey : -1;
            if (invoiceRowKey <= 0) {
                Logger.debug("Import: Found invoice " + invoice + " but key not found");
                return null;
            }
        }

        RowData row = new RowData();
        row.table = TABLE_NAME;
        row.id = id;
        // The pairs must keep this order and these boxed types (Short year and categoryID, Byte
        // month, day and type, Long keys): the bind methods read values 0 to 16 by position, and
        // saveImported takes the last value as the invoice key.
        row.fields = new Object[]{
                "year", year,
                "month", month,
                "day", day,
                "amount", amount,
                "categoryID", categoryIndex,
                "categoryType", categoryType,
                "createdAt", createdAt,
                "entryDate", entryDate,
                "entryDescription", description,
                "category_f_key", categoryKey,
                "repeat_f_key", repeatedKey,
                "account_f_key", accountKey,
                "photoURL", hasPhotoURL ? photoPath : "",
                "photoData", photoBytes,
                "id", id,
                "updatedAt", System.currentTimeMillis(),
                "invoice_f_key", invoiceRowKey
        };
        return row;
    }

    // used in data import to upsert imported records
    public static void saveImported(RowData row) {
        // Tries an insert first and falls back to updating by id when no row was added; failures
        // are logged and only this row is lost.
        try {

            Object[] fields = row.fields;
            long invoiceKey = (Long) fields[fields.length - 1];

            // Both statements are compiled from the first row's field names and reused for every
            // later row, so all rows must share the same pair layout.
            if (cachedInsertStatement == null) {
                cachedInsertStatement = SqlBuilder.compileInsert(TABLE_NAME, fields);
            }

            if (cachedUpdateStatement == null) {
                String idClause = String.format("%s=?", "id");
                cachedUpdateStatement = SqlBuilder.compileUpdate(TABLE_NAME, fields, idClause);
            }

            // Clearing the bindings leaves any parameter that is not bound for this row as NULL
            // instead of the previous row's value.
            cachedInsertStatement.clearBindings();
            cachedUpdateStatement.clearBindings();
            Object[] realFields = RowData.valuesOf(fields);
            bindInsertStatement(cachedInsertStatement, realFields);
            long foundId = cachedInsertStatement.executeInsert();
            // -1 means no row was added, which is treated here as an existing row with the same id
            // that is then overwritten.
            if (foundId == -1) {
                // With 34 name/value elements this gives 18 slots: the 17 values in order followed
                // by row.id for the WHERE clause.
                Object[] updateMap = new Object[fields.length / 2 + 1];
                for (int idx = 0; idx < updateMap.length - 1; ++idx) {
                    updateMap[idx] = fields[idx * 2 + 1];
                }
                updateMap[updateMap.length - 1] = row.id;
                bindUpdateStatement(cachedUpdateStatement, updateMap);
                cachedUpdateStatement.executeUpdateDelete();
                // The update does not return the row key, so _id is looked up by id, but only when
                // an invoice has to be linked.
                if (invoiceKey != -1) { // need correct key for invoice
                    String query = "SELECT _id from " + TABLE_NAME + " where id = ?";
                    Cursor found = DatabaseManager.sharedDao.query(query, new String[]{row.id});
                    if (found.moveToFirst()) {
                        foundId = found.getLong(0);
                    }
                    found.close();
                }

            }
            // Points the invoice row's entry_f_key at the entry's _id so the link holds after
            // import.
            if (foundId != -1 && invoiceKey != -1) {
                ContentValues values = new ContentValues();
                values.put("entry_f_key", foundId);
                DatabaseManager.sharedDao.update("MNInvoice", SQLiteDatabase.CONFLICT_IGNORE,
                        values, "_id = ?", new String[]{String.valueOf(invoiceKey)});
            }

        } catch (Exception e) {
            Logger.error(e, "[db] save imported entry failed");
        }
    }

    /**
     * Binds the 17 values to parameters 1 to 17 in pair order; -1 repeat and invoice keys and an
     * empty photoURL become NULL. Each cast needs the exact boxed type readImportedEntry stores,
     * otherwise a ClassCastException ends the save.
     */
    public static void bindInsertStatement(SupportSQLiteStatement statement, Object[] fields) {
        // Read fields from the RowData array
        short year = (Short) fields[0];
        byte month = (byte) fields[1];
        byte day = (byte) fields[2];
        double amount = (double) fields[3];
        short categoryId = (Short) fields[4];
        byte categoryType = (byte) fields[5];
        long createdAt = (Long) fields[6];
        long entryDate = (Long) fields[7];
        String description = (String) fields[8];
        long categoryKey = (Long) fields[9];
        long repeatKey = (Long) fields[10];
        long accountKey = (Long) fields[11];
        String photoURL = (String) fields[12];
        byte[] photoData = (byte[]) fields[13];
        String entryId = (String) fields[14];
        long updatedAt = (Long) fields[15];
        long invoiceKey = (Long) fields[16];

        // Bind fields to the compiled statement
        statement.bindLong(1, year);
        statement.bindLong(2, month);
        statement.bindLong(3, day);
        statement.bindDouble(4, amount);
        statement.bindLong(5, categoryId);
        statement.bindLong(6, categoryType);
        statement.bindLong(7, createdAt);
        statement.bindLong(8, entryDate);
        bindNullableString(statement, description, 9);
        statement.bindLong(10, categoryKey);
        if (repeatKey == -1)
            statement.bindNull(11);
        else
            statement.bindLong(11, repeatKey);
        statement.bindLong(12, accountKey);
        if (photoURL == null || photoURL.length() == 0)
            statement.bindNull(13);
        else
            statement.bindString(13, photoURL);
        if (photoData == null)
            statement.bindNull(14);
        else
            statement.bindBlob(14, photoData);
        statement.bindString(15, entryId);
        statement.bindLong(16, updatedAt);
        if (invoiceKey == -1)
            statement.bindNull(17);
        else
            statement.bindLong(17, invoiceKey);
    }

    /**
     * Binds the same 17 parameters as the insert plus parameter 18, which is fields[17], the id
     * used in the WHERE clause; it therefore needs the 18-slot array saveImported builds.
     */
    public static void bindUpdateStatement(SupportSQLiteStatement statement, Object[] fields) {
        // Read fields from the RowData array
        short year = (Short) fields[0];
        byte month = (byte) fields[1];
        byte day = (byte) fields[2];
        double amount = (double) fields[3];
        short categoryId = (Short) fields[4];
        byte categoryType = (byte) fields[5];
        long createdAt = (Long) fields[6];
        long entryDate = (Long) fields[7];
        String description = (String) fields[8];
        long categoryKey = (Long) fields[9];
        long repeatKey = (Long) fields[10];
        long accountKey = (Long) fields[11];
        String photoURL = (String) fields[12];
        byte[] photoData = (byte[]) fields[13];
        String entryId = (String) fields[14];
        long updatedAt = (Long) fields[15];
        long invoiceKey = (Long) fields[16];

        // Bind fields to the compiled statement
        statement.bindLong(1, year);
        statement.bindLong(2, month);
        statement.bindLong(3, day);
        statement.bindDouble(4, amount);
        statement.bindLong(5, categoryId);
        statement.bindLong(6, categoryType);
        statement.bindLong(7, createdAt);
        statement.bindLong(8, entryDate);

        bindNullableString(statement, description, 9);

        statement.bindLong(10, categoryKey);

        if (repeatKey == -1) statement.bindNull(11);
        else statement.bindLong(11, repeatKey);

        statement.bindLong(12, accountKey);

        // An empty photoURL is left unbound here, and after clearBindings in saveImported that
        // writes NULL.
        if (photoURL != null && photoURL.length() != 0) {
            statement.bindString(13, photoURL);
        }

        if (photoData == null) statement.bindNull(14);
        else statement.bindBlob(14, photoData);

        statement.bindString(15, entryId);
        statement.bindLong(16, updatedAt);

        if (invoiceKey == -1) statement.bindNull(17);
        else statement.bindLong(17, invoiceKey);

        statement.bindString(18, entryId);
    }

    /**
     * Copies the file into the images directory, stores its file name in photoURL and deletes the
     * old file named oldPath when the new name differs. On any IOException, including a copy that
     * does not exist afterwards, it logs the error, puts NULL into photoURL and returns null.
     */
    public final File storePhotoFile(File file, ContentValues values, String oldPath) {
        File photoFile;
        try {
            photoFile = FileSizeUtil.copyIntoImagesDir(file);
            if (!photoFile.exists()) {
                throw new FileNotFoundException(photoFile.getAbsolutePath());
            }

            // Only the last path segment is stored, so photoURL holds a file name that
            // getImageFile resolves later, and oldPath is compared in the same form.
            String news = FileSizeUtil.lastPathSegment(photoFile.getAbsolutePath());
            Logger.debug("[Debug - DF] " + news);
            values.put("photoURL", news);
            if (oldPath != null) {
                String newPath = FileSizeUtil.lastPathSegment(photoFile.getAbsolutePath());
                if (newPath.equals(oldPath)) {
                    Logger.debug("[Debug - DF] no file delete");
                } else {
                    File oldFile = FileSizeUtil.getImageFile(oldPath);
                    FileSizeUtil.deleteQuietly(oldFile);
                    Logger.debug("[Debug - DF] deleted file " + oldPath);
                }
            }
        } catch (IOException e) {
            Logger.error(e, "failed to store image file for entry");
            values.putNull("photoURL");
            photoFile = null;
        }
        return photoFile;
    }


}
