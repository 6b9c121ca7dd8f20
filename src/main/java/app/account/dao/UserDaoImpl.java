package app.account.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.dao.Converters;
import u1.d0_2;
import u1.h0_2;
import u1.r_2;
import w1.c_2;

@SuppressWarnings("unchecked")
public final class UserDaoImpl implements Transformer {
  public final d0_2 __db;

  public final Converters __converters = new Converters();

  public UserDaoImpl(final d0_2 __db) {
    this.__db = __db;
  }

  public static List getEmptyList() {
    return Collections.emptyList();
  }

  @Override
  public Object transform(final m8.d_2 p1) {
    final String _sql = "SELECT id FROM MNUser limit 1";
    final h0_2 _statement = h0_2.c(_sql, 0);
    final CancellationSignal _cancellationSignal = c_2.a();
    return r_2.b(__db, false, _cancellationSignal, new Callable() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = c_2.c(__db, _statement, false, null);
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
