/*
 * Holds a native sqlite3_stmt address as a long; getCPtr returns it, or 0 for a null wrapper.
 */
package org.sqlite.database.sqlite;

public class SWIGTYPE_p_sqlite3_stmt {
  private transient long swigCPtr;
  
  protected SWIGTYPE_p_sqlite3_stmt(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_sqlite3_stmt() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_sqlite3_stmt obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
