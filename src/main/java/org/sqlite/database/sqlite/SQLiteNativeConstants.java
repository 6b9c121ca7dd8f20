/*
 * Exposes SQLite's primary result codes as named int fields. Their values are read from the native
 * library through the SQLiteNativeJNI getters rather than being written into the Java source.
 */
package org.sqlite.database.sqlite;

public interface SQLiteNativeConstants {
  /**
   * Interface fields are implicitly public static final, but these initializers call native
   * methods, so they are not compile-time constants. That means they cannot serve as switch case
   * labels. The first read of any field runs every getter, so the native library must already be
   * loaded at that point.
   */
  int SQLITE_OK = SQLiteNativeJNI.SQLITE_OK_get();
  int SQLITE_ERROR = SQLiteNativeJNI.SQLITE_ERROR_get();
  int SQLITE_INTERNAL = SQLiteNativeJNI.SQLITE_INTERNAL_get();
  int SQLITE_PERM = SQLiteNativeJNI.SQLITE_PERM_get();
  int SQLITE_ABORT = SQLiteNativeJNI.SQLITE_ABORT_get();
  int SQLITE_BUSY = SQLiteNativeJNI.SQLITE_BUSY_get();
  int SQLITE_LOCKED = SQLiteNativeJNI.SQLITE_LOCKED_get();
  int SQLITE_NOMEM = SQLiteNativeJNI.SQLITE_NOMEM_get();
  int SQLITE_READONLY = SQLiteNativeJNI.SQLITE_READONLY_get();
  int SQLITE_INTERRUPT = SQLiteNativeJNI.SQLITE_INTERRUPT_get();
  int SQLITE_IOERR = SQLiteNativeJNI.SQLITE_IOERR_get();
  int SQLITE_CORRUPT = SQLiteNativeJNI.SQLITE_CORRUPT_get();
  int SQLITE_NOTFOUND = SQLiteNativeJNI.SQLITE_NOTFOUND_get();
  int SQLITE_FULL = SQLiteNativeJNI.SQLITE_FULL_get();
  int SQLITE_CANTOPEN = SQLiteNativeJNI.SQLITE_CANTOPEN_get();
  int SQLITE_PROTOCOL = SQLiteNativeJNI.SQLITE_PROTOCOL_get();
  int SQLITE_EMPTY = SQLiteNativeJNI.SQLITE_EMPTY_get();
  int SQLITE_SCHEMA = SQLiteNativeJNI.SQLITE_SCHEMA_get();
  int SQLITE_TOOBIG = SQLiteNativeJNI.SQLITE_TOOBIG_get();
  int SQLITE_CONSTRAINT = SQLiteNativeJNI.SQLITE_CONSTRAINT_get();
  int SQLITE_MISMATCH = SQLiteNativeJNI.SQLITE_MISMATCH_get();
  int SQLITE_MISUSE = SQLiteNativeJNI.SQLITE_MISUSE_get();
  int SQLITE_NOLFS = SQLiteNativeJNI.SQLITE_NOLFS_get();
  int SQLITE_AUTH = SQLiteNativeJNI.SQLITE_AUTH_get();
  int SQLITE_FORMAT = SQLiteNativeJNI.SQLITE_FORMAT_get();
  int SQLITE_RANGE = SQLiteNativeJNI.SQLITE_RANGE_get();
  int SQLITE_NOTADB = SQLiteNativeJNI.SQLITE_NOTADB_get();
  int SQLITE_NOTICE = SQLiteNativeJNI.SQLITE_NOTICE_get();
  int SQLITE_WARNING = SQLiteNativeJNI.SQLITE_WARNING_get();
  /**
   * SQLITE_ROW and SQLITE_DONE are the normal outcomes of step, not failures.
   */
  int SQLITE_ROW = SQLiteNativeJNI.SQLITE_ROW_get();
  int SQLITE_DONE = SQLiteNativeJNI.SQLITE_DONE_get();
}
