/*
 * Reads the id of a single MNUser row as a coroutine through CoroutinesRoom.execute. Without ORDER
 * BY, which row LIMIT 1 picks among several is not defined by SQL. An empty table or a null id
 * returns null.
 */
package app.account.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.dao.Converters;
import androidx.room.RoomDatabase;
import kotlin.coroutines.Continuation;
import androidx.room.RoomSQLiteQuery;
import androidx.room.CoroutinesRoom;
import androidx.room.util.DBUtil;

@SuppressWarnings("unchecked")
public final class UserDaoImpl implements Transformer {
  public final RoomDatabase __db;

  public final Converters __converters = new Converters();

  public UserDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List getEmptyList() {
    return Collections.emptyList();
  }

  @Override
  public Object transform(final Continuation p1) {
    final String _sql = "SELECT id FROM MNUser limit 1";
    // No arguments are bound, and the query is released in the finally block after the cursor
    // closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }
}
