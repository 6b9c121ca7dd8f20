/*
 * Keeps a per-category history of entered descriptions together with how often each was used.
 * recordUsage normalizes the text into a key and looks up the row for that key and category. It
 * then either inserts a new row with count 1 or raises the count through updateCount.
 * countByCategory and listByCategory read the history back, most-used first, and the static
 * deletes remove rows by id, by category or all at once.
 */
package app.account.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.data.DatabaseManager;
import db.Database;
import logging.Logger;

public class DescriptionHistoryTable extends DbTable {
    public static final String primaryKeyRef;
    public static String tableName3;

    /**
     * One history row: id is the row's _id, and key is the normalized text stored in the id
     * column.
     */
    public static class Description {
        public long count;
        public String description;
        public long id;
        public String key;

        public Description(Cursor c) {
            this.id = c.getLong(c.getColumnIndex("_id"));
            this.key = c.getString(c.getColumnIndex("id"));
            this.description = c.getString(c.getColumnIndex("description"));
            this.count = c.getLong(c.getColumnIndex("count"));
        }
    }

    static {
        tableName3 = "MNDescriptionHistory";
        primaryKeyRef = tableName3 + "(_id)";
    }

    public static final void clearAll() {
        DatabaseManager.sharedDao.execSQL("DELETE FROM " + tableName3);
    }

    public static final void deleteByCategory(long categoryId) {
        DatabaseManager.sharedDao.execSQL("DELETE FROM " + tableName3 + " WHERE " + "category_f_key" + "=" + categoryId);
    }

    public static void deleteById(long id) {
        DatabaseManager.sharedDao.execSQL("DELETE FROM " + tableName3 + " WHERE " + "_id" + "=" + "'" + id + "'");
    }

    /**
     * Returns 0 when the query yields no row.
     */
    public static final int countByCategory(long categoryId) {
        Cursor c = DatabaseManager.sharedDao.query("SELECT count(*) FROM " + tableName3 + " WHERE " + "category_f_key" + "=" + categoryId, null);
        int result = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return result;
    }

    /**
     * Returns false without writing for a null or empty description. New rows start at count 1,
     * with createdAt and updatedAt set to the same current time in milliseconds.
     */
    public static boolean insertDescription(long categoryId, String description, SupportSQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        if (description == null || description.length() == 0) {
            return false;
        }
        String key = normalizeKey(description, categoryId);
        contentValues.put("category_f_key", Long.valueOf(categoryId));
        contentValues.put("description", description);
        contentValues.put("id", key);
        contentValues.put("count", Integer.valueOf(1));
        long now = System.currentTimeMillis();
        contentValues.put("createdAt", Long.valueOf(now));
        contentValues.put("updatedAt", Long.valueOf(now));
        return db.insert(tableName3, 4, contentValues) >= 0;
    }

    public static boolean recordUsage(long categoryId, String description) {
        long id = -1;
        long count = 0;
        if (description == null || description.length() == 0) {
            return false;
        }
        String key = normalizeKey(description, categoryId);
        SupportSQLiteDatabase db = DatabaseManager.sharedDao;
        // key is bound as a parameter, while categoryId is concatenated into the SQL.
        Cursor c = db.query("SELECT _id,count FROM " + tableName3 + " WHERE id=? AND category_f_key=" + categoryId, new String[]{key});
        if (c.moveToFirst()) {
            id = c.getLong(0);
            count = c.getLong(1);
        }
        c.close();
        // id stays -1 only when no row matched, which selects the insert path.
        if (id == -1) {
            return insertDescription(categoryId, description, db);
        }
        return updateCount(id, 1 + count, db);
    }

    /**
     * Lowercases with the default locale and cuts texts longer than 31 characters to their first
     * 30, so a 40-character description keys as 30 characters. Two descriptions sharing those
     * characters share one row.
     */
    public static String normalizeKey(String description, long categoryId) {
        if (description == null || description.length() == 0) {
            return null;
        }
        String key = description.toLowerCase();
        if (key.length() > 31) {
            key = key.substring(0, 30);
        }
        return key;
    }

    /**
     * A new count above 65000 is refused and the row is left unchanged, so the stored count never
     * passes 65000.
     */
    public static boolean updateCount(long id, long count, SupportSQLiteDatabase db) {
        if (count > 65000) {
            return false;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("count", Long.valueOf(count));
        contentValues.put("updatedAt", Long.valueOf(System.currentTimeMillis()));
        return db.update(tableName3, 4, contentValues, "_id=" + "'" + id + "'", null) >= 0;
    }

    public DescriptionHistoryTable(Database database) {
        this.database = database;
        this.tableName = tableName3;
    }

    @Override
    public ByteArrayOutputStream serialize(Cursor c, ByteArrayOutputStream os) {
        os.reset();
        return os;
    }

    /**
     * Rows come back ordered by count, highest first. Any exception is logged and the list read so
     * far is returned; the inner handler closes the cursor before rethrowing.
     */
    public List listByCategory(long categoryId) {
        SupportSQLiteDatabase db = DatabaseManager.sharedDao;
        List<Description> descriptionList = new ArrayList();
        try {
            Cursor c = db.query(String.format("select * from %s where %s == ? order by %s desc", new Object[]{tableName3, "category_f_key", "count"}), new String[]{String.valueOf(categoryId)});
            try {
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        descriptionList.add(new Description(c));
                    }
                }
            } catch (Throwable e) {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Throwable th) {
                        e.addSuppressed(th);
                    }
                }
                throw e;
            }
            c.close();
        } catch (Exception e2) {
            Logger.logError(e2, "[db] get description for category failed");
        }
        return descriptionList;
    }
}
