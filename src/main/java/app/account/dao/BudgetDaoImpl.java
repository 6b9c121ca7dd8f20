/*
 * Runs the budget queries of RecordStore against a RoomDatabase, each as a coroutine through
 * CoroutinesRoom.execute with the caller's Continuation. Deletes and lookups by date bind the same
 * timestamp to both the startedDate and the endDate comparison. findById reads one budget row and
 * then fills its account list through loadAccountsIntoMap, with both reads inside one transaction.
 * Every query object is acquired before execution and released in a finally block, and every
 * cursor is closed there too. Stored timestamps and JSON category lists are turned into Date and
 * int[] values through the shared Converters instance.
 */
package app.account.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.eldator.monny.android.model.MNAccount;
import com.eldator.monny.android.model.MNBudget;
import com.eldator.monny.android.model.MNBudgetWithAccounts;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import app.dao.Converters;
import kotlin.Unit;
import androidx.room.RoomDatabase;
import kotlin.coroutines.Continuation;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The raw LongSparseArray and Callable types below need unchecked casts back to
 * ArrayList<MNAccount> and to typed results.
 */
@SuppressWarnings("unchecked")
public final class BudgetDaoImpl implements RecordStore {
  /**
   * Database that every query, transaction and the shared delete statement run against.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every deleteBudgetsFrom call.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteBudget;

  /**
   * Turns nullable Long timestamps into Date values and JSON text columns into int arrays while
   * rows are mapped.
   */
  public final Converters __converters = new Converters();

