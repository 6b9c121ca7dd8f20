/*
 * Stores and reads MNAccount rows in the MNAccount table of a RoomDatabase. Writes go through
 * three adapters that the constructor builds once over the same database: an insert that skips
 * conflicting rows, a delete by _id, and an update of _id and orderValue. Each read builds a
 * RoomSQLiteQuery and runs it through CoroutinesRoom.execute with a cancellation signal. It then
 * maps cursor rows into MNAccount objects field by field, and closes the cursor and releases the
 * statement in a finally block. One Converters instance turns int arrays into strings and Dates
 * into Longs on the way in, and turns them back on the way out.
 */
package app.account.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dao.Converters;
import com.eldator.monny.android.model.MNAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Implements ChartRepository over the MNAccount table. Every read method follows Kotlin's suspend
 * calling convention: it returns Object, which may be the suspended marker, and delivers the real
 * value later through the Continuation argument. The fields are final and hold no per-call state;
 * each call acquires its own statement.
 */
@SuppressWarnings("unchecked")
public final class AccountDaoImpl implements ChartRepository {
  /**
   * Database shared by the three adapters and every query; CoroutinesRoom.execute uses it to run
   * each query away from the calling coroutine.
   */
  public final RoomDatabase __db;

  /**
   * Prepared INSERT OR IGNORE for whole MNAccount rows; its bind fills all twenty placeholders
   * from one entity.
   */
  public final EntityInsertionAdapter<MNAccount> __insertionAdapterOfAccount;

  /**
   * DELETE by _id: only the key of the passed entity is used, and every other field is ignored.
   */
  public final EntityDeletionOrUpdateAdapter<MNAccount> __deletionAdapterOfAccount;

  /**
   * UPDATE that rewrites _id and orderValue of the row whose current _id matches. It takes
   * AccountOrder values, not MNAccount.
   */
  public final EntityDeletionOrUpdateAdapter<AccountOrder> __updateAdapterOfAccountOrder;

  /**
   * One Converters instance shared by every bind and read path, so the same object converts values
   * both into and out of the database.
   */
  public final Converters __converters = new Converters();

