/*
 * Declares the native entry points that SQLiteNative and SQLiteNativeConstants call. Every method
 * is static and native, so its body lives in a native library that must be loaded into the JVM
 * before the first call; otherwise the call throws UnsatisfiedLinkError. Handles cross this
 * boundary as raw long addresses and text as Java String. Nothing on this side keeps state or
 * checks whether an address still refers to an open object.
 */
package org.sqlite.database.sqlite;

/**
 * Being public, these methods can be called directly, bypassing the handle wrappers and the null
 * mapping that SQLiteNative adds.
 */
public class SQLiteNativeJNI {
  /**
   * Each *_get method returns the value of one SQLite result code; SQLiteNativeConstants calls all
   * of them once, when it is initialized.
   */
  public final static native int SQLITE_OK_get();

  public final static native int SQLITE_ERROR_get();

  public final static native int SQLITE_INTERNAL_get();

  public final static native int SQLITE_PERM_get();

  public final static native int SQLITE_ABORT_get();

  public final static native int SQLITE_BUSY_get();

  public final static native int SQLITE_LOCKED_get();

  public final static native int SQLITE_NOMEM_get();

  public final static native int SQLITE_READONLY_get();

  public final static native int SQLITE_INTERRUPT_get();

  public final static native int SQLITE_IOERR_get();

  public final static native int SQLITE_CORRUPT_get();

  public final static native int SQLITE_NOTFOUND_get();

  public final static native int SQLITE_FULL_get();

  public final static native int SQLITE_CANTOPEN_get();

  public final static native int SQLITE_PROTOCOL_get();

  public final static native int SQLITE_EMPTY_get();

  public final static native int SQLITE_SCHEMA_get();

  public final static native int SQLITE_TOOBIG_get();

  public final static native int SQLITE_CONSTRAINT_get();

  public final static native int SQLITE_MISMATCH_get();

  public final static native int SQLITE_MISUSE_get();

  public final static native int SQLITE_NOLFS_get();

  public final static native int SQLITE_AUTH_get();

  public final static native int SQLITE_FORMAT_get();

  public final static native int SQLITE_RANGE_get();

  public final static native int SQLITE_NOTADB_get();

  public final static native int SQLITE_NOTICE_get();

  public final static native int SQLITE_WARNING_get();

  public final static native int SQLITE_ROW_get();

  public final static native int SQLITE_DONE_get();

  /**
   * From here on, each method backs the SQLiteNative method of the same name. Where the Java side
   * passes a handle, jarg1 is that connection, statement, blob or backup address from getCPtr, and
   * the later jargN follow the wrapper's parameter order.
   */
  public final static native int initialize();

  public final static native int shutdown();

  public final static native int extended_errcode(long jarg1);

  public final static native String libversion();

  public final static native String sourceid();

  public final static native int libversion_number();

  public final static native int compileoption_used(String jarg1);

  public final static native String compileoption_get(int jarg1);

  public final static native int threadsafe();

  public final static native int close(long jarg1);

  public final static native int extended_result_codes(long jarg1, int jarg2);

  /**
   * Row ids are 64-bit, hence the long return.
   */
  public final static native long last_insert_rowid(long jarg1);

  public final static native int changes(long jarg1);

  public final static native int total_changes(long jarg1);

  public final static native void interrupt(long jarg1);

  public final static native int complete(String jarg1);

  public final static native int busy_timeout(long jarg1, int jarg2);

  public final static native long memory_used();

  public final static native long memory_highwater(int jarg1);

  public final static native int errcode(long jarg1);

  public final static native String errmsg(long jarg1);

  /**
   * jarg2 is the 1-based parameter index and jarg3 is the value to bind.
   */
  public final static native int bind_double(long jarg1, int jarg2, double jarg3);

  public final static native int bind_int(long jarg1, int jarg2, int jarg3);

  /**
   * Taking a Java long lets the full 64-bit SQLite integer range pass unchanged, whereas bind_int
   * carries only 32 bits.
   */
  public final static native int bind_int64(long jarg1, int jarg2, long jarg3);

  public final static native int bind_null(long jarg1, int jarg2);

  public final static native int bind_zeroblob(long jarg1, int jarg2, int jarg3);

  public final static native int bind_parameter_count(long jarg1);

  public final static native String bind_parameter_name(long jarg1, int jarg2);

  public final static native int bind_parameter_index(long jarg1, String jarg2);

  public final static native int clear_bindings(long jarg1);

  public final static native int column_count(long jarg1);

  public final static native String column_name(long jarg1, int jarg2);

  public final static native String column_decltype(long jarg1, int jarg2);

  public final static native int step(long jarg1);

  public final static native int data_count(long jarg1);

  /**
   * jarg2 is the 0-based column index within the current row.
   */
  public final static native double column_double(long jarg1, int jarg2);

  public final static native int column_int(long jarg1, int jarg2);

  public final static native long column_int64(long jarg1, int jarg2);

  public final static native int column_type(long jarg1, int jarg2);

  public final static native int finalize(long jarg1);

  public final static native int reset(long jarg1);

  public final static native int get_autocommit(long jarg1);

  /**
   * Returns 0 when there is no connection, and the Java wrapper turns that 0 into null.
   */
  public final static native long db_handle(long jarg1);

  public final static native int enable_shared_cache(int jarg1);

  public final static native int release_memory(int jarg1);

  /**
   * jarg1 is the requested soft heap limit in bytes, and the return value is the previous limit.
   */
  public final static native long soft_heap_limit64(long jarg1);

  public final static native int blob_close(long jarg1);

  public final static native int blob_bytes(long jarg1);

  public final static native int stmt_readonly(long jarg1);

  /**
   * jarg2 is the row id the open blob is moved to, passed as a 64-bit long.
   */
  public final static native int blob_reopen(long jarg1, long jarg2);

  public final static native int limit(long jarg1, int jarg2, int jarg3);

  /**
   * jarg1 and jarg3 are the destination and source connection addresses, and jarg2 and jarg4 are
   * their database names; a return of 0 signals failure.
   */
  public final static native long backup_init(
          long jarg1, String jarg2, long jarg3, String jarg4);

  public final static native int backup_step(long jarg1, int jarg2);

  public final static native int backup_finish(long jarg1);

  public final static native int backup_remaining(long jarg1);

  public final static native int backup_pagecount(long jarg1);

  public final static native int enable_load_extension(long jarg1, int jarg2);

  public final static native int db_readonly(long jarg1, String jarg2);
}
