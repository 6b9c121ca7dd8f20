/*
 * Runs read queries against the MNEntry table through Room: each method builds a RoomSQLiteQuery,
 * binds its arguments and hands a Callable to CoroutinesRoom.execute, which runs it and resumes
 * the caller's Continuation with the value. Every Callable opens a cursor, maps the row or rows,
 * and then closes the cursor and releases the statement in a finally block. The sum and grouping
 * queries build their SQL at call time, so the IN list gets one placeholder per account key.
 * Stored Long timestamps are turned into Date values through the one Converters instance the
 * object holds.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import app.account.dao.MNEntry;
import kotlin.coroutines.Continuation;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

@SuppressWarnings("unchecked")
public final class EntryDaoImpl implements StatisticsDao {
  /**
   * Database that every query and cursor in this class runs against, fixed by the constructor.
   */
  public final RoomDatabase __db;

  /**
   * Shared converter that getById uses to turn the three stored Long timestamp columns into Date
   * values, including when the column is NULL.
   */
  public final Converters __dateConverter = new Converters();

  /**
   * DELETE of every MNEntry row with a given account_f_key. SharedSQLiteStatement compiles the SQL
   * from createQuery and hands the statement out through acquire and release.
   */
  public final SharedSQLiteStatement __deleteByAccountStatement;

  public EntryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclass only supplies the SQL text. The single ? takes the account key when
    // the statement is bound.
    this.__deleteByAccountStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MNEntry WHERE account_f_key = ?";
        return _query;
      }
    };
  }

  /**
   * An empty list: this DAO asks Room for no extra converter instances.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Sums amount over entries with categoryType 1 whose entryDate lies between from and to, both
   * ends included, since SQL BETWEEN is inclusive, and whose account_f_key is one of accountKeys.
   * The method returns Object because it suspends; the Double arrives through $completion. It is
   * null when nothing matches, because SQL sum over no rows gives NULL.
   */
  @Override
  public Object getExpenseSumBetween(final long[] accountKeys, final long from, final long to,
      final Continuation<? super Double> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("    SELECT sum(amount)");
    _stringBuilder.append("\n");
    _stringBuilder.append("    FROM MNEntry");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHERE entryDate BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("    AND categoryType = 1");
    _stringBuilder.append("\n");
    _stringBuilder.append("    AND account_f_key IN (");
    // The IN list gets one placeholder per key. Three keys give "IN (?,?,?)" and an argument count
    // of 5. An empty array leaves "IN ()", which SQLite accepts and which matches no row, so the
    // sum comes back null.
    final int _inputSize = accountKeys.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("  ");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders, or binding past the end fails: two
    // for the range plus one per key.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Bind indexes start at 1. For keys {7, 9}: from goes to index 1, to goes to index 2, 7 goes
    // to index 3 and 9 goes to index 4, matching the order of the ? marks in the SQL.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    for (long _item : accountKeys) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The signal is handed to CoroutinesRoom so that cancelling the calling coroutine can stop the
    // running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument means the query is not wrapped in a transaction. The Callable runs away
    // from the caller, and its return value becomes the suspended call's result.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Double>() {
      @Override
      public Double call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Double _result;
          // An aggregate with no GROUP BY yields exactly one row, so moveToFirst succeeds. The
          // else branch still maps an empty cursor to null.
          if (_cursor.moveToFirst()) {
            final Double _tmp;
            // The NULL check keeps "no matching entries" as null instead of turning it into a
            // number, so callers can tell it apart from a real sum of 0.0.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getDouble(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns a sum of amount, not a row count, over entries with categoryType 0. The range, null
   * result and argument layout are the same as in getExpenseSumBetween.
   */
  @Override
  public Object getIncomeSumBetween(final long[] accountKeys, final long from, final long to,
      final Continuation<? super Double> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("    SELECT sum(amount)");
    _stringBuilder.append("\n");
    _stringBuilder.append("    FROM MNEntry");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHERE entryDate BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // Apart from this fixed categoryType value, the SQL, binding and reading are the same as in
    // getExpenseSumBetween.
    _stringBuilder.append("    AND categoryType = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("    AND account_f_key IN (");
    final int _inputSize = accountKeys.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("  ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    for (long _item : accountKeys) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Double>() {
      @Override
      public Double call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Double _result;
          if (_cursor.moveToFirst()) {
            final Double _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getDouble(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Groups matching entries by category_f_key and returns one CategorySum per category, holding
   * that category's summed amount. Entries must have the given categoryType, an entryDate between
   * from and to inclusive, and an account in accountKeys. If no row matches, GROUP BY yields no
   * groups and the list is empty, not null.
   */
  @Override
  public Object getPageBetween(final long[] accountKeys, final long from, final long to,
      final int categoryType, final Continuation<? super List<CategorySum>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("    SELECT category_f_key, sum(amount) as sum");
    _stringBuilder.append("\n");
    _stringBuilder.append("    FROM MNEntry");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHERE entryDate BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // Unlike the two sum methods, categoryType is a bound parameter here, so it takes index 3 and
    // the account keys start at index 4.
    _stringBuilder.append("    AND categoryType = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("    AND account_f_key IN (");
    final int _inputSize = accountKeys.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("    GROUP BY category_f_key");
    _stringBuilder.append("\n");
    _stringBuilder.append("  ");
    final String _sql = _stringBuilder.toString();
    // Three fixed parameters plus the keys. With two keys the count is 5: from at 1, to at 2,
    // categoryType at 3 and the keys at 4 and 5.
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, categoryType);
    _argIndex = 4;
    for (long _item : accountKeys) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CategorySum>>() {
      @Override
      public List<CategorySum> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the cursor's row count, which is the number of distinct
          // categories that matched.
          final List<CategorySum> _result = new ArrayList<CategorySum>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CategorySum _item_1;
            final long _tmpCategoryFKey;
            // Columns are read by position, 0 for category_f_key and 1 for the sum alias,
            // following the SELECT order. Reordering the SELECT means changing these indexes.
            _tmpCategoryFKey = _cursor.getLong(0);
            final double _tmpSum;
            _tmpSum = _cursor.getDouble(1);
            _item_1 = new CategorySum(_tmpCategoryFKey,_tmpSum);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Counts every MNEntry row, whatever its category, account or date. count(*) always yields one
   * non-NULL row, so the null branches are reached only if the cursor is empty.
   */
  @Override
  public Object getTotals(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT count(*) FROM MNEntry";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Looks up an entry by its text id column, not by the integer _id key. A null id binds NULL, and
   * "id = NULL" matches no row in SQL, so the result is then null.
   */
  @Override
  public Object getById(final String id, final Continuation<? super MNEntry> $completion) {
    final String _sql = "SELECT * FROM MNEntry WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MNEntry>() {
      @Override
      public MNEntry call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * gives no fixed column order, so each column is found by name.
          // getColumnIndexOrThrow throws if the table lacks a column the mapping expects.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCategoryID = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryID");
          final int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryType");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfEntryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "entryDate");
          final int _cursorIndexOfEntryDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entryDescription");
          final int _cursorIndexOfPhotoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "photoURL");
          final int _cursorIndexOfDeactivated = CursorUtil.getColumnIndexOrThrow(_cursor, "deactivated");
          final int _cursorIndexOfAccountFKey = CursorUtil.getColumnIndexOrThrow(_cursor, "account_f_key");
          final int _cursorIndexOfCategoryFKey = CursorUtil.getColumnIndexOrThrow(_cursor, "category_f_key");
          final int _cursorIndexOfRepeatFKey = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_f_key");
          final int _cursorIndexOfTransferFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "transferFrom");
          final int _cursorIndexOfTransferTo = CursorUtil.getColumnIndexOrThrow(_cursor, "transferTo");
          final int _cursorIndexOfOriginalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "originalAmount");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "photoData");
          final int _cursorIndexOfInvoiceFKey = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_f_key");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final MNEntry _result;
          // Only the first row is mapped; any further rows with the same id are ignored. No row
          // yields null.
          if (_cursor.moveToFirst()) {
            final int _tmpKey;
            _tmpKey = _cursor.getInt(_cursorIndexOfKey);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryID);
            final int _tmpCategoryType;
            _tmpCategoryType = _cursor.getInt(_cursorIndexOfCategoryType);
            final int _tmpYear;
            _tmpYear = _cursor.getInt(_cursorIndexOfYear);
            final int _tmpMonth;
            _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
            final int _tmpDay;
            _tmpDay = _cursor.getInt(_cursorIndexOfDay);
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            // entryDate is read as a nullable Long so that a NULL column reaches the converter as
            // null rather than as a number.
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfEntryDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfEntryDate);
            }
            final Date _tmpEntryDate;
            _tmpEntryDate = __dateConverter.timestampToDate(_tmp);
            final String _tmpEntryDescription;
            if (_cursor.isNull(_cursorIndexOfEntryDescription)) {
              _tmpEntryDescription = null;
            } else {
              _tmpEntryDescription = _cursor.getString(_cursorIndexOfEntryDescription);
            }
            final String _tmpPhotoURL;
            if (_cursor.isNull(_cursorIndexOfPhotoURL)) {
              _tmpPhotoURL = null;
            } else {
              _tmpPhotoURL = _cursor.getString(_cursorIndexOfPhotoURL);
            }
            // deactivated is stored as an integer; any nonzero value reads as true, so 0 gives
            // false and 1 or 2 give true.
            final boolean _tmpDeactivated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeactivated);
            _tmpDeactivated = _tmp_1 != 0;
            final int _tmpAccountFKey;
            _tmpAccountFKey = _cursor.getInt(_cursorIndexOfAccountFKey);
            final int _tmpCategoryFKey;
            _tmpCategoryFKey = _cursor.getInt(_cursorIndexOfCategoryFKey);
            // Nullable foreign keys are read as Integer, so NULL stays distinct from 0.
            // account_f_key and category_f_key above are read as plain int with no NULL check.
            final Integer _tmpRepeatFKey;
            if (_cursor.isNull(_cursorIndexOfRepeatFKey)) {
              _tmpRepeatFKey = null;
            } else {
              _tmpRepeatFKey = _cursor.getInt(_cursorIndexOfRepeatFKey);
            }
            final Integer _tmpTransferFrom;
            if (_cursor.isNull(_cursorIndexOfTransferFrom)) {
              _tmpTransferFrom = null;
            } else {
              _tmpTransferFrom = _cursor.getInt(_cursorIndexOfTransferFrom);
            }
            final Integer _tmpTransferTo;
            if (_cursor.isNull(_cursorIndexOfTransferTo)) {
              _tmpTransferTo = null;
            } else {
              _tmpTransferTo = _cursor.getInt(_cursorIndexOfTransferTo);
            }
            final Double _tmpOriginalAmount;
            if (_cursor.isNull(_cursorIndexOfOriginalAmount)) {
              _tmpOriginalAmount = null;
            } else {
              _tmpOriginalAmount = _cursor.getDouble(_cursorIndexOfOriginalAmount);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final byte[] _tmpPhotoData;
            if (_cursor.isNull(_cursorIndexOfPhotoData)) {
              _tmpPhotoData = null;
            } else {
              // photoData is read as the raw blob bytes, or null when the column is NULL.
              _tmpPhotoData = _cursor.getBlob(_cursorIndexOfPhotoData);
            }
            final Integer _tmpInvoiceFKey;
            if (_cursor.isNull(_cursorIndexOfInvoiceFKey)) {
              _tmpInvoiceFKey = null;
            } else {
              _tmpInvoiceFKey = _cursor.getInt(_cursorIndexOfInvoiceFKey);
            }
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt;
            _tmpCreatedAt = __dateConverter.timestampToDate(_tmp_2);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt;
            _tmpUpdatedAt = __dateConverter.timestampToDate(_tmp_3);
            // The constructor takes its 23 arguments by position, so this order must follow
            // MNEntry's constructor parameters exactly. Swapping two values of the same type, such
            // as year and month, would still compile.
            _result = new MNEntry(_tmpKey,_tmpId,_tmpCategoryId,_tmpCategoryType,_tmpYear,_tmpMonth,_tmpDay,_tmpAmount,_tmpEntryDate,_tmpEntryDescription,_tmpPhotoURL,_tmpDeactivated,_tmpAccountFKey,_tmpCategoryFKey,_tmpRepeatFKey,_tmpTransferFrom,_tmpTransferTo,_tmpOriginalAmount,_tmpCurrency,_tmpPhotoData,_tmpInvoiceFKey,_tmpCreatedAt,_tmpUpdatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Counts distinct (year, month) pairs among categoryType 0 entries created
   * strictly after date. Three such entries, two in one month and one in the next, count as 2. The
   * same month in different years counts twice.
   */
  @Override
  public Object countIncomeMonthsSince(final long date, final Continuation<? super Integer> $completion) {
    // The inner DISTINCT collapses entries to unique (year, month) pairs, and the outer COUNT
    // counts them. date is compared with the raw stored createdAt value, and COUNT always returns
    // one row, giving 0 when nothing matches.
    final String _sql = "SELECT COUNT(*) FROM (SELECT DISTINCT year, month FROM MNEntry WHERE categoryType == 0 AND createdAt > ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
