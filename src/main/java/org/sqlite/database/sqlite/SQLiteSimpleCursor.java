/*
 * Reads result rows straight from a SQLitePreparedStatement's native statement. moveToNext steps
 * the statement, and the typed getters read the current row's column by zero-based index, so a row
 * is readable only after moveToNext returns true. Column names come from the map shared with the
 * statement. close() drops this cursor's references but leaves the statement itself to its owner.
 */
package org.sqlite.database.sqlite;

import java.util.HashMap;

public class SQLiteSimpleCursor {
	// Try not to have confusing variable names like statement and stmt
	SQLitePreparedStatement statement;
	SWIGTYPE_p_sqlite3_stmt stmt;
	HashMap<String,Integer> columnMap;
	
	protected SQLiteSimpleCursor(SQLitePreparedStatement statement, HashMap<String,Integer> columnMap) {
		this.statement = statement;
		this.stmt = statement.getNativeStatementPointer();
		this.columnMap = columnMap;
	}
	
	public int getCount() {
		throw new UnsupportedOperationException("Not implemented yet");
	}
	
	public String[] getColumnNames() {
		// Names come in HashMap order, not in result column order.
		return this.columnMap.keySet().toArray(new String[0]);
	}
	
	public int getColumnIndex(String columnName) {
		Integer index = this.columnMap.get(columnName);
		// Returns -1 for a name that is not a result column.
		return (index == null) ? -1 : index;
	}
	
	public String getString(int i) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	public short getShort(int i) {
		// The narrowing cast wraps large values, so 70000 becomes 4464.
		return (short) SQLiteNative.column_int(this.stmt, i);
	}
	
	public int getInt(int i) {
		return SQLiteNative.column_int(this.stmt, i);
	}

	public long getLong(int i) {
		return SQLiteNative.column_int64(this.stmt, i);
	}

	public float getFloat(int i) {
		// Casting to float can lose precision held by the double.
		return (float) SQLiteNative.column_double(this.stmt, i);
	}

	public double getDouble(int i) {
		return SQLiteNative.column_double(this.stmt, i);
	}
	
	// TODO add methods for blob, null, type, etc.
	public boolean isNull(int i) {
		throw new UnsupportedOperationException("Not implemented yet");
	}
	
	public boolean moveToNext() {
		// Returns false at the end of the results and throws for any other step result.
		int rc = SQLiteNative.step(this.stmt);
		if (rc == SQLiteNativeConstants.SQLITE_ROW) {
			return true;
		}
		if (rc == SQLiteNativeConstants.SQLITE_DONE) {
			return false;
		}
		throw new IllegalStateException("step failed with result code " + rc);
	}
	
	public void close() {
		this.statement = null;
		this.stmt = null;
	}
}
