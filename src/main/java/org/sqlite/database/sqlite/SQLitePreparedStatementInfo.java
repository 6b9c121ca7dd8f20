/*
 * Plain holder grouping a prepared statement, its connection handle and its result field names.
 */
package org.sqlite.database.sqlite;

public final class SQLitePreparedStatementInfo {
    public SQLiteConnection.PreparedStatement statement;

    public int fieldCount;

    /**
     * Gets the field names.
     */
    public String[] fieldNames;

    public long connectionPtr;
}