  /**
   * The database must be set before the shared statement is created, because SharedSQLiteStatement
   * compiles against it.
   */
  public BudgetDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // A single delete statement is shared by all calls. Each use takes it with acquire() and must return
    // it with release().
    this.__preparedStmtOfDeleteBudget = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from MNBudget where startedDate >= ? or endDate >= ?";
        return _query;
      }
    };
  }

  /**
   * Returns the shared immutable empty list from Collections, so any attempt to add to it throws
   * UnsupportedOperationException.
   */
  public static List getEmptyList() {
    return Collections.emptyList();
  }

  /**
   * The true argument asks CoroutinesRoom to run the Callable in a transaction context, and the
   * result Unit is handed back through p1.
   */
  @Override
  public Object deleteBudgetsFrom(final long date, final Continuation p1) {
    // This executes the shared delete statement with date as the bound value for both dates. Every
    // budget whose startedDate or endDate is at or after date is removed.
    return CoroutinesRoom.execute(__db, true, new Callable() {
      @Override
      public Unit call() throws Exception {
        // Both placeholders get the same value; with date 1000, a budget started at 500 and ending
        // at 1200 is deleted because its endDate is at or after 1000.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBudget.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, date);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, date);
        // __db.setTransactionSuccessful() is reached only when _stmt.executeUpdateDelete() returns without throwing. __db.endTransaction() always runs
        // in finally, and the statement is handed back with release() even on failure.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBudget.release(_stmt);
        }
      }
    }, p1);
  }

  /**
   * Counts budgets marked ended = 1 that are linked to account id through MNBudgetAccountPair; an
   * account with no such budgets gives 0, since count(*) always yields one row.
   */
  @Override
  public Object countById(final long id, final Continuation p1) {
    final String _sql = "SELECT count(*) from MNBudget join MNBudgetAccountPair on MNBudgetAccountPair.budget_id = MNBudget._id\n      where MNBudgetAccountPair.account_id = ? and MNBudget.ended = 1";
    // The query takes one bound argument and belongs to this call only; it is released in the
    // finally block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The signal lets cancelling the coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The null branches keep the Integer result nullable, but count(*) always fills column
          // 0, so a normal run returns a number.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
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

  @Override
  public Object findById(final String id, final Continuation p1) {
    // A null id binds NULL, and id = NULL is never true in SQL, so the result is then null.
    final String _sql = "select * from MNBudget where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The explicit transaction below makes the budget read and the account read in
    // loadAccountsIntoMap see the same data.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable() {
      @Override
      public MNBudgetWithAccounts call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSucceed = CursorUtil.getColumnIndexOrThrow(_cursor, "succeed");
            final int _cursorIndexOfEnded = CursorUtil.getColumnIndexOrThrow(_cursor, "ended");
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
            final int _cursorIndexOfExpenseAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "expenseAmount");
            final int _cursorIndexOfStartedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startedDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCarryRemainingOver = CursorUtil.getColumnIndexOrThrow(_cursor, "carryRemainingOver");
            final int _cursorIndexOfAutoRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRepeat");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            // First pass: one empty account list per budget _id in the result, keyed by that row
            // id, so the account query knows which budgets to load.
            final LongSparseArray _collectionAccounts = new LongSparseArray();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfRowId);
              ArrayList<MNAccount> _tmpRelation = (ArrayList<MNAccount>) _collectionAccounts.get(_tmpKey);
              if (_tmpRelation == null) {
                _tmpRelation = new ArrayList<MNAccount>();
                _collectionAccounts.put(_tmpKey, _tmpRelation);
              }
            }
            // Rewinds the cursor after the key pass so the rows can be read again for mapping.
            _cursor.moveToPosition(-1);
            // Fills the lists already placed in _collectionAccounts; the budget is built
            // afterwards and picks up its filled list by _id.
            loadAccountsIntoMap(_collectionAccounts);
            final MNBudgetWithAccounts _result;
            // Only the first row is mapped, so at most one budget is returned even if several rows
            // share the id.
            if(_cursor.moveToFirst()) {
              final MNBudget _tmpBudget;
              // The budget is set to null only when every column of the row is null; any non-null
              // column leads to a full MNBudget.
              if (_cursor.isNull(_cursorIndexOfRowId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfSucceed) && _cursor.isNull(_cursorIndexOfEnded) && _cursor.isNull(_cursorIndexOfAmount) && _cursor.isNull(_cursorIndexOfExpenseAmount) && _cursor.isNull(_cursorIndexOfStartedDate) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfCarryRemainingOver) && _cursor.isNull(_cursorIndexOfAutoRepeat) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt)) {
                _tmpBudget = null;
              } else {
                final long _tmpRowId;
                _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final boolean _tmpSucceed;
                final int _tmp;
                // Booleans are stored as integers and any non-zero value counts as true, so 0
                // gives false and 1 or 2 give true.
                _tmp = _cursor.getInt(_cursorIndexOfSucceed);
                _tmpSucceed = _tmp != 0;
                final boolean _tmpEnded;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfEnded);
                _tmpEnded = _tmp_1 != 0;
                final double _tmpAmount;
                _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
                final double _tmpExpenseAmount;
                _tmpExpenseAmount = _cursor.getDouble(_cursorIndexOfExpenseAmount);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfStartedDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfStartedDate);
                }
                final Date _tmpStartedDate;
                // A null column passes a null Long to the converter instead of 0, so a missing
                // date stays distinguishable from the epoch.
                _tmpStartedDate = __converters.timestampToDate(_tmp_2);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getLong(_cursorIndexOfEndDate);
                }
                final Date _tmpEndDate;
                _tmpEndDate = __converters.timestampToDate(_tmp_3);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final boolean _tmpCarryRemainingOver;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfCarryRemainingOver);
                _tmpCarryRemainingOver = _tmp_4 != 0;
                final boolean _tmpAutoRepeat;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfAutoRepeat);
                _tmpAutoRepeat = _tmp_5 != 0;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = __converters.timestampToDate(_tmp_6);
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                final Date _tmpUpdatedAt;
                _tmpUpdatedAt = __converters.timestampToDate(_tmp_7);
                _tmpBudget = new MNBudget(_tmpRowId,_tmpId,_tmpSucceed,_tmpEnded,_tmpAmount,_tmpExpenseAmount,_tmpStartedDate,_tmpEndDate,_tmpName,_tmpCarryRemainingOver,_tmpAutoRepeat,_tmpCreatedAt,_tmpUpdatedAt);
              }
              // Falls back to a fresh empty list when no entry exists for the _id, so the result
              // never carries a null account list.
              final ArrayList<MNAccount> _tmpAccountsCollection = (ArrayList<MNAccount>) _collectionAccounts.get(_cursor.getLong(_cursorIndexOfRowId));
              final ArrayList<MNAccount> _tmpAccounts;
              _tmpAccounts = _tmpAccountsCollection != null ? _tmpAccountsCollection : new ArrayList<MNAccount>();
              _result = new MNBudgetWithAccounts(_tmpBudget,_tmpAccounts);
            } else {
              // No matching row returns null instead of an empty wrapper.
              _result = null;
            }
            // __db.setTransactionSuccessful() is reached only after the result is fully built. __db.endTransaction() in the outer
            // finally runs whether or not mapping throws, after the cursor is closed and the
            // statement released.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object findBudgetsFrom(final long date, final Continuation p1) {
    // This only selects budgets, and date is bound to both date
    // comparisons. An empty list is returned when nothing matches.
    final String _sql = "select * from MNBudget where startedDate >= ? or endDate >= ?";
    // Two arguments are declared because both placeholders take date.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened, since this is a single select with no follow-up read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable() {
      @Override
      public List<MNBudget> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSucceed = CursorUtil.getColumnIndexOrThrow(_cursor, "succeed");
          final int _cursorIndexOfEnded = CursorUtil.getColumnIndexOrThrow(_cursor, "ended");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfExpenseAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "expenseAmount");
          final int _cursorIndexOfStartedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startedDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCarryRemainingOver = CursorUtil.getColumnIndexOrThrow(_cursor, "carryRemainingOver");
          final int _cursorIndexOfAutoRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRepeat");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // Sizes the list to the row count up front; a query with no matches returns it empty.
          final List<MNBudget> _result = new ArrayList<MNBudget>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MNBudget _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final boolean _tmpSucceed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSucceed);
            _tmpSucceed = _tmp != 0;
            final boolean _tmpEnded;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEnded);
            _tmpEnded = _tmp_1 != 0;
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            final double _tmpExpenseAmount;
            _tmpExpenseAmount = _cursor.getDouble(_cursorIndexOfExpenseAmount);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfStartedDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfStartedDate);
            }
            final Date _tmpStartedDate;
            _tmpStartedDate = __converters.timestampToDate(_tmp_2);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfEndDate);
            }
            final Date _tmpEndDate;
            _tmpEndDate = __converters.timestampToDate(_tmp_3);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpCarryRemainingOver;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfCarryRemainingOver);
            _tmpCarryRemainingOver = _tmp_4 != 0;
            final boolean _tmpAutoRepeat;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfAutoRepeat);
            _tmpAutoRepeat = _tmp_5 != 0;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt;
            _tmpCreatedAt = __converters.timestampToDate(_tmp_6);
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt;
            _tmpUpdatedAt = __converters.timestampToDate(_tmp_7);
            // Each row is mapped the same way findById maps its first row, but without loading
            // accounts.
            _item = new MNBudget(_tmpRowId,_tmpId,_tmpSucceed,_tmpEnded,_tmpAmount,_tmpExpenseAmount,_tmpStartedDate,_tmpEndDate,_tmpName,_tmpCarryRemainingOver,_tmpAutoRepeat,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  /**
   * Delegates to the default body RecordStore supplies through its DefaultImpls holder, passing
   * this DAO as the receiver.
   */
  @Override
  public int getStatus(final long id) {
    return RecordStore.DefaultImpls.getStatus(this, id);
  }

  /**
   * Fills the caller's lists: keys are budget _id values and values are the ArrayList<MNAccount>
   * objects to append to. An empty map returns at once without querying.
   */
  public final void loadAccountsIntoMap(final LongSparseArray _map) {
    if(_map.isEmpty()) {
      return;
    }
    // Split large key sets into batches of 999 keys and load each batch recursively.
    if (_map.size() > 999) {
      // The sub-maps hold the same list objects as _map, so filling a batch fills the caller's
      // map. With 2500 keys, the loop flushes at 999 and again at 1998, and the leftover 502 are
      // loaded after the loop.
      LongSparseArray _tmpInnerMap = new LongSparseArray(999);
      int _tmpIndex = 0;
      final int _mapIndexSize = _map.size();
      int _i = 0;
      while (_i < _mapIndexSize) {
        _tmpInnerMap.put(_map.keyAt(_i), (ArrayList<MNAccount>)_map.valueAt(_i));
        _i++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadAccountsIntoMap(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray(999);
          _tmpIndex = 0;
        }
      }
      // Flushes the last partial batch; without this, keys after the last full batch of 999 would
      // never be loaded.
      if(_tmpIndex > 0) {
        loadAccountsIntoMap(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Joins the junction table to MNAccount and selects the 20 account columns followed by
    // budget_id, so the fixed column indexes further down depend on this exact select order.
    _stringBuilder.append("SELECT `MNAccount`.`_id` AS `_id`,`MNAccount`.`id` AS `id`,`MNAccount`.`name` AS `name`,`MNAccount`.`localIdentifier` AS `localIdentifier`,`MNAccount`.`currency` AS `currency`,`MNAccount`.`currencyDigit` AS `currencyDigit`,`MNAccount`.`initAmount` AS `initAmount`,`MNAccount`.`orderValue` AS `orderValue`,`MNAccount`.`coverImageURL` AS `coverImageURL`,`MNAccount`.`colorHex` AS `colorHex`,`MNAccount`.`iconImageName` AS `iconImageName`,`MNAccount`.`expenseCategoryIDs` AS `expenseCategoryIDs`,`MNAccount`.`incomeCategoryIDs` AS `incomeCategoryIDs`,`MNAccount`.`billingPeriodType` AS `billingPeriodType`,`MNAccount`.`billingStartDay` AS `billingStartDay`,`MNAccount`.`system` AS `system`,`MNAccount`.`systemName` AS `systemName`,`MNAccount`.`coverImageData` AS `coverImageData`,`MNAccount`.`createdAt` AS `createdAt`,`MNAccount`.`updatedAt` AS `updatedAt`,_junction.`budget_id` FROM `MNBudgetAccountPair` AS _junction INNER JOIN `MNAccount` ON (_junction.`account_id` = `MNAccount`.`_id`) WHERE _junction.`budget_id` IN (");
    final int _inputSize = _map.size();
    // Adds one placeholder per key, so 3 keys give "?,?,?" inside the IN list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in map index order starting at argument 1, matching the placeholders.
    for (int i=0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // No transaction is opened here; when called from findById, the query runs inside that
    // method's transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // _junction.budget_id
      final int _itemKeyIndex = 20;
      // Positions follow the order of the select list above; reordering the columns there would
      // shift all of these.
      final int _cursorIndexOfRowId = 0;
      final int _cursorIndexOfId = 1;
      final int _cursorIndexOfName = 2;
      final int _cursorIndexOfLocalIdentifier = 3;
      final int _cursorIndexOfCurrency = 4;
      final int _cursorIndexOfCurrencyDigit = 5;
      final int _cursorIndexOfInitAmount = 6;
      final int _cursorIndexOfOrderValue = 7;
      final int _cursorIndexOfCoverImageURL = 8;
      final int _cursorIndexOfColorHex = 9;
      final int _cursorIndexOfIconImageName = 10;
      final int _cursorIndexOfExpenseCategoryIDs = 11;
      final int _cursorIndexOfIncomeCategoryIDs = 12;
      final int _cursorIndexOfBillingPeriodType = 13;
      final int _cursorIndexOfBillingStartDay = 14;
      final int _cursorIndexOfIsSystem = 15;
      final int _cursorIndexOfSystemName = 16;
      final int _cursorIndexOfCoverImageData = 17;
      final int _cursorIndexOfCreatedAt = 18;
      final int _cursorIndexOfUpdatedAt = 19;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // An account linked to several budgets in the batch appears once per link and is added to
        // each of those budgets' lists.
        ArrayList<MNAccount> _tmpRelation = (ArrayList<MNAccount>) _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final MNAccount _item_1;
          final long _tmpRowId;
          _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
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
          final int _tmpOrderValue;
          _tmpOrderValue = _cursor.getInt(_cursorIndexOfOrderValue);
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
          final String _tmpIconImageName;
          if (_cursor.isNull(_cursorIndexOfIconImageName)) {
            _tmpIconImageName = null;
          } else {
            _tmpIconImageName = _cursor.getString(_cursorIndexOfIconImageName);
          }
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfExpenseCategoryIDs)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfExpenseCategoryIDs);
          }
          final int[] _tmpExpenseCategoryIDs;
          // Both category ID columns hold JSON text decoded by the converter; a null column passes
          // null to it.
          _tmpExpenseCategoryIDs = __converters.jsonToIntArray(_tmp);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfIncomeCategoryIDs)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfIncomeCategoryIDs);
          }
          final int[] _tmpIncomeCategoryIDs;
          _tmpIncomeCategoryIDs = __converters.jsonToIntArray(_tmp_1);
          final int _tmpBillingPeriodType;
          _tmpBillingPeriodType = _cursor.getInt(_cursorIndexOfBillingPeriodType);
          final int _tmpBillingStartDay;
          _tmpBillingStartDay = _cursor.getInt(_cursorIndexOfBillingStartDay);
          final boolean _tmpIsSystem;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsSystem);
          _tmpIsSystem = _tmp_2 != 0;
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
            // The cover image is read as raw bytes, and a null column stays null.
            _tmpCoverImageData = _cursor.getBlob(_cursorIndexOfCoverImageData);
          }
          final Long _tmp_3;
          if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
          }
          final Date _tmpCreatedAt;
          _tmpCreatedAt = __converters.timestampToDate(_tmp_3);
          final Long _tmp_4;
          if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getLong(_cursorIndexOfUpdatedAt);
          }
          final Date _tmpUpdatedAt;
          _tmpUpdatedAt = __converters.timestampToDate(_tmp_4);
          _item_1 = new MNAccount(_tmpRowId,_tmpId,_tmpName,_tmpLocalIdentifier,_tmpCurrency,_tmpCurrencyDigit,_tmpInitAmount,_tmpOrderValue,_tmpCoverImageURL,_tmpColorHex,_tmpIconImageName,_tmpExpenseCategoryIDs,_tmpIncomeCategoryIDs,_tmpBillingPeriodType,_tmpBillingStartDay,_tmpIsSystem,_tmpSystemName,_tmpCoverImageData,_tmpCreatedAt,_tmpUpdatedAt);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Only the cursor is closed here; batches already loaded stay filled even if a later batch
      // throws.
      _cursor.close();
    }
  }
}
