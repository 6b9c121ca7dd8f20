/*
 * Builds and compiles SQLite insert and update statements from a flat array of alternating column
 * names and values. It also reads length-prefixed strings from a ByteBuffer. Only the even-indexed
 * names go into the SQL, and each becomes a ? placeholder.
 */
package app.util;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.DatabaseManager;

import java.nio.ByteBuffer;

public abstract class SqlBuilder {
    /**
     * Example: table t with {"a", 1, "b", 2} gives "insert or ignore into t (a,b) values (?,?)".
     * SQLite skips rows that break a constraint without raising an error.
     */
    public static String buildInsertSql(String table, Object[] values) {
        StringBuilder sb = new StringBuilder();

        sb.append(String.format("insert or ignore into %s (", table));
        for (int i=0; i<values.length; i+=2) {
            sb.append(values[i]);
            // Leaves no comma after the last name: with 4 entries, i=0 adds one and i=2 does not.
            if (i < values.length-2) {
                sb.append(",");
            }
        }
        sb.append(String.format(") values ("));

        for (int i=0; i<values.length; i+=2) {
            sb.append("?");
            if (i < values.length-2) {
                sb.append(",");
            }
        }
        sb.append(")");

        return sb.toString();
    }

    public static SupportSQLiteStatement compileInsert(String table, Object[] values) {
        String sql = buildInsertSql(table, values);
        return DatabaseManager.sharedDao.compileStatement(sql);
    }

    /**
     * Uses the same pairing: table t with {"a", 1} and where "id=5" gives "update t set a=? where
     * id=5". The where text is inserted exactly as passed.
     */
    public static SupportSQLiteStatement compileUpdate(String table, Object[] values, String where) {
        StringBuilder sb = new StringBuilder();

        sb.append(String.format("update %s set ", table));
        for (int i=0; i<values.length; i+=2) {
            sb.append(values[i]);
            sb.append("=?");
            if (i < values.length-2) {
                sb.append(",");
            }
        }
        sb.append(String.format(" where %s", where));

        String sql = sb.toString();
        return DatabaseManager.sharedDao.compileStatement(sql);
    }

    public static String readString(ByteBuffer buffer) {
        // Reads a 2-byte length in the buffer's own byte order. A length of zero or less returns
        // null, so an empty string comes back as null. The bytes are decoded with the platform
        // default charset.
        short len = buffer.getShort();
        if (len <= 0)
            return null;

        byte[] arr = new byte[len];
        buffer.get(arr);
        return new String(arr);
    }
}