  /**
   * Only builds the adapter objects and keeps the database reference; no SQL runs here.
   */
  public AccountDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccount = new EntityInsertionAdapter<MNAccount>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE makes SQLite skip, without an error, a row that would break a PRIMARY
        // KEY, UNIQUE or NOT NULL constraint, so inserting an existing _id leaves the stored row
        // as it was. nullif(?, 0) turns a key of 0 into NULL: key 0 reaches the _id column as
        // NULL, while key 7 is stored as 7.
        return "INSERT OR IGNORE INTO `MNAccount` (`_id`,`id`,`name`,`localIdentifier`,`currency`,`currencyDigit`,`initAmount`,`orderValue`,`coverImageURL`,`colorHex`,`iconImageName`,`expenseCategoryIDs`,`incomeCategoryIDs`,`billingPeriodType`,`billingStartDay`,`system`,`systemName`,`coverImageData`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final MNAccount entity) {
        // The key fills the nullif placeholder; as a primitive it needs no null check.
        statement.bindLong(1, entity.getKey());
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getLocalIdentifier() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLocalIdentifier());
        }
        if (entity.getCurrency() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCurrency());
        }
        // currencyDigit is bound as an integer, and initAmount as a floating-point value, in
        // positions 6 and 7.
        statement.bindLong(6, entity.getCurrencyDigit());
        statement.bindDouble(7, entity.getInitAmount());
        // getOrdering fills the orderValue column, which clearAll sorts on and the update adapter
        // rewrites.
        statement.bindLong(8, entity.getOrdering());
        if (entity.getCoverImageURL() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCoverImageURL());
        }
        if (entity.getColorHex() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getColorHex());
        }
        if (entity.getIconName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getIconName());
        }
        // The converter's string decides the binding: null binds NULL, and any other value is
        // stored as text in expenseCategoryIDs.
        final String _tmp = __converters.intArrayToJson(entity.getExplicitExpenseIDs());
        if (_tmp == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp);
        }
        // Same rule for the income ids, in position 13 (incomeCategoryIDs).
        final String _tmp_1 = __converters.intArrayToJson(entity.getExplicitIncomeIDs());
        if (_tmp_1 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_1);
        }
        // Stored as integers in billingPeriodType and billingStartDay, with no range check here.
        statement.bindLong(14, entity.getBillingPeriodType());
        statement.bindLong(15, entity.getCycleStartDay());
        // The boolean is stored as 1 or 0; reads turn any nonzero value back into true.
        final int _tmp_2 = entity.getSystem() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        if (entity.getSystemName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getSystemName());
        }
        // A null array binds NULL; otherwise the bytes are stored as a BLOB.
        if (entity.getCoverImageData() == null) {
          statement.bindNull(18);
        } else {
          statement.bindBlob(18, entity.getCoverImageData());
        }
        // Dates pass through dateToTimestamp. A null Long from the converter binds NULL, and reads
        // later hand that null back to timestampToDate.
        final Long _tmp_3 = __converters.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_3 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_3);
        }
        final Long _tmp_4 = __converters.dateToTimestamp(entity.getUpdatedAt());
        if (_tmp_4 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_4);
        }
      }
    };
    // Deletes the row whose _id equals the entity's key. If no row has that key, nothing is
    // deleted and no error is raised.
    this.__deletionAdapterOfAccount = new EntityDeletionOrUpdateAdapter<MNAccount>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MNAccount` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final MNAccount entity) {
        statement.bindLong(1, entity.getKey());
      }
    };
    this.__updateAdapterOfAccountOrder = new EntityDeletionOrUpdateAdapter<AccountOrder>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT: if the new _id collides with another row, SQLite stops this statement,
        // undoes its changes and reports a constraint error. The first placeholder is the new _id,
        // the second the new orderValue, and the third selects the row.
        return "UPDATE OR ABORT `MNAccount` SET `_id` = ?,`orderValue` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final AccountOrder entity) {
        // Binding an AccountOrder always fails with a NullPointerException.
        throw null;
      }
    };
  }

  @Override
  public Object loadAll(final Continuation<? super MNAccount> $completion) {
    // The explicit column list fixes the cursor positions that the reads below rely on: index 0 is
    // _id, 7 is orderValue, 19 is updatedAt. Changing this SELECT means changing every numeric
    // index below.
    final String _sql = "SELECT `MNAccount`.`_id` AS `_id`, `MNAccount`.`id` AS `id`, `MNAccount`.`name` AS `name`, `MNAccount`.`localIdentifier` AS `localIdentifier`, `MNAccount`.`currency` AS `currency`, `MNAccount`.`currencyDigit` AS `currencyDigit`, `MNAccount`.`initAmount` AS `initAmount`, `MNAccount`.`orderValue` AS `orderValue`, `MNAccount`.`coverImageURL` AS `coverImageURL`, `MNAccount`.`colorHex` AS `colorHex`, `MNAccount`.`iconImageName` AS `iconImageName`, `MNAccount`.`expenseCategoryIDs` AS `expenseCategoryIDs`, `MNAccount`.`incomeCategoryIDs` AS `incomeCategoryIDs`, `MNAccount`.`billingPeriodType` AS `billingPeriodType`, `MNAccount`.`billingStartDay` AS `billingStartDay`, `MNAccount`.`system` AS `system`, `MNAccount`.`systemName` AS `systemName`, `MNAccount`.`coverImageData` AS `coverImageData`, `MNAccount`.`createdAt` AS `createdAt`, `MNAccount`.`updatedAt` AS `updatedAt` FROM MNAccount order by createdAt limit 1";
    // No bound arguments. The statement comes from a shared pool, and release() in the finally
    // block hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Handed to CoroutinesRoom.execute so that cancelling the calling coroutine can also cancel
    // the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the query does not run inside a transaction. The Callable's return value resumes
    // $completion.
    return CoroutinesRoom.execute(__db, false,
        _cancellationSignal, new Callable<MNAccount>() {
          @Override
          public MNAccount call() throws Exception {
            // false: the cursor is read in place, not copied first, which is why it must stay open
            // until the finally block.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
              final MNAccount _result;
              // moveToFirst is false on an empty result, so the method returns null instead of
              // reading an absent row.
              if (_cursor.moveToFirst()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(0);
                final String _tmpId;
                // Each text column checks isNull first and keeps null instead of calling getString
                // on a NULL; the same pattern repeats for every nullable column.
                if (_cursor.isNull(1)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(1);
                }
                final String _tmpName;
                if (_cursor.isNull(2)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(2);
                }
                final String _tmpLocalIdentifier;
                if (_cursor.isNull(3)) {
                  _tmpLocalIdentifier = null;
                } else {
                  _tmpLocalIdentifier = _cursor.getString(3);
                }
                final String _tmpCurrency;
                if (_cursor.isNull(4)) {
                  _tmpCurrency = null;
                } else {
                  _tmpCurrency = _cursor.getString(4);
                }
                final int _tmpCurrencyDigit;
                // currencyDigit, initAmount and orderValue are read as primitives, matching the
                // primitive binds of the insert adapter.
                _tmpCurrencyDigit = _cursor.getInt(5);
                final double _tmpInitAmount;
                _tmpInitAmount = _cursor.getDouble(6);
                final int _tmpOrdering;
                _tmpOrdering = _cursor.getInt(7);
                final String _tmpCoverImageURL;
                if (_cursor.isNull(8)) {
                  _tmpCoverImageURL = null;
                } else {
                  _tmpCoverImageURL = _cursor.getString(8);
                }
                final String _tmpColorHex;
                if (_cursor.isNull(9)) {
                  _tmpColorHex = null;
                } else {
                  _tmpColorHex = _cursor.getString(9);
                }
                final String _tmpIconName;
                if (_cursor.isNull(10)) {
                  _tmpIconName = null;
                } else {
                  _tmpIconName = _cursor.getString(10);
                }
                // expenseCategoryIDs comes back as text first. The converter then turns it into
                // int[], and it receives null when the column is NULL.
                final String _tmp;
                if (_cursor.isNull(11)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(11);
                }
                final int[] _tmpExplicitExpenseIDs;
                _tmpExplicitExpenseIDs = __converters.jsonToIntArray(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(12)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(12);
                }
                final int[] _tmpExplicitIncomeIDs;
                _tmpExplicitIncomeIDs = __converters.jsonToIntArray(_tmp_1);
                final int _tmpBillingPeriodType;
                // billingPeriodType and billingStartDay come back as plain ints with no range
                // check.
                _tmpBillingPeriodType = _cursor.getInt(13);
                final int _tmpCycleStartDay;
                _tmpCycleStartDay = _cursor.getInt(14);
                final boolean _tmpSystem;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(15);
                // Any nonzero integer reads as true: 1 and 2 both give true, and only 0 gives
                // false.
                _tmpSystem = _tmp_2 != 0;
                final String _tmpSystemName;
                if (_cursor.isNull(16)) {
                  _tmpSystemName = null;
                } else {
                  _tmpSystemName = _cursor.getString(16);
                }
                // coverImageData is read as raw bytes; a NULL column gives a null array.
                final byte[] _tmpCoverImageData;
                if (_cursor.isNull(17)) {
                  _tmpCoverImageData = null;
                } else {
                  _tmpCoverImageData = _cursor.getBlob(17);
                }
                final Date _tmpCreatedAt;
                final Long _tmp_3;
                if (_cursor.isNull(18)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getLong(18);
                }
                // A NULL createdAt passes null into timestampToDate rather than skipping the
                // converter.
                _tmpCreatedAt = __converters.timestampToDate(_tmp_3);
                final Date _tmpUpdatedAt;
                final Long _tmp_4;
                if (_cursor.isNull(19)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(19);
                }
                _tmpUpdatedAt = __converters.timestampToDate(_tmp_4);
                // Arguments are positional and must follow the MNAccount constructor order: key
                // first, updatedAt last, twenty in all.
                _result = new MNAccount(_tmpKey,_tmpId,_tmpName,_tmpLocalIdentifier,_tmpCurrency,_tmpCurrencyDigit,_tmpInitAmount,_tmpOrdering,_tmpCoverImageURL,_tmpColorHex,_tmpIconName,_tmpExplicitExpenseIDs,_tmpExplicitIncomeIDs,_tmpBillingPeriodType,_tmpCycleStartDay,_tmpSystem,_tmpSystemName,_tmpCoverImageData,_tmpCreatedAt,_tmpUpdatedAt);
              } else {
                _result = null;
              }
              return _result;
            } finally {
              // The finally block runs whether the read succeeds or throws, so the cursor is
              // closed and the statement goes back to the pool on every path.
              _cursor.close();
              _statement.release();
            }
          }
        }, $completion);
  }

  @Override
  public Object clearAll(final Continuation<? super List<MNAccount>> $completion) {
    // Same fixed column order as loadAll, so the positional reads below use the same indices. Only
    // the ORDER BY differs, and there is no LIMIT.
    final String _sql = "SELECT `MNAccount`.`_id` AS `_id`, `MNAccount`.`id` AS `id`, `MNAccount`.`name` AS `name`, `MNAccount`.`localIdentifier` AS `localIdentifier`, `MNAccount`.`currency` AS `currency`, `MNAccount`.`currencyDigit` AS `currencyDigit`, `MNAccount`.`initAmount` AS `initAmount`, `MNAccount`.`orderValue` AS `orderValue`, `MNAccount`.`coverImageURL` AS `coverImageURL`, `MNAccount`.`colorHex` AS `colorHex`, `MNAccount`.`iconImageName` AS `iconImageName`, `MNAccount`.`expenseCategoryIDs` AS `expenseCategoryIDs`, `MNAccount`.`incomeCategoryIDs` AS `incomeCategoryIDs`, `MNAccount`.`billingPeriodType` AS `billingPeriodType`, `MNAccount`.`billingStartDay` AS `billingStartDay`, `MNAccount`.`system` AS `system`, `MNAccount`.`systemName` AS `systemName`, `MNAccount`.`coverImageData` AS `coverImageData`, `MNAccount`.`createdAt` AS `createdAt`, `MNAccount`.`updatedAt` AS `updatedAt` from MNAccount ORDER BY orderValue ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false,
        _cancellationSignal, new Callable<List<MNAccount>>() {
          @Override
          public List<MNAccount> call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
              // getCount sizes the list in advance. An empty table gives an empty list, never
              // null.
              final List<MNAccount> _result = new ArrayList<MNAccount>(_cursor.getCount());
              // moveToNext starts before the first row, so each row is visited exactly once in the
              // query's order.
              while (_cursor.moveToNext()) {
                final MNAccount _item;
                final long _tmpKey;
                _tmpKey = _cursor.getLong(0);
                final String _tmpId;
                if (_cursor.isNull(1)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(1);
                }
                final String _tmpName;
                if (_cursor.isNull(2)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(2);
                }
                final String _tmpLocalIdentifier;
                if (_cursor.isNull(3)) {
                  _tmpLocalIdentifier = null;
                } else {
                  _tmpLocalIdentifier = _cursor.getString(3);
                }
                final String _tmpCurrency;
                if (_cursor.isNull(4)) {
                  _tmpCurrency = null;
                } else {
                  _tmpCurrency = _cursor.getString(4);
                }
                final int _tmpCurrencyDigit;
                _tmpCurrencyDigit = _cursor.getInt(5);
                final double _tmpInitAmount;
                _tmpInitAmount = _cursor.getDouble(6);
                final int _tmpOrdering;
                _tmpOrdering = _cursor.getInt(7);
                final String _tmpCoverImageURL;
                if (_cursor.isNull(8)) {
                  _tmpCoverImageURL = null;
                } else {
                  _tmpCoverImageURL = _cursor.getString(8);
                }
                final String _tmpColorHex;
                if (_cursor.isNull(9)) {
                  _tmpColorHex = null;
                } else {
                  _tmpColorHex = _cursor.getString(9);
                }
                final String _tmpIconName;
                if (_cursor.isNull(10)) {
                  _tmpIconName = null;
                } else {
                  _tmpIconName = _cursor.getString(10);
                }
                final String _tmp;
                if (_cursor.isNull(11)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(11);
                }
                final int[] _tmpExplicitExpenseIDs;
                _tmpExplicitExpenseIDs = __converters.jsonToIntArray(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(12)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(12);
                }
                final int[] _tmpExplicitIncomeIDs;
                _tmpExplicitIncomeIDs = __converters.jsonToIntArray(_tmp_1);
                final int _tmpBillingPeriodType;
                _tmpBillingPeriodType = _cursor.getInt(13);
                final int _tmpCycleStartDay;
                _tmpCycleStartDay = _cursor.getInt(14);
                final boolean _tmpSystem;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(15);
                _tmpSystem = _tmp_2 != 0;
                final String _tmpSystemName;
                if (_cursor.isNull(16)) {
                  _tmpSystemName = null;
                } else {
                  _tmpSystemName = _cursor.getString(16);
                }
                final byte[] _tmpCoverImageData;
                if (_cursor.isNull(17)) {
                  _tmpCoverImageData = null;
                } else {
                  _tmpCoverImageData = _cursor.getBlob(17);
                }
                final Date _tmpCreatedAt;
                final Long _tmp_3;
                if (_cursor.isNull(18)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getLong(18);
                }
                _tmpCreatedAt = __converters.timestampToDate(_tmp_3);
                final Date _tmpUpdatedAt;
                final Long _tmp_4;
                if (_cursor.isNull(19)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(19);
                }
                _tmpUpdatedAt = __converters.timestampToDate(_tmp_4);
                _item = new MNAccount(_tmpKey,_tmpId,_tmpName,_tmpLocalIdentifier,_tmpCurrency,_tmpCurrencyDigit,_tmpInitAmount,_tmpOrdering,_tmpCoverImageURL,_tmpColorHex,_tmpIconName,_tmpExplicitExpenseIDs,_tmpExplicitIncomeIDs,_tmpBillingPeriodType,_tmpCycleStartDay,_tmpSystem,_tmpSystemName,_tmpCoverImageData,_tmpCreatedAt,_tmpUpdatedAt);
                // Items are appended in cursor order, which keeps the sort: stored orderValues 3,
                // 1, 2 come back as 1, 2, 3.
                _result.add(_item);
              }
              return _result;
            } finally {
              _cursor.close();
              _statement.release();
            }
          }
        }, $completion);
  }

  @Override
  public Object loadById(final long key, final Continuation<? super MNAccount> $completion) {
    final String _sql = "SELECT * FROM MNAccount WHERE _id = ?";
    // One placeholder. The key is bound before execute, on the calling thread, so the Callable
    // only runs the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, key);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false,
        _cancellationSignal, new Callable<MNAccount>() {
          @Override
          public MNAccount call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
              // Column indexes are resolved by name once per query. If any named column is
              // missing, this throws before any row is read. The table's column order does not
              // matter here.
              final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
              final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
              final int _cursorIndexOfLocalIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "localIdentifier");
              final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
              final int _cursorIndexOfCurrencyDigit = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyDigit");
              final int _cursorIndexOfInitAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "initAmount");
              final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "orderValue");
              final int _cursorIndexOfCoverImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageURL");
              final int _cursorIndexOfColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
              final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconImageName");
              final int _cursorIndexOfExplicitExpenseIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "expenseCategoryIDs");
              final int _cursorIndexOfExplicitIncomeIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "incomeCategoryIDs");
              final int _cursorIndexOfBillingPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "billingPeriodType");
              final int _cursorIndexOfCycleStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "billingStartDay");
              final int _cursorIndexOfSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "system");
              final int _cursorIndexOfSystemName = CursorUtil.getColumnIndexOrThrow(_cursor, "systemName");
              final int _cursorIndexOfCoverImageData = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageData");
              final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
              final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
              final MNAccount _result;
              // Only the first row is read; any further rows with the same _id would be ignored.
              if (_cursor.moveToFirst()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfKey);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpLocalIdentifier;
                if (_cursor.isNull(_cursorIndexOfLocalIdentifier)) {
                  _tmpLocalIdentifier = null;
                } else {
                  _tmpLocalIdentifier = _cursor.getString(_cursorIndexOfLocalIdentifier);
                }
                final String _tmpCurrency;
                if (_cursor.isNull(_cursorIndexOfCurrency)) {
                  _tmpCurrency = null;
                } else {
                  _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
                }
                final int _tmpCurrencyDigit;
                _tmpCurrencyDigit = _cursor.getInt(_cursorIndexOfCurrencyDigit);
                final double _tmpInitAmount;
                _tmpInitAmount = _cursor.getDouble(_cursorIndexOfInitAmount);
                final int _tmpOrdering;
                _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
                final String _tmpCoverImageURL;
                if (_cursor.isNull(_cursorIndexOfCoverImageURL)) {
                  _tmpCoverImageURL = null;
                } else {
                  _tmpCoverImageURL = _cursor.getString(_cursorIndexOfCoverImageURL);
                }
                final String _tmpColorHex;
                if (_cursor.isNull(_cursorIndexOfColorHex)) {
                  _tmpColorHex = null;
                } else {
                  _tmpColorHex = _cursor.getString(_cursorIndexOfColorHex);
                }
                final String _tmpIconName;
                if (_cursor.isNull(_cursorIndexOfIconName)) {
                  _tmpIconName = null;
                } else {
                  _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
                }
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfExplicitExpenseIDs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfExplicitExpenseIDs);
                }
                final int[] _tmpExplicitExpenseIDs;
                _tmpExplicitExpenseIDs = __converters.jsonToIntArray(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExplicitIncomeIDs)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfExplicitIncomeIDs);
                }
                final int[] _tmpExplicitIncomeIDs;
                _tmpExplicitIncomeIDs = __converters.jsonToIntArray(_tmp_1);
                final int _tmpBillingPeriodType;
                _tmpBillingPeriodType = _cursor.getInt(_cursorIndexOfBillingPeriodType);
                final int _tmpCycleStartDay;
                _tmpCycleStartDay = _cursor.getInt(_cursorIndexOfCycleStartDay);
                final boolean _tmpSystem;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSystem);
                _tmpSystem = _tmp_2 != 0;
                final String _tmpSystemName;
                if (_cursor.isNull(_cursorIndexOfSystemName)) {
                  _tmpSystemName = null;
                } else {
                  _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
                }
                final byte[] _tmpCoverImageData;
                if (_cursor.isNull(_cursorIndexOfCoverImageData)) {
                  _tmpCoverImageData = null;
                } else {
                  _tmpCoverImageData = _cursor.getBlob(_cursorIndexOfCoverImageData);
                }
                final Date _tmpCreatedAt;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = __converters.timestampToDate(_tmp_3);
                final Date _tmpUpdatedAt;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __converters.timestampToDate(_tmp_4);
                // Same twenty-argument order as in loadAll, fed from the name-resolved indexes.
                _result = new MNAccount(_tmpKey,_tmpId,_tmpName,_tmpLocalIdentifier,_tmpCurrency,_tmpCurrencyDigit,_tmpInitAmount,_tmpOrdering,_tmpCoverImageURL,_tmpColorHex,_tmpIconName,_tmpExplicitExpenseIDs,_tmpExplicitIncomeIDs,_tmpBillingPeriodType,_tmpCycleStartDay,_tmpSystem,_tmpSystemName,_tmpCoverImageData,_tmpCreatedAt,_tmpUpdatedAt);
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

  @Override
  public Object loadByKey(final String key, final Continuation<? super MNAccount> $completion) {
    final String _sql = "SELECT * FROM MNAccount WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and id = NULL is never true in SQL. A null key therefore always gives
    // a null result, even if some row's id is NULL.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false,
        _cancellationSignal, new Callable<MNAccount>() {
          @Override
          public MNAccount call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
              // Same name-based lookup as loadById, so reordering the table's columns does not
              // affect these reads.
              final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
              final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
              final int _cursorIndexOfLocalIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "localIdentifier");
              final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
              final int _cursorIndexOfCurrencyDigit = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyDigit");
              final int _cursorIndexOfInitAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "initAmount");
              final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "orderValue");
              final int _cursorIndexOfCoverImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageURL");
              final int _cursorIndexOfColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
              final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconImageName");
              final int _cursorIndexOfExplicitExpenseIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "expenseCategoryIDs");
              final int _cursorIndexOfExplicitIncomeIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "incomeCategoryIDs");
              final int _cursorIndexOfBillingPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "billingPeriodType");
              final int _cursorIndexOfCycleStartDay = CursorUtil.getColumnIndexOrThrow(_cursor, "billingStartDay");
              final int _cursorIndexOfSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "system");
              final int _cursorIndexOfSystemName = CursorUtil.getColumnIndexOrThrow(_cursor, "systemName");
              final int _cursorIndexOfCoverImageData = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageData");
              final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
              final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
              final MNAccount _result;
              // An empty cursor skips mapping and yields null.
              if (_cursor.moveToFirst()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfKey);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpLocalIdentifier;
                if (_cursor.isNull(_cursorIndexOfLocalIdentifier)) {
                  _tmpLocalIdentifier = null;
                } else {
                  _tmpLocalIdentifier = _cursor.getString(_cursorIndexOfLocalIdentifier);
                }
                final String _tmpCurrency;
                if (_cursor.isNull(_cursorIndexOfCurrency)) {
                  _tmpCurrency = null;
                } else {
                  _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
                }
                final int _tmpCurrencyDigit;
                _tmpCurrencyDigit = _cursor.getInt(_cursorIndexOfCurrencyDigit);
                final double _tmpInitAmount;
                _tmpInitAmount = _cursor.getDouble(_cursorIndexOfInitAmount);
                final int _tmpOrdering;
                _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
                final String _tmpCoverImageURL;
                if (_cursor.isNull(_cursorIndexOfCoverImageURL)) {
                  _tmpCoverImageURL = null;
                } else {
                  _tmpCoverImageURL = _cursor.getString(_cursorIndexOfCoverImageURL);
                }
                final String _tmpColorHex;
                if (_cursor.isNull(_cursorIndexOfColorHex)) {
                  _tmpColorHex = null;
                } else {
                  _tmpColorHex = _cursor.getString(_cursorIndexOfColorHex);
                }
                final String _tmpIconName;
                if (_cursor.isNull(_cursorIndexOfIconName)) {
                  _tmpIconName = null;
                } else {
                  _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
                }
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfExplicitExpenseIDs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfExplicitExpenseIDs);
                }
                final int[] _tmpExplicitExpenseIDs;
                _tmpExplicitExpenseIDs = __converters.jsonToIntArray(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExplicitIncomeIDs)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfExplicitIncomeIDs);
                }
                final int[] _tmpExplicitIncomeIDs;
                _tmpExplicitIncomeIDs = __converters.jsonToIntArray(_tmp_1);
                final int _tmpBillingPeriodType;
                _tmpBillingPeriodType = _cursor.getInt(_cursorIndexOfBillingPeriodType);
                final int _tmpCycleStartDay;
                _tmpCycleStartDay = _cursor.getInt(_cursorIndexOfCycleStartDay);
                final boolean _tmpSystem;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSystem);
                _tmpSystem = _tmp_2 != 0;
                final String _tmpSystemName;
                if (_cursor.isNull(_cursorIndexOfSystemName)) {
                  _tmpSystemName = null;
                } else {
                  _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
                }
                final byte[] _tmpCoverImageData;
                if (_cursor.isNull(_cursorIndexOfCoverImageData)) {
                  _tmpCoverImageData = null;
                } else {
                  _tmpCoverImageData = _cursor.getBlob(_cursorIndexOfCoverImageData);
                }
                final Date _tmpCreatedAt;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = __converters.timestampToDate(_tmp_3);
                final Date _tmpUpdatedAt;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __converters.timestampToDate(_tmp_4);
                _result = new MNAccount(_tmpKey,_tmpId,_tmpName,_tmpLocalIdentifier,_tmpCurrency,_tmpCurrencyDigit,_tmpInitAmount,_tmpOrdering,_tmpCoverImageURL,_tmpColorHex,_tmpIconName,_tmpExplicitExpenseIDs,_tmpExplicitIncomeIDs,_tmpBillingPeriodType,_tmpCycleStartDay,_tmpSystem,_tmpSystemName,_tmpCoverImageData,_tmpCreatedAt,_tmpUpdatedAt);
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

  @Override
  public Object saveAll(final List<String> ids, final Continuation<? super List<Long>> $completion)
       {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT _id FROM MNAccount where id in (");
    final int _inputSize = ids.size();
    // One placeholder per id: for ids ["a", "b", "c"] the SQL becomes SELECT _id FROM MNAccount
    // where id in (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The slot count must equal the placeholder count, so acquire gets exactly _inputSize slots. A
    // very long list can exceed SQLite's limit on bound parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments bind from position 1 in list order. A null element binds NULL, which matches no
    // row. A repeated id still returns each matching row only once.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false,
        _cancellationSignal, new Callable<List<Long>>() {
          @Override
          public List<Long> call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
              // Sized from the cursor, not from ids; with no matches the list is empty, never
              // null.
              final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                final Long _item_1;
                // A NULL _id is kept as a null element rather than being read as a number.
                if (_cursor.isNull(0)) {
                  _item_1 = null;
                } else {
                  _item_1 = _cursor.getLong(0);
                }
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
   * Returns the shared immutable empty list from Collections; calling add or remove on it throws
   * UnsupportedOperationException. The raw List type gives callers no element type.
   */
  public static List getEmptyList() {
    return Collections.emptyList();
  }
}
