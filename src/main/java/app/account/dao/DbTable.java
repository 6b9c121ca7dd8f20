/*
 * Base class for the table classes: subclasses set database and tableName in their constructors,
 * and the shared query methods build their SQL from tableName. Static helpers read cursor columns
 * that may be absent, returning a caller-given default, and bind nullable strings to prepared
 * statements.
 */
package app.account.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.ByteArrayOutputStream;

import app.data.DatabaseManager;
import db.Database;
import logging.Logger;

public abstract class DbTable {
    public static SupportSQLiteStatement cachedInsertStatement;
    public static SupportSQLiteStatement cachedUpdateStatement;
    public Database database;
    public String tableName;

    public abstract ByteArrayOutputStream serialize(Cursor cursor, ByteArrayOutputStream byteArrayOutputStream);

    /**
     * Binds SQL NULL for a null value instead of passing it to bindString.
     */
    public static void bindNullableString(SupportSQLiteStatement query, String value, int index) {
        if (value == null) {
            query.bindNull(index);
        } else {
            query.bindString(index, value);
        }
    }

    /**
     * Returns defaultValue only when the column is absent from the cursor; a present column
     * holding NULL still goes through getString.
     */
    public static String getStringOrDefault(String columnName, Cursor c, String defaultValue) {
        int index = c.getColumnIndex(columnName);
        if (index != -1) {
            return c.getString(index);
        }
        return defaultValue;
    }

    public static int getIntOrDefault(String columnName, Cursor c, int defaultValue) {
        int index = c.getColumnIndex(columnName);
        if (index != -1) {
            return c.getInt(index);
        }
        return defaultValue;
    }

    public static double getDoubleOrDefault(String columnName, Cursor c, double defaultValue) {
        int index = c.getColumnIndex(columnName);
        if (index != -1) {
            return c.getDouble(index);
        }
        return defaultValue;
    }

    public Cursor selectAll() {
        return this.database.query("Select * from " + this.tableName, null);
    }

    /**
     * Returns the row count of tableName, or 0 after logging if the query throws an Exception. The
     * cursor is closed on every path, and other throwables are rethrown.
     */
    public int count2() {
        int count = 0;
        Cursor c = null;
        try {
            c = this.database.query("SELECT count(*) FROM " + this.tableName, null);
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            Logger.logError(e, "db-data get count error " + this.tableName);
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return count;
    }

    /**
     * Reads columnName from the first row whose keyColumn equals key, with key bound as a
     * parameter and the table and column names formatted into the SQL. Returns -1 for a null key,
     * for no match or after a logged failure, and always queries the shared connection.
     */
    public long getRowId(String tableName, String keyColumn, String columnName, String key) {
        long id = -1;
        if (key == null) {
            return -1;
        }
        String query = String.format("select %s,%s from %s where %s = ?", new Object[]{keyColumn, columnName, tableName, keyColumn});
        String[] strArr = new String[]{key};
        SupportSQLiteDatabase db = DatabaseManager.sharedDao;
        Cursor cursor = null;
        try {
            cursor = db.query(query, strArr);
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex(columnName));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logError(e, "db-data getRowIDFromIdentifier failed");
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return id;
    }

    /**
     * Returns true when no database is set or the count is zero.
     */
    public boolean isEmpty() {
        boolean result = true;
        if (this.database != null) {
            Cursor cursor = this.database.query("SELECT count(*) FROM " + this.tableName, null);
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                result = false;
            }
            cursor.close();
        }
        return result;
    }
}
