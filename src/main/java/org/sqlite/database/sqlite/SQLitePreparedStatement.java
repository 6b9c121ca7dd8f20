/*
 * Wraps one SQL string as a native prepared statement kept for repeated runs. The constructor
 * takes a connection from the database's thread session and prepares the statement on it, and
 * close() finalizes the statement and hands the connection back through the same session call.
 * execute binds arguments and runs the statement without results, while executeWithCursor resets
 * it, binds, and returns a SQLiteSimpleCursor that steps this same native statement. Both paths
 * share bindArguments, and every cursor shares one lazily built column-name map.
 */
package org.sqlite.database.sqlite;

import java.util.HashMap;

import android.database.Cursor;

import org.sqlite.database.ExtraUtils;

public class SQLitePreparedStatement {
	SQLiteDatabase db;
	private String sql;
	/**
	 * Raw native handles; close() sets both to 0.
	 */
	private long connectionPtr;
	private long statementPtr;	
	HashMap<String,Integer> columnMap = null;  // built lazily from the statement's result columns
	
	/**
	 * <p>
	 * This class is not thread-safe.
	 * </p>
	 */
	public SQLitePreparedStatement(SQLiteDatabase db, String sql) {
		this.db = db;
		this.sql = sql;
		
		// Acquire a reference to the native statement.
        SQLiteConnection connection = db.getThreadSession().acquireConnection(sql, db.getThreadDefaultConnectionFlags(true), null); // might throw
        boolean prepared = false;
        try {
        	// The connection stays held by the session until close(); the finally block hands it
        	// back only if preparing fails.
        	this.connectionPtr = connection.mConnectionPtr; 
        	this.statementPtr = SQLiteConnection.nativePrepareStatement(connectionPtr, sql); 
        	prepared = true;
        } finally {
        	if (!prepared) {
        		db.getThreadSession().releaseConnection(); // might throw
        	}
        }
		
	}
	
    public void close() {
        //TODO make sure we're safe to finalize this.  Also mark the PreparedStatement as finalized.
    	SQLiteConnection.nativeFinalizeStatement(connectionPtr, statementPtr);
    	// Because connectionPtr is zeroed below, a second close() does not release the session's
    	// connection again.
    	if (this.connectionPtr != 0) {
    		db.getThreadSession().releaseConnection();
    	}
    	this.connectionPtr = 0;
    	this.statementPtr = 0;
    }
	
    /**
     * The count must equal the statement's parameter count even when it is zero, so a null array
     * is accepted only for statements without parameters. For "WHERE a=? AND b=?" with one
     * argument, this throws "Expected 2 bind arguments but 1 were provided."
     */
    private void bindArguments(Object[] bindArgs) {
        final int count = bindArgs != null ? bindArgs.length : 0;
        final int statementParameterCount = SQLiteConnection.nativeGetParameterCount(this.connectionPtr, statementPtr);
        if (count != statementParameterCount) {
            throw new SQLiteBindOrColumnIndexOutOfRangeException(
                    "Expected " + statementParameterCount + " bind arguments but "
                    + count + " were provided.");
        }
        if (count == 0) {
            return;
        }
        // SQLite parameter positions are 1-based, so array element i binds to position i + 1.
        for (int i = 0; i < count; i++) {
            final Object arg = bindArgs[i];
            switch (ExtraUtils.getTypeOfObject(arg)) {
                case Cursor.FIELD_TYPE_NULL:
                    SQLiteConnection.nativeBindNull(connectionPtr, statementPtr, i + 1);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    SQLiteConnection.nativeBindLong(connectionPtr, statementPtr, i + 1, ((Number)arg).longValue());
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    SQLiteConnection.nativeBindDouble(connectionPtr, statementPtr, i + 1, ((Number)arg).doubleValue());
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    SQLiteConnection.nativeBindBlob(connectionPtr, statementPtr, i + 1, (byte[])arg);
                    break;
                // Booleans and every other type, strings included, land here; non-Boolean values
                // are bound as their toString() text.
                default:
                    if (arg instanceof Boolean) {
                        // Boolean values are bound as 1 or 0.
                        SQLiteConnection.nativeBindLong(connectionPtr, statementPtr, i + 1, (Boolean) arg ? 1 : 0);
                    } else {
                        SQLiteConnection.nativeBindString(connectionPtr, statementPtr, i + 1, arg.toString());
                    }
                    break;
            }
        }
    }

	/**
	 * Resetting and clearing first keeps the previous run's state and values from carrying into
	 * this one.
	 */
	public void execute(Object[] bindArgs) {
	    SQLiteConnection.nativeResetStatementAndClearBindings(connectionPtr, statementPtr);
        bindArguments(bindArgs);
        SQLiteConnection.nativeExecute(connectionPtr, statementPtr);
	}
	
    /**
     * Each call makes a new wrapper around the same native address, and the wrapper's constructor
     * does not store the boolean.
     */
    private static SWIGTYPE_p_sqlite3_stmt convertToStatementPointer(long dbPtr) {
    	return new SWIGTYPE_p_sqlite3_stmt(dbPtr, false);
    }
    
    protected SWIGTYPE_p_sqlite3_stmt getNativeStatementPointer() {
    	return convertToStatementPointer(this.statementPtr);
    }
    
    /**
     * Maps each result column name to its zero-based index. Duplicate names keep the last index
     * because put overwrites, so "SELECT x AS a, y AS a" maps a to 1.
     */
    private static HashMap<String,Integer> generateColumnMap(SWIGTYPE_p_sqlite3_stmt swirlStmt) {
    	int columnCount = SQLiteNative.column_count(swirlStmt);
    	HashMap<String, Integer> map = new HashMap<String, Integer>();
    	for(int i = 0; i < columnCount; i++) {
    		map.put(SQLiteNative.column_name(swirlStmt, i), i);
    	}
    	return map;
    }
    
    /**
     * Built on the first call only; later calls ignore their argument and return the same map
     * object.
     */
    private HashMap<String,Integer> getColumnMapCache(SWIGTYPE_p_sqlite3_stmt swirlStmt) {
    	if(this.columnMap == null) {
    		this.columnMap = generateColumnMap(swirlStmt);
    	}
    	return this.columnMap;
    }

	/**
	 * With null bindArgs the bind step, and its count check, is skipped, so parameters stay as
	 * clear_bindings left them, which is NULL in SQLite. No row is fetched here; the cursor's
	 * moveToNext does the stepping.
	 */
	public SQLiteSimpleCursor executeWithCursor(Object[] bindArgs) {
		SWIGTYPE_p_sqlite3_stmt swirlStmt = convertToStatementPointer(this.statementPtr);
	    SQLiteNative.clear_bindings(swirlStmt);
	    SQLiteNative.reset(swirlStmt);
        if(bindArgs != null) {
        	bindArguments(bindArgs);
        }
        // TODO work to get this into a nicer, more like ContentValues, and immutable format
	    HashMap<String,Integer> columnMap = getColumnMapCache(swirlStmt);
	    SQLiteSimpleCursor cursor = new SQLiteSimpleCursor(this, columnMap);
		return cursor;		
	}
}
