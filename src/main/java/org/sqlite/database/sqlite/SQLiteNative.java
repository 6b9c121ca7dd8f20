/*
 * A static Java front for the SQLite C library. Each method takes the Java handle objects for a
 * connection, prepared statement, blob or backup and unwraps them with getCPtr into raw native
 * addresses. It then forwards those addresses, with the other arguments unchanged, to the native
 * method of the same name in SQLiteNativeJNI. Results come back as SQLite result codes, counts or
 * strings. Because the class implements SQLiteNativeConstants, callers can compare those codes
 * against SQLITE_OK, SQLITE_ROW and the rest by name. No state is kept here, so SQLite's own call
 * order applies unchanged: bind, step, read columns, reset or finalize, and only then close the
 * connection.
 */
package org.sqlite.database.sqlite;

/**
 * Implementing the constants interface makes every SQLITE_* code visible unqualified inside this
 * class and reachable by callers as SQLiteNative.SQLITE_OK and so on.
 */
public class SQLiteNative implements SQLiteNativeConstants {
  /**
   * Returns SQLITE_OK on success; shutdown reverses it and should only run once every connection
   * has been closed.
   */
  public static int initialize() {
    return SQLiteNativeJNI.initialize();
  }

  public static int shutdown() {
    return SQLiteNativeJNI.shutdown();
  }

  /**
   * Extended codes keep the primary code in their low 8 bits, so extended_errcode(db) & 0xff
   * equals errcode(db).
   */
  public static int extended_errcode(SWIGTYPE_p_sqlite3 db) {
    return SQLiteNativeJNI.extended_errcode(SWIGTYPE_p_sqlite3.getCPtr(db));
  }

  public static String libversion() {
    return SQLiteNativeJNI.libversion();
  }

  public static String sourceid() {
    return SQLiteNativeJNI.sourceid();
  }

  /**
   * Encodes the version as X*1000000 + Y*1000 + Z, so release 3.8.11 reports 3008011, which lets
   * versions be compared as plain integers.
   */
  public static int libversion_number() {
    return SQLiteNativeJNI.libversion_number();
  }

  public static int compileoption_used(String zOptName) {
    return SQLiteNativeJNI.compileoption_used(zOptName);
  }

  /**
   * N counts from 0; once N passes the last compile option, SQLite has no name to return.
   */
  public static String compileoption_get(int N) {
    return SQLiteNativeJNI.compileoption_get(N);
  }

  public static int threadsafe() {
    return SQLiteNativeJNI.threadsafe();
  }

  /**
   * While unfinalized statements or unfinished backups remain on the connection, this returns
   * SQLITE_BUSY and leaves the connection open. Call finalize and backup_finish first.
   */
  public static int close(SWIGTYPE_p_sqlite3 db) {
    return SQLiteNativeJNI.close(SWIGTYPE_p_sqlite3.getCPtr(db));
  }

  public static int extended_result_codes(SWIGTYPE_p_sqlite3 db, int onoff) {
    return SQLiteNativeJNI.extended_result_codes(SWIGTYPE_p_sqlite3.getCPtr(db), onoff);
  }

  public static long last_insert_rowid(SWIGTYPE_p_sqlite3 db) {
    return SQLiteNativeJNI.last_insert_rowid(SWIGTYPE_p_sqlite3.getCPtr(db));
  }

  public static int changes(SWIGTYPE_p_sqlite3 db) {
    return SQLiteNativeJNI.changes(SWIGTYPE_p_sqlite3.getCPtr(db));
  }

  public static int total_changes(SWIGTYPE_p_sqlite3 db) {
    return SQLiteNativeJNI.total_changes(SWIGTYPE_p_sqlite3.getCPtr(db));
  }

  /**
   * Only asks operations running on db to stop, and those then fail with SQLITE_INTERRUPT. It may
   * be called from a different thread than the one running the statement.
   */
  public static void interrupt(SWIGTYPE_p_sqlite3 db) {
    SQLiteNativeJNI.interrupt(SWIGTYPE_p_sqlite3.getCPtr(db));
  }

  /**
   * Returns nonzero when sql ends in a complete, semicolon-terminated statement. For example,
   * "SELECT 1;" gives nonzero and "SELECT 1" gives 0.
   */
  public static int complete(String sql) {
    return SQLiteNativeJNI.complete(sql);
  }

  public static int busy_timeout(SWIGTYPE_p_sqlite3 db, int ms) {
    return SQLiteNativeJNI.busy_timeout(SWIGTYPE_p_sqlite3.getCPtr(db), ms);
  }

  public static long memory_used() {
    return SQLiteNativeJNI.memory_used();
  }

  /**
   * A nonzero resetFlag reports the high-water mark and then resets it to the current usage.
   */
  public static long memory_highwater(int resetFlag) {
    return SQLiteNativeJNI.memory_highwater(resetFlag);
  }

  public static int errcode(SWIGTYPE_p_sqlite3 db) {
    return SQLiteNativeJNI.errcode(SWIGTYPE_p_sqlite3.getCPtr(db));
  }

  public static String errmsg(SWIGTYPE_p_sqlite3 db) {
    return SQLiteNativeJNI.errmsg(SWIGTYPE_p_sqlite3.getCPtr(db));
  }

  /**
   * Parameter indexes start at 1, not 0, and an index outside 1..bind_parameter_count gives
   * SQLITE_RANGE. Binding must happen before the first step or after a reset.
   */
  public static int bind_double(SWIGTYPE_p_sqlite3_stmt stmt, int i, double value) {
    return SQLiteNativeJNI.bind_double(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt), i, value);
  }

  public static int bind_int(SWIGTYPE_p_sqlite3_stmt stmt, int i, int value) {
    return SQLiteNativeJNI.bind_int(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt), i, value);
  }

  public static int bind_int64(SWIGTYPE_p_sqlite3_stmt stmt, int i, long value) {
    return SQLiteNativeJNI.bind_int64(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt), i, value);
  }

  public static int bind_null(SWIGTYPE_p_sqlite3_stmt stmt, int i) {
    return SQLiteNativeJNI.bind_null(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt), i);
  }

  public static int bind_zeroblob(SWIGTYPE_p_sqlite3_stmt stmt, int i, int n) {
    return SQLiteNativeJNI.bind_zeroblob(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt), i, n);
  }

  public static int bind_parameter_count(SWIGTYPE_p_sqlite3_stmt stmt) {
    return SQLiteNativeJNI.bind_parameter_count(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt));
  }

  public static String bind_parameter_name(SWIGTYPE_p_sqlite3_stmt stmt, int i) {
    return SQLiteNativeJNI.bind_parameter_name(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt), i);
  }

  /**
   * Returns 0 when no parameter has this name, and 0 is never a valid bind index.
   */
  public static int bind_parameter_index(SWIGTYPE_p_sqlite3_stmt stmt, String name) {
    return SQLiteNativeJNI.bind_parameter_index(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt), name);
  }

  public static int clear_bindings(SWIGTYPE_p_sqlite3_stmt stmt) {
    return SQLiteNativeJNI.clear_bindings(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt));
  }

  public static int column_count(SWIGTYPE_p_sqlite3_stmt stmt) {
    return SQLiteNativeJNI.column_count(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt));
  }

  /**
   * Column indexes start at 0, unlike the 1-based bind indexes above.
   */
  public static String column_name(SWIGTYPE_p_sqlite3_stmt stmt, int n) {
    return SQLiteNativeJNI.column_name(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt), n);
  }

  public static String column_decltype(SWIGTYPE_p_sqlite3_stmt stmt, int n) {
    return SQLiteNativeJNI.column_decltype(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt), n);
  }

  /**
   * Returns SQLITE_ROW while a result row is available and SQLITE_DONE once the statement has
   * finished; any other value is an error code.
   */
  public static int step(SWIGTYPE_p_sqlite3_stmt stmt) {
    return SQLiteNativeJNI.step(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt));
  }

  public static int data_count(SWIGTYPE_p_sqlite3_stmt stmt) {
    return SQLiteNativeJNI.data_count(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt));
  }

  /**
   * The column readers only have meaning after step returned SQLITE_ROW. SQLite converts the
   * stored value to the requested type, so check column_type first when the difference matters.
   */
  public static double column_double(SWIGTYPE_p_sqlite3_stmt stmt, int iCol) {
    return SQLiteNativeJNI.column_double(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt), iCol);
  }

  public static int column_int(SWIGTYPE_p_sqlite3_stmt stmt, int iCol) {
    return SQLiteNativeJNI.column_int(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt), iCol);
  }

  public static long column_int64(SWIGTYPE_p_sqlite3_stmt stmt, int iCol) {
    return SQLiteNativeJNI.column_int64(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt), iCol);
  }

  public static int column_type(SWIGTYPE_p_sqlite3_stmt stmt, int iCol) {
    return SQLiteNativeJNI.column_type(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt), iCol);
  }

  /**
   * Because this method is static and takes a parameter, it overloads Object.finalize() rather
   * than overriding it. After it runs, the stmt wrapper refers to freed native memory and must not
   * be passed anywhere again.
   */
  public static int finalize(SWIGTYPE_p_sqlite3_stmt stmt) {
    return SQLiteNativeJNI.finalize(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt));
  }

  /**
   * Rewinds the statement for another step loop but keeps its bindings; clear_bindings removes
   * them.
   */
  public static int reset(SWIGTYPE_p_sqlite3_stmt stmt) {
    return SQLiteNativeJNI.reset(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt));
  }

  public static int get_autocommit(SWIGTYPE_p_sqlite3 db) {
    return SQLiteNativeJNI.get_autocommit(SWIGTYPE_p_sqlite3.getCPtr(db));
  }

  /**
   * A zero native address becomes null rather than a wrapper around 0, so callers must check for
   * null.
   */
  public static SWIGTYPE_p_sqlite3 db_handle(SWIGTYPE_p_sqlite3_stmt stmt) {
    long cPtr = SQLiteNativeJNI.db_handle(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt));
    return (cPtr == 0) ? null : new SWIGTYPE_p_sqlite3(cPtr, false);
  }

  public static int enable_shared_cache(int enable) {
    return SQLiteNativeJNI.enable_shared_cache(enable);
  }

  public static int release_memory(int n) {
    return SQLiteNativeJNI.release_memory(n);
  }

  /**
   * A negative n leaves the limit unchanged and only reports it; the return value is the limit in
   * force before the call.
   */
  public static long soft_heap_limit64(long n) {
    return SQLiteNativeJNI.soft_heap_limit64(n);
  }

  public static int blob_close(SWIGTYPE_p_sqlite3_blob blob) {
    return SQLiteNativeJNI.blob_close(SWIGTYPE_p_sqlite3_blob.getCPtr(blob));
  }

  public static int blob_bytes(SWIGTYPE_p_sqlite3_blob blob) {
    return SQLiteNativeJNI.blob_bytes(SWIGTYPE_p_sqlite3_blob.getCPtr(blob));
  }

  public static int stmt_readonly(SWIGTYPE_p_sqlite3_stmt stmt) {
    return SQLiteNativeJNI.stmt_readonly(SWIGTYPE_p_sqlite3_stmt.getCPtr(stmt));
  }

  public static int blob_reopen(SWIGTYPE_p_sqlite3_blob blob, long rowId) {
    return SQLiteNativeJNI.blob_reopen(SWIGTYPE_p_sqlite3_blob.getCPtr(blob), rowId);
  }

  /**
   * A negative newValue only queries; in both cases the previous value of limit id is returned.
   */
  public static int limit(SWIGTYPE_p_sqlite3 db, int id, int newValue) {
    return SQLiteNativeJNI.limit(SWIGTYPE_p_sqlite3.getCPtr(db), id, newValue);
  }

  /**
   * Prepares a copy of database sourceName on source into destName on dest. A null result means
   * the native call failed, and errcode and errmsg on dest then give the reason.
   */
  public static SWIGTYPE_p_sqlite3_backup backup_init(
    SWIGTYPE_p_sqlite3 dest,
    String destName,
    SWIGTYPE_p_sqlite3 source,
    String sourceName) {
    long cPtr =
      SQLiteNativeJNI.backup_init(
        SWIGTYPE_p_sqlite3.getCPtr(dest),
        destName,
        SWIGTYPE_p_sqlite3.getCPtr(source),
        sourceName);
    return (cPtr == 0) ? null : new SWIGTYPE_p_sqlite3_backup(cPtr, false);
  }

  /**
   * Copies up to nPage pages per call, and a negative nPage copies all that remain. It returns
   * SQLITE_DONE once the copy is complete.
   */
  public static int backup_step(SWIGTYPE_p_sqlite3_backup backup, int nPage) {
    return SQLiteNativeJNI.backup_step(SWIGTYPE_p_sqlite3_backup.getCPtr(backup), nPage);
  }

  public static int backup_finish(SWIGTYPE_p_sqlite3_backup backup) {
    return SQLiteNativeJNI.backup_finish(SWIGTYPE_p_sqlite3_backup.getCPtr(backup));
  }

  public static int backup_remaining(SWIGTYPE_p_sqlite3_backup backup) {
    return SQLiteNativeJNI.backup_remaining(SWIGTYPE_p_sqlite3_backup.getCPtr(backup));
  }

  public static int backup_pagecount(SWIGTYPE_p_sqlite3_backup backup) {
    return SQLiteNativeJNI.backup_pagecount(SWIGTYPE_p_sqlite3_backup.getCPtr(backup));
  }

  public static int enable_load_extension(SWIGTYPE_p_sqlite3 db, int onoff) {
    return SQLiteNativeJNI.enable_load_extension(SWIGTYPE_p_sqlite3.getCPtr(db), onoff);
  }

  /**
   * Returns 1 when zDbName is read-only, 0 when it is writable, and -1 when it is not a database
   * name on db.
   */
  public static int db_readonly(SWIGTYPE_p_sqlite3 db, String zDbName) {
    return SQLiteNativeJNI.db_readonly(SWIGTYPE_p_sqlite3.getCPtr(db), zDbName);
  }
}
