/*
 * Stores savings goals in a Room/SQLite database and reads each goal back together with the
 * accounts linked to it through the MNSavingAccountRelation junction table. Writes go through
 * three statement adapters that bind a saving's thirteen columns, with dates turned into Long
 * timestamps by the shared converters instance, and each write runs in its own transaction. Reads
 * that return SavingWithAccounts run a saving query and collect the returned _id keys. They then
 * fetch the linked accounts for those keys in batched joins through loadAccountRelations and pair
 * each saving with its account list. The two observe methods return flows that re-run their query
 * when any of the three tables changes; the other reads are suspend calls that deliver one result
 * through the Continuation.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldator.monny.android.model.MNAccount;
import com.eldator.monny.android.model.MNSaving;
import com.eldator.monny.android.model.db.SavingWithAccounts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Implements SavingDao on top of one RoomDatabase. The suspend-style methods take a Continuation
 * as their last argument and return whatever CoroutinesRoom.execute or withTransaction returns, so
 * the real result reaches the caller through the coroutine. The suppressed warnings cover the
 * unchecked generic casts and deprecated Room helpers used below.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class SavingDaoImpl implements SavingDao {
  // The single database that every adapter, query and transaction in this class runs against; all
  // beginTransaction and endTransaction pairs here are on this instance.
  public final RoomDatabase database;

  // Builds and binds the INSERT OR IGNORE statement for one MNSaving; insertSaving uses it to
  // write a row and get back its row id.
  public final EntityInsertionAdapter<MNSaving> insertAdapter;

  // Shared converter used by all three adapters and by every read. It turns Date into a Long for
  // binding, a Long back into a Date, and JSON text into int arrays for account category ids.
  // Field initializers run before the constructor body, so this is set before any adapter's bind
  // method can use it.
  public final Converters converters = new Converters();

  // Binds only the saving's key, so a delete matches on _id alone and ignores every other field of
  // the passed object.
  public final EntityDeletionOrUpdateAdapter<MNSaving> deleteAdapter;

  // Rewrites all thirteen columns of the row whose _id equals the saving's key; updateSaving is
  // its only caller here.
  public final EntityDeletionOrUpdateAdapter<MNSaving> updateAdapter;

  // Stores the database and creates the three adapters as anonymous classes. Each adapter reads
  // converters from the enclosing instance when it binds a saving.
  public SavingDaoImpl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<MNSaving>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) turns a key of 0 into NULL, so SQLite assigns a fresh rowid for a new
        // saving; for example, key 0 becomes NULL and the row might get _id 8. A non-zero key is
        // stored as given. OR IGNORE makes a conflicting insert write nothing and raise no error.
        return "INSERT OR IGNORE INTO `MNSaving` (`_id`,`id`,`name`,`succeed`,`completed`,`goalAmount`,`balance`,`startDate`,`endDate`,`scheduledCheckDate`,`completionDate`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final MNSaving entity) {
        // Parameters are 1-based and follow the column list above in order; the key is bound raw,
        // and the SQL itself maps 0 to NULL.
        statement.bindLong(1, entity.getKey());
        // Nullable text columns are bound with bindNull rather than bindString, which would not
        // accept a null value.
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
        // Booleans are stored as integers, true as 1 and false as 0; the readers below treat any
        // non-zero value as true.
        final int _tmp_1 = entity.getSucceed() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        final int _tmp_2 = entity.getCompleted() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        // Goal amount and balance are stored as SQLite REAL values with no rounding or scaling.
        statement.bindDouble(6, entity.getGoalAmount());
        statement.bindDouble(7, entity.getBalance());
        // Each date goes through converters.dateToTimestamp; when that yields null the column is
        // bound as NULL, otherwise as the Long it returned. The same pattern repeats for the five
        // other date columns.
        final Long _tmp_3 = converters.dateToTimestamp(entity.getStartDate());
        if (_tmp_3 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_3);
        }
        final Long _tmp_4 = converters.dateToTimestamp(entity.getEndDate());
        if (_tmp_4 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_4);
        }
        // Column 10 holds the scheduled check date that findSavingsToCheck later compares against
        // its checkDate argument.
        final Long _tmp_5 = converters.dateToTimestamp(entity.getScheduledCheckDate());
        if (_tmp_5 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_5);
        }
        // Column 11 holds the completion date that observeCompletedSavings sorts on.
        final Long _tmp_6 = converters.dateToTimestamp(entity.getCompletionDate());
        if (_tmp_6 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_6);
        }
        final Long _tmp_7 = converters.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_7 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_7);
        }
        final Long _tmp_8 = converters.dateToTimestamp(entity.getUpdatedAt());
        if (_tmp_8 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_8);
        }
      }
    };
    // Delete adapter: handle(saving) runs the statement once with the key bound, and a key that
    // matches no row deletes nothing.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MNSaving>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // The row is matched on _id only, so a saving whose key was never assigned by an insert
        // matches no row.
        return "DELETE FROM `MNSaving` WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final MNSaving entity) {
        statement.bindLong(1, entity.getKey());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<MNSaving>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // Every column is rewritten, including _id, which is set to the same key used in the WHERE
        // clause, so the row's identity stays the same. OR IGNORE makes a constraint conflict skip
        // the update instead of throwing.
        return "UPDATE OR IGNORE `MNSaving` SET `_id` = ?,`id` = ?,`name` = ?,`succeed` = ?,`completed` = ?,`goalAmount` = ?,`balance` = ?,`startDate` = ?,`endDate` = ?,`scheduledCheckDate` = ?,`completionDate` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final MNSaving entity) {
        // Parameters 1 to 13 are bound in the same order and with the same null handling as the
        // insert adapter.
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
        final int _tmp_1 = entity.getSucceed() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        final int _tmp_2 = entity.getCompleted() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        statement.bindDouble(6, entity.getGoalAmount());
        statement.bindDouble(7, entity.getBalance());
        final Long _tmp_3 = converters.dateToTimestamp(entity.getStartDate());
        if (_tmp_3 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_3);
        }
        final Long _tmp_4 = converters.dateToTimestamp(entity.getEndDate());
        if (_tmp_4 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_4);
        }
        final Long _tmp_5 = converters.dateToTimestamp(entity.getScheduledCheckDate());
        if (_tmp_5 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_5);
        }
        final Long _tmp_6 = converters.dateToTimestamp(entity.getCompletionDate());
        if (_tmp_6 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_6);
        }
        final Long _tmp_7 = converters.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_7 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_7);
        }
        final Long _tmp_8 = converters.dateToTimestamp(entity.getUpdatedAt());
        if (_tmp_8 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_8);
        }
        // Parameter 14 fills the WHERE `_id` = ? placeholder; without it the statement would run
        // with an unbound final parameter.
        statement.bindLong(14, entity.getKey());
      }
    };
  }

  // Reports no converter classes that must be supplied from outside; this DAO creates its own
  // Converters instance in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Loads every saving in the table, with no filter or ORDER BY, each paired with its linked
  // accounts.
  @Override
  @Nullable
  public Object getAllSavings(@NonNull final Continuation<? super List<SavingWithAccounts>> o) {
    // The columns are listed explicitly so their positions are fixed, which lets the reader below
    // use hard-coded indexes 0 to 12 instead of looking them up by name.
    final String _sql = "SELECT `MNSaving`.`_id` AS `_id`, `MNSaving`.`id` AS `id`, `MNSaving`.`name` AS `name`, `MNSaving`.`succeed` AS `succeed`, `MNSaving`.`completed` AS `completed`, `MNSaving`.`goalAmount` AS `goalAmount`, `MNSaving`.`balance` AS `balance`, `MNSaving`.`startDate` AS `startDate`, `MNSaving`.`endDate` AS `endDate`, `MNSaving`.`scheduledCheckDate` AS `scheduledCheckDate`, `MNSaving`.`completionDate` AS `completionDate`, `MNSaving`.`createdAt` AS `createdAt`, `MNSaving`.`updatedAt` AS `updatedAt` from MNSaving";
    // The query has no bind arguments, hence 0. The pooled statement is released in the finally
    // block once the single run ends.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets coroutine cancellation reach the database call; CoroutinesRoom.execute receives it.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The second argument, true, marks the work as transactional so Room runs it on its
    // transaction executor; the callable also opens its own transaction below.
    return CoroutinesRoom.execute(database, true, _cancellationSignal, new Callable<List<SavingWithAccounts>>() {
      @Override
      @NonNull
      public List<SavingWithAccounts> call() {
        // The saving query and the account query in loadAccountRelations run inside one
        // transaction, so both see the same database state. A write cannot land between them.
        database.beginTransaction();
        try {
          // The callable opens the saving cursor here; the finally block closes it even if mapping
          // a row throws.
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            // These indexes must match the order of the SELECT list above; reordering one without
            // the other would read the wrong columns.
            final int _cursorIndexOfKey = 0;
            final int _cursorIndexOfId = 1;
            final int _cursorIndexOfName = 2;
            final int _cursorIndexOfSucceed = 3;
            final int _cursorIndexOfCompleted = 4;
            final int _cursorIndexOfGoalAmount = 5;
            final int _cursorIndexOfBalance = 6;
            final int _cursorIndexOfStartDate = 7;
            final int _cursorIndexOfEndDate = 8;
            final int _cursorIndexOfScheduledCheckDate = 9;
            final int _cursorIndexOfCompletionDate = 10;
            final int _cursorIndexOfCreatedAt = 11;
            final int _cursorIndexOfUpdatedAt = 12;
            // Maps each saving key to the list that will collect its accounts; LongSparseArray
            // keys on primitive longs without boxing them in the map.
            final LongSparseArray<ArrayList<MNAccount>> _collectionAccounts = new LongSparseArray<ArrayList<MNAccount>>();
            // First pass: the loop only gathers keys, and no saving objects are built yet.
            while (_cursor.moveToNext()) {
              final Long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfKey);
              // A key already present keeps its existing list, so a repeated key produces one list
              // and one bind argument, not two.
              if (_collectionAccounts.get(_tmpKey) == null) {
                _collectionAccounts.put(_tmpKey, new ArrayList<MNAccount>());
              }
            }
            // Rewinds the cursor to before the first row; without this the second loop's
            // moveToNext would return false at once and the result would be empty.
            _cursor.moveToPosition(-1);
            // Fills the lists stored in _collectionAccounts in place, so they hold the accounts by
            // the time the second pass looks them up.
            loadAccountRelations(_collectionAccounts);
            // Sized to the row count, since the second pass adds exactly one SavingWithAccounts
            // per row.
            final List<SavingWithAccounts> _result = new ArrayList<SavingWithAccounts>(_cursor.getCount());
            // Second pass: builds one saving and its account list per cursor row, in cursor order.
            while (_cursor.moveToNext()) {
              final SavingWithAccounts _item_1;
              final MNSaving _tmpSaving;
              final boolean _tmpIsNull;
              // The saving is left null only when all thirteen columns are NULL; a single non-null
              // column, for example a name with everything else NULL, still produces an object.
              _tmpIsNull = _cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSucceed) && _cursor.isNull(_cursorIndexOfCompleted) && _cursor.isNull(_cursorIndexOfGoalAmount) && _cursor.isNull(_cursorIndexOfBalance) && _cursor.isNull(_cursorIndexOfStartDate) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfScheduledCheckDate) && _cursor.isNull(_cursorIndexOfCompletionDate) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt);
              if (_tmpIsNull) {
                _tmpSaving = null;
              } else {
                final long _tmpKey_1;
                // _id is read with getLong and no null check, matching the non-null long key of
                // MNSaving.
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfKey);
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
                // The stored integer becomes a boolean by comparing with 0, so 1 and also 2 read
                // as true, and 0 as false.
                final boolean _tmpSucceed;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSucceed);
                _tmpSucceed = _tmp != 0;
                final boolean _tmpCompleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                _tmpCompleted = _tmp_1 != 0;
                // Amounts come back as doubles exactly as they were bound by the adapters.
                final double _tmpGoalAmount;
                _tmpGoalAmount = _cursor.getDouble(_cursorIndexOfGoalAmount);
                final double _tmpBalance;
                _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
                final Date _tmpStartDate;
                // isNull is checked first so a NULL date becomes a null Long and then passes to
                // timestampToDate as null, rather than reading as a numeric 0 timestamp.
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfStartDate);
                }
                // The converted Date, or null, is passed straight through; both branches below
                // assign the same value.
                final Date _tmp_3 = converters.timestampToDate(_tmp_2);
                if (_tmp_3 == null) {
                  _tmpStartDate = null;
                } else {
                  _tmpStartDate = _tmp_3;
                }
                final Date _tmpEndDate;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfEndDate);
                }
                final Date _tmp_5 = converters.timestampToDate(_tmp_4);
                if (_tmp_5 == null) {
                  _tmpEndDate = null;
                } else {
                  _tmpEndDate = _tmp_5;
                }
                final Date _tmpScheduledCheckDate;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfScheduledCheckDate)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfScheduledCheckDate);
                }
                final Date _tmp_7 = converters.timestampToDate(_tmp_6);
                if (_tmp_7 == null) {
                  _tmpScheduledCheckDate = null;
                } else {
                  _tmpScheduledCheckDate = _tmp_7;
                }
                final Date _tmpCompletionDate;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfCompletionDate)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfCompletionDate);
                }
                final Date _tmp_9 = converters.timestampToDate(_tmp_8);
                if (_tmp_9 == null) {
                  _tmpCompletionDate = null;
                } else {
                  _tmpCompletionDate = _tmp_9;
                }
                final Date _tmpCreatedAt;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmp_11 = converters.timestampToDate(_tmp_10);
                if (_tmp_11 == null) {
                  _tmpCreatedAt = null;
                } else {
                  _tmpCreatedAt = _tmp_11;
                }
                final Date _tmpUpdatedAt;
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_12 = null;
                } else {
                  _tmp_12 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                final Date _tmp_13 = converters.timestampToDate(_tmp_12);
                if (_tmp_13 == null) {
                  _tmpUpdatedAt = null;
                } else {
                  _tmpUpdatedAt = _tmp_13;
                }
                // The constructor arguments must follow MNSaving's parameter order: key, id, name,
                // the two flags, the two amounts, then the six dates.
                _tmpSaving = new MNSaving(_tmpKey_1,_tmpId,_tmpName,_tmpSucceed,_tmpCompleted,_tmpGoalAmount,_tmpBalance,_tmpStartDate,_tmpEndDate,_tmpScheduledCheckDate,_tmpCompletionDate,_tmpCreatedAt,_tmpUpdatedAt);
              }
              ArrayList<MNAccount> _tmpAccountsCollection = null;
              final Long _tmpKey_2;
              // The key is read again from the current row to find its list in the map filled by
              // loadAccountRelations.
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfKey);
              _tmpAccountsCollection = _collectionAccounts.get(_tmpKey_2);
              // A saving with no linked accounts still has a list from the first pass, and a
              // missing entry falls back to a new empty list, so the accounts list handed to
              // SavingWithAccounts is never null.
              if (_tmpAccountsCollection == null) {
                _tmpAccountsCollection = new ArrayList<MNAccount>();
              }
              _item_1 = new SavingWithAccounts(_tmpSaving,_tmpAccountsCollection);
              _result.add(_item_1);
            }
            // Marks the transaction successful only after every row is mapped; if anything throws
            // first, endTransaction rolls back instead of committing.
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          database.endTransaction();
        }
      }
    }, o);
  }

  // Returns the number of rows in MNSaving as an Integer, with no transaction around the single
  // query.
  @Override
  @Nullable
  public Object countSavings(@NonNull final Continuation<? super Integer> o) {
    final String _sql = "SELECT count(*) from MNSaving";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false here means no transaction is needed for this one read, so Room may use its regular
    // query executor.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          // An aggregate without GROUP BY yields exactly one row, so this branch runs and _result
          // is the count; an empty table gives 0, not null.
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
    }, o);
  }

  // Answers whether at least one saving has completed = 0.
  @Override
  @Nullable
  public Object hasActiveSavings(@NonNull final Continuation<? super Boolean> o) {
    // count(*) > 0 evaluates to 1 or 0 over all matching rows, and the one aggregate row is left
    // unchanged by the ORDER BY and LIMIT 1. For example, three uncompleted savings give count 3,
    // the comparison gives 1, and the method returns true.
    final String _sql = "SELECT count(*) > 0 from MNSaving WHERE completed = 0 ORDER BY createdAt DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      @Nullable
      public Boolean call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            final Integer _tmp_1 = _tmp;
            // A null Integer stays null, and any other value becomes true when it is not 0.
            _result = _tmp_1 == null ? null : _tmp_1 != 0;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, o);
  }

  // Fills the account lists in _map, keyed by saving _id, with the accounts that the junction
  // table links to each key. It takes no transaction of its own, so callers run it inside theirs
  // to get a consistent view with their saving query.
  public final void loadAccountRelations(@NonNull final LongSparseArray<ArrayList<MNAccount>> _map) {
    // No keys means no query at all; an empty IN () list would otherwise be built below.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite limits the number of bind parameters in one statement, and this code caps each query
    // at 999. For example, 2500 keys run as batches of 999, 999 and 502.
    if (_map.size() > 999) {
      // too many keys for one query: load them in batches of 999
      LongSparseArray<ArrayList<MNAccount>> _tmpInnerMap = new LongSparseArray<ArrayList<MNAccount>>(999);
      final int _limit = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      while (_mapIndex < _limit) {
        // The batch holds the same list objects as _map, so accounts added during the recursive
        // call land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full batch of 999 is queried at once; the recursive call takes the single-query path
        // because its size is no longer above 999. A fresh map then starts the next batch.
        if (_tmpIndex == 999) {
          loadAccountRelations(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<MNAccount>>(999);
          _tmpIndex = 0;
        }
      }
      // Queries the final partial batch; when the key count is an exact multiple of 999, _tmpIndex
      // is 0 here and nothing is left to run.
      if (_tmpIndex > 0) {
        loadAccountRelations(_tmpInnerMap);
      }
      // Returning here keeps the oversized map from also reaching the single-query path below.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Joins the junction table to MNAccount on account_id and selects every account column plus
    // _junction.saving_id. That column comes 21st, which puts it at index 20, so each account row
    // carries the saving it belongs to.
    _stringBuilder.append("SELECT `MNAccount`.`_id` AS `_id`,`MNAccount`.`id` AS `id`,`MNAccount`.`name` AS `name`,`MNAccount`.`localIdentifier` AS `localIdentifier`,`MNAccount`.`currency` AS `currency`,`MNAccount`.`currencyDigit` AS `currencyDigit`,`MNAccount`.`initAmount` AS `initAmount`,`MNAccount`.`orderValue` AS `orderValue`,`MNAccount`.`coverImageURL` AS `coverImageURL`,`MNAccount`.`colorHex` AS `colorHex`,`MNAccount`.`iconImageName` AS `iconImageName`,`MNAccount`.`expenseCategoryIDs` AS `expenseCategoryIDs`,`MNAccount`.`incomeCategoryIDs` AS `incomeCategoryIDs`,`MNAccount`.`billingPeriodType` AS `billingPeriodType`,`MNAccount`.`billingStartDay` AS `billingStartDay`,`MNAccount`.`system` AS `system`,`MNAccount`.`systemName` AS `systemName`,`MNAccount`.`coverImageData` AS `coverImageData`,`MNAccount`.`createdAt` AS `createdAt`,`MNAccount`.`updatedAt` AS `updatedAt`,_junction.`saving_id` FROM `MNSavingAccountRelation` AS _junction INNER JOIN `MNAccount` ON (_junction.`account_id` = `MNAccount`.`_id`) WHERE _junction.`saving_id` IN (");
    final int _inputSize = _map.size();
    // Adds one placeholder per key, so three keys produce IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement takes one argument per key and has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order starting at parameter 1, matching the placeholders
    // one to one.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The cursor is closed in the finally block below.
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      // _junction.saving_id
      final int _itemKeyIndex = 20;
      // Account columns 0 to 19 follow the order of the SELECT list above; changing that list
      // means changing these indexes and _itemKeyIndex together.
      final int _cursorIndexOfKey = 0;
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
      final int _cursorIndexOfSystem = 15;
      final int _cursorIndexOfSystemName = 16;
      final int _cursorIndexOfCoverImageData = 17;
      final int _cursorIndexOfCreatedAt = 18;
      final int _cursorIndexOfUpdatedAt = 19;
      while (_cursor.moveToNext()) {
        final Long _tmpKey;
        // The owning saving's key from the junction row picks the list to append to.
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<MNAccount> _tmpRelation = _map.get(_tmpKey);
        // Rows whose saving_id has no list in _map are skipped rather than creating one.
        if (_tmpRelation != null) {
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfKey);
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
          // Currency digit, initial amount and order value are read without a null check, directly
          // as primitives.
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
          // Category ids are kept as JSON text; the text, or null for a NULL column, goes to
          // converters.jsonToIntArray to become an int array.
          final int[] _tmpExpenseCategoryIds;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfExpenseCategoryIDs)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfExpenseCategoryIDs);
          }
          _tmpExpenseCategoryIds = converters.jsonToIntArray(_tmp);
          final int[] _tmpIncomeCategoryIds;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfIncomeCategoryIDs)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfIncomeCategoryIDs);
          }
          _tmpIncomeCategoryIds = converters.jsonToIntArray(_tmp_1);
          final int _tmpBillingPeriodType;
          _tmpBillingPeriodType = _cursor.getInt(_cursorIndexOfBillingPeriodType);
          final int _tmpBillingStartDay;
          _tmpBillingStartDay = _cursor.getInt(_cursorIndexOfBillingStartDay);
          // The system flag uses the same non-zero-is-true rule as the saving flags.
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
          // Cover image bytes are read as a BLOB, with NULL kept as a null array.
          final byte[] _tmpCoverImageData;
          if (_cursor.isNull(_cursorIndexOfCoverImageData)) {
            _tmpCoverImageData = null;
          } else {
            _tmpCoverImageData = _cursor.getBlob(_cursorIndexOfCoverImageData);
          }
          // Account timestamps use the same Long-to-Date converter as the saving dates.
          final Date _tmpCreatedAt;
          final Long _tmp_3;
          if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
          }
          final Date _tmp_4 = converters.timestampToDate(_tmp_3);
          if (_tmp_4 == null) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _tmp_4;
          }
          final Date _tmpUpdatedAt;
          final Long _tmp_5;
          if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
          }
          final Date _tmp_6 = converters.timestampToDate(_tmp_5);
          if (_tmp_6 == null) {
            _tmpUpdatedAt = null;
          } else {
            _tmpUpdatedAt = _tmp_6;
          }
          final MNAccount _item_1;
          // One MNAccount is built per junction row, so an account linked to two savings in the
          // same batch becomes two separate objects, one in each list.
          _item_1 = new MNAccount(_tmpKey_1,_tmpId,_tmpName,_tmpLocalIdentifier,_tmpCurrency,_tmpCurrencyDigit,_tmpInitAmount,_tmpOrderValue,_tmpCoverImageURL,_tmpColorHex,_tmpIconImageName,_tmpExpenseCategoryIds,_tmpIncomeCategoryIds,_tmpBillingPeriodType,_tmpBillingStartDay,_tmpSystem,_tmpSystemName,_tmpCoverImageData,_tmpCreatedAt,_tmpUpdatedAt);
          // Appends to the caller's list; the order follows the join's cursor order, since the
          // query has no ORDER BY.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  @Nullable
  public Object saveWithAccounts(@NonNull final MNSaving saving,
      @NonNull final List<Long> accounts,
      @NonNull final SavingAccountRelationDao savingIDAccountRelationDao,
      @NonNull final Continuation<? super Long> o) {
    // Runs SavingDao's default saveWithAccounts body, with this DAO as receiver, inside one
    // database transaction. The writes that body makes to this database then commit together or
    // roll back together, and the Long it returns is passed on to the caller.
    return RoomDatabaseKt.withTransaction(database, (__cont) -> SavingDao.DefaultImpls.saveWithAccounts(SavingDaoImpl.this, saving, accounts, savingIDAccountRelationDao, __cont), o);
  }

  @Override
  @Nullable
  public Object insertSaving(@NonNull final MNSaving saving,
      @NonNull final Continuation<? super Long> o) {
    // Each insert runs in its own transaction on the transaction executor; no cancellation signal
    // is passed for this write.
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() {
        database.beginTransaction();
        try {
          // insertAndReturnId binds the saving through insertAdapter and returns the new row id.
          // When OR IGNORE skips the insert, no new row is written.
          final Long _result = insertAdapter.insertAndReturnId(saving);
          database.setTransactionSuccessful();
          // setTransactionSuccessful runs before the return so the finally block commits; an
          // exception from the insert skips it and the transaction rolls back.
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, o);
  }

  @Override
  @Nullable
  public Object deleteSaving(@NonNull final MNSaving saving,
      @NonNull final Continuation<? super Unit> o) {
    // Deletes in its own transaction and completes with Unit, since the caller gets no row count
    // back.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        database.beginTransaction();
        try {
          // Removes the row whose _id equals the saving's key; the other fields of the object play
          // no part.
          deleteAdapter.handle(saving);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, o);
  }

  @Override
  @Nullable
  public Object updateSaving(@NonNull final MNSaving saving,
      @NonNull final Continuation<? super Unit> o) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        database.beginTransaction();
        try {
          // Writes every column of the saving over the row with the same key; if no row has that
          // key, nothing changes.
          updateAdapter.handle(saving);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, o);
  }

  @Override
  @Nullable
  public Object saveWithAccountIds(@NonNull final SavingWithAccounts savingWithAccount,
      @NonNull final long[] accountIds,
      @NonNull final SavingAccountRelationDao savingIDAccountRelationDao,
      @NonNull final Continuation<? super Unit> o) {
    // Same pattern as saveWithAccounts: the interface's default saveWithAccountIds body runs
    // inside one transaction on this database, and the method completes with Unit.
    return RoomDatabaseKt.withTransaction(database, (__cont) -> SavingDao.DefaultImpls.saveWithAccountIds(SavingDaoImpl.this, savingWithAccount, accountIds, savingIDAccountRelationDao, __cont), o);
  }

  @Override
  @Nullable
  public Object findSavingById(@Nullable final String exportID,
      @NonNull final Continuation<? super SavingWithAccounts> o) {
    // SELECT * leaves column order to the table definition, so the reader below finds each column
    // by name instead of by fixed index.
    final String _sql = "SELECT * from MNSaving WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null exportID is bound as NULL; in SQL, id = NULL is never true, so no row matches and the
    // method returns null.
    if (exportID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, exportID);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs as a transaction so the saving lookup and the account load see the same state; the
    // cancellation signal ties it to the caller's coroutine.
    return CoroutinesRoom.execute(database, true, _cancellationSignal, new Callable<SavingWithAccounts>() {
      @Override
      @Nullable
      public SavingWithAccounts call() {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            // getColumnIndexOrThrow throws if the table lacks a column, so a missing column fails
            // here before any row is read.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfSucceed = CursorUtil.getColumnIndexOrThrow(_cursor, "succeed");
            final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
            final int _cursorIndexOfGoalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "goalAmount");
            final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfScheduledCheckDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCheckDate");
            final int _cursorIndexOfCompletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "completionDate");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final LongSparseArray<ArrayList<MNAccount>> _collectionAccounts = new LongSparseArray<ArrayList<MNAccount>>();
            // Keys are collected from every matching row, even though only the first row becomes
            // the result below.
            while (_cursor.moveToNext()) {
              final Long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfKey);
              if (_collectionAccounts.get(_tmpKey) == null) {
                _collectionAccounts.put(_tmpKey, new ArrayList<MNAccount>());
              }
            }
            // Rewinds before the account load; the moveToFirst call below would reposition the
            // cursor anyway.
            _cursor.moveToPosition(-1);
            loadAccountRelations(_collectionAccounts);
            final SavingWithAccounts _result;
            // Only the first matching row is used; an empty cursor makes the result null rather
            // than an empty object.
            if (_cursor.moveToFirst()) {
              final MNSaving _tmpSaving;
              final boolean _tmpIsNull;
              _tmpIsNull = _cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSucceed) && _cursor.isNull(_cursorIndexOfCompleted) && _cursor.isNull(_cursorIndexOfGoalAmount) && _cursor.isNull(_cursorIndexOfBalance) && _cursor.isNull(_cursorIndexOfStartDate) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfScheduledCheckDate) && _cursor.isNull(_cursorIndexOfCompletionDate) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt);
              if (_tmpIsNull) {
                _tmpSaving = null;
              } else {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfKey);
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
                final boolean _tmpSucceed;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfSucceed);
                _tmpSucceed = _tmp_7 != 0;
                final boolean _tmpCompleted;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfCompleted);
                _tmpCompleted = _tmp_8 != 0;
                final double _tmpGoalAmount;
                _tmpGoalAmount = _cursor.getDouble(_cursorIndexOfGoalAmount);
                final double _tmpBalance;
                _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
                final Date _tmpStartDate;
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getLong(_cursorIndexOfStartDate);
                }
                final Date _tmp_10 = converters.timestampToDate(_tmp_9);
                if (_tmp_10 == null) {
                  _tmpStartDate = null;
                } else {
                  _tmpStartDate = _tmp_10;
                }
                final Date _tmpEndDate;
                final Long _tmp_11;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                  _tmp_11 = null;
                } else {
                  _tmp_11 = _cursor.getLong(_cursorIndexOfEndDate);
                }
                final Date _tmp_12 = converters.timestampToDate(_tmp_11);
                if (_tmp_12 == null) {
                  _tmpEndDate = null;
                } else {
                  _tmpEndDate = _tmp_12;
                }
                final Date _tmpScheduledCheckDate;
                final Long _tmp_13;
                if (_cursor.isNull(_cursorIndexOfScheduledCheckDate)) {
                  _tmp_13 = null;
                } else {
                  _tmp_13 = _cursor.getLong(_cursorIndexOfScheduledCheckDate);
                }
                final Date _tmp_14 = converters.timestampToDate(_tmp_13);
                if (_tmp_14 == null) {
                  _tmpScheduledCheckDate = null;
                } else {
                  _tmpScheduledCheckDate = _tmp_14;
                }
                final Date _tmpCompletionDate;
                final Long _tmp_15;
                if (_cursor.isNull(_cursorIndexOfCompletionDate)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getLong(_cursorIndexOfCompletionDate);
                }
                final Date _tmp_16 = converters.timestampToDate(_tmp_15);
                if (_tmp_16 == null) {
                  _tmpCompletionDate = null;
                } else {
                  _tmpCompletionDate = _tmp_16;
                }
                final Date _tmpCreatedAt;
                final Long _tmp_17;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_17 = null;
                } else {
                  _tmp_17 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmp_18 = converters.timestampToDate(_tmp_17);
                if (_tmp_18 == null) {
                  _tmpCreatedAt = null;
                } else {
                  _tmpCreatedAt = _tmp_18;
                }
                final Date _tmpUpdatedAt;
                final Long _tmp_19;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_19 = null;
                } else {
                  _tmp_19 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                final Date _tmp_20 = converters.timestampToDate(_tmp_19);
                if (_tmp_20 == null) {
                  _tmpUpdatedAt = null;
                } else {
                  _tmpUpdatedAt = _tmp_20;
                }
                _tmpSaving = new MNSaving(_tmpKey_1,_tmpId,_tmpName,_tmpSucceed,_tmpCompleted,_tmpGoalAmount,_tmpBalance,_tmpStartDate,_tmpEndDate,_tmpScheduledCheckDate,_tmpCompletionDate,_tmpCreatedAt,_tmpUpdatedAt);
              }
              ArrayList<MNAccount> _tmpAccountsCollection = null;
              final Long _tmpKey_2;
              // Looks up the first row's account list from the map filled above, falling back to
              // an empty list.
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfKey);
              _tmpAccountsCollection = _collectionAccounts.get(_tmpKey_2);
              if (_tmpAccountsCollection == null) {
                _tmpAccountsCollection = new ArrayList<MNAccount>();
              }
              _result = new SavingWithAccounts(_tmpSaving,_tmpAccountsCollection);
            } else {
              _result = null;
            }
            // Marks success even when the result is null, so the read-only transaction ends
            // normally.
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          database.endTransaction();
        }
      }
    }, o);
  }

  // Finds the saving whose _id equals key and pairs it with its accounts; no match gives null.
  @Override
  @Nullable
  public Object findSavingByKey(final long key,
      @NonNull final Continuation<? super SavingWithAccounts> o) {
    // The same lookup as findSavingById, but bound to _id with a long, so there is no null case to
    // handle.
    final String _sql = "SELECT * from MNSaving WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, key);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, true, _cancellationSignal, new Callable<SavingWithAccounts>() {
      @Override
      @Nullable
      public SavingWithAccounts call() {
        database.beginTransaction();
        try {
          // Two passes over one cursor follow: the first gathers keys for the account load, and
          // the second, through moveToFirst, builds the single result.
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfSucceed = CursorUtil.getColumnIndexOrThrow(_cursor, "succeed");
            final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
            final int _cursorIndexOfGoalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "goalAmount");
            final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfScheduledCheckDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCheckDate");
            final int _cursorIndexOfCompletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "completionDate");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final LongSparseArray<ArrayList<MNAccount>> _collectionAccounts = new LongSparseArray<ArrayList<MNAccount>>();
            while (_cursor.moveToNext()) {
              final Long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfKey);
              if (_collectionAccounts.get(_tmpKey) == null) {
                _collectionAccounts.put(_tmpKey, new ArrayList<MNAccount>());
              }
            }
            _cursor.moveToPosition(-1);
            loadAccountRelations(_collectionAccounts);
            final SavingWithAccounts _result;
            // Without a matching row, moveToFirst is false and the method returns null.
            if (_cursor.moveToFirst()) {
              final MNSaving _tmpSaving;
              final boolean _tmpIsNull;
              _tmpIsNull = _cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSucceed) && _cursor.isNull(_cursorIndexOfCompleted) && _cursor.isNull(_cursorIndexOfGoalAmount) && _cursor.isNull(_cursorIndexOfBalance) && _cursor.isNull(_cursorIndexOfStartDate) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfScheduledCheckDate) && _cursor.isNull(_cursorIndexOfCompletionDate) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt);
              if (_tmpIsNull) {
                _tmpSaving = null;
              } else {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfKey);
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
                final boolean _tmpSucceed;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSucceed);
                _tmpSucceed = _tmp != 0;
                final boolean _tmpCompleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                _tmpCompleted = _tmp_1 != 0;
                final double _tmpGoalAmount;
                _tmpGoalAmount = _cursor.getDouble(_cursorIndexOfGoalAmount);
                final double _tmpBalance;
                _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
                final Date _tmpStartDate;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfStartDate);
                }
                final Date _tmp_3 = converters.timestampToDate(_tmp_2);
                if (_tmp_3 == null) {
                  _tmpStartDate = null;
                } else {
                  _tmpStartDate = _tmp_3;
                }
                final Date _tmpEndDate;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfEndDate);
                }
                final Date _tmp_5 = converters.timestampToDate(_tmp_4);
                if (_tmp_5 == null) {
                  _tmpEndDate = null;
                } else {
                  _tmpEndDate = _tmp_5;
                }
                final Date _tmpScheduledCheckDate;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfScheduledCheckDate)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfScheduledCheckDate);
                }
                final Date _tmp_7 = converters.timestampToDate(_tmp_6);
                if (_tmp_7 == null) {
                  _tmpScheduledCheckDate = null;
                } else {
                  _tmpScheduledCheckDate = _tmp_7;
                }
                final Date _tmpCompletionDate;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfCompletionDate)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfCompletionDate);
                }
                final Date _tmp_9 = converters.timestampToDate(_tmp_8);
                if (_tmp_9 == null) {
                  _tmpCompletionDate = null;
                } else {
                  _tmpCompletionDate = _tmp_9;
                }
                final Date _tmpCreatedAt;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmp_11 = converters.timestampToDate(_tmp_10);
                if (_tmp_11 == null) {
                  _tmpCreatedAt = null;
                } else {
                  _tmpCreatedAt = _tmp_11;
                }
                final Date _tmpUpdatedAt;
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_12 = null;
                } else {
                  _tmp_12 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                final Date _tmp_13 = converters.timestampToDate(_tmp_12);
                if (_tmp_13 == null) {
                  _tmpUpdatedAt = null;
                } else {
                  _tmpUpdatedAt = _tmp_13;
                }
                _tmpSaving = new MNSaving(_tmpKey_1,_tmpId,_tmpName,_tmpSucceed,_tmpCompleted,_tmpGoalAmount,_tmpBalance,_tmpStartDate,_tmpEndDate,_tmpScheduledCheckDate,_tmpCompletionDate,_tmpCreatedAt,_tmpUpdatedAt);
              }
              ArrayList<MNAccount> _tmpAccountsCollection = null;
              final Long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfKey);
              _tmpAccountsCollection = _collectionAccounts.get(_tmpKey_2);
              if (_tmpAccountsCollection == null) {
                _tmpAccountsCollection = new ArrayList<MNAccount>();
              }
              _result = new SavingWithAccounts(_tmpSaving,_tmpAccountsCollection);
            } else {
              _result = null;
            }
            // The transaction commits before the result is returned and the cursor is closed.
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          database.endTransaction();
        }
      }
    }, o);
  }

  // Emits the list of uncompleted savings, newest createdAt first, and emits again whenever one of
  // the watched tables changes.
  @Override
  @NonNull
  public Flow<List<SavingWithAccounts>> observeSavings() {
    // completed = 0 keeps only savings not yet completed; ORDER BY createdAt DESC puts the most
    // recently created first.
    final String _sql = "SELECT `MNSaving`.`_id` AS `_id`, `MNSaving`.`id` AS `id`, `MNSaving`.`name` AS `name`, `MNSaving`.`succeed` AS `succeed`, `MNSaving`.`completed` AS `completed`, `MNSaving`.`goalAmount` AS `goalAmount`, `MNSaving`.`balance` AS `balance`, `MNSaving`.`startDate` AS `startDate`, `MNSaving`.`endDate` AS `endDate`, `MNSaving`.`scheduledCheckDate` AS `scheduledCheckDate`, `MNSaving`.`completionDate` AS `completionDate`, `MNSaving`.`createdAt` AS `createdAt`, `MNSaving`.`updatedAt` AS `updatedAt` from MNSaving WHERE completed = 0 ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The three table names are what Room watches. A write to savings, accounts or the junction
    // table re-runs the callable and emits a fresh list, so account edits also update the flow.
    return CoroutinesRoom.createFlow(database, true, new String[] {"MNSavingAccountRelation",
        "MNAccount", "MNSaving"}, new Callable<List<SavingWithAccounts>>() {
      @Override
      @NonNull
      public List<SavingWithAccounts> call() {
        // Each re-run opens its own transaction so the saving rows and their accounts come from
        // one consistent state.
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfKey = 0;
            final int _cursorIndexOfId = 1;
            final int _cursorIndexOfName = 2;
            final int _cursorIndexOfSucceed = 3;
            final int _cursorIndexOfCompleted = 4;
            final int _cursorIndexOfGoalAmount = 5;
            final int _cursorIndexOfBalance = 6;
            final int _cursorIndexOfStartDate = 7;
            final int _cursorIndexOfEndDate = 8;
            final int _cursorIndexOfScheduledCheckDate = 9;
            final int _cursorIndexOfCompletionDate = 10;
            final int _cursorIndexOfCreatedAt = 11;
            final int _cursorIndexOfUpdatedAt = 12;
            final LongSparseArray<ArrayList<MNAccount>> _collectionAccounts = new LongSparseArray<ArrayList<MNAccount>>();
            while (_cursor.moveToNext()) {
              final Long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfKey);
              if (_collectionAccounts.get(_tmpKey) == null) {
                _collectionAccounts.put(_tmpKey, new ArrayList<MNAccount>());
              }
            }
            _cursor.moveToPosition(-1);
            // Account lists are rebuilt from scratch on every emission, because the map is created
            // anew inside call.
            loadAccountRelations(_collectionAccounts);
            final List<SavingWithAccounts> _result = new ArrayList<SavingWithAccounts>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final SavingWithAccounts _item_1;
              final MNSaving _tmpSaving;
              final boolean _tmpIsNull;
              _tmpIsNull = _cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSucceed) && _cursor.isNull(_cursorIndexOfCompleted) && _cursor.isNull(_cursorIndexOfGoalAmount) && _cursor.isNull(_cursorIndexOfBalance) && _cursor.isNull(_cursorIndexOfStartDate) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfScheduledCheckDate) && _cursor.isNull(_cursorIndexOfCompletionDate) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt);
              if (_tmpIsNull) {
                _tmpSaving = null;
              } else {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfKey);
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
                final boolean _tmpSucceed;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSucceed);
                _tmpSucceed = _tmp != 0;
                final boolean _tmpCompleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                _tmpCompleted = _tmp_1 != 0;
                final double _tmpGoalAmount;
                _tmpGoalAmount = _cursor.getDouble(_cursorIndexOfGoalAmount);
                final double _tmpBalance;
                _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
                final Date _tmpStartDate;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfStartDate);
                }
                final Date _tmp_3 = converters.timestampToDate(_tmp_2);
                if (_tmp_3 == null) {
                  _tmpStartDate = null;
                } else {
                  _tmpStartDate = _tmp_3;
                }
                final Date _tmpEndDate;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfEndDate);
                }
                final Date _tmp_5 = converters.timestampToDate(_tmp_4);
                if (_tmp_5 == null) {
                  _tmpEndDate = null;
                } else {
                  _tmpEndDate = _tmp_5;
                }
                final Date _tmpScheduledCheckDate;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfScheduledCheckDate)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfScheduledCheckDate);
                }
                final Date _tmp_7 = converters.timestampToDate(_tmp_6);
                if (_tmp_7 == null) {
                  _tmpScheduledCheckDate = null;
                } else {
                  _tmpScheduledCheckDate = _tmp_7;
                }
                final Date _tmpCompletionDate;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfCompletionDate)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfCompletionDate);
                }
                final Date _tmp_9 = converters.timestampToDate(_tmp_8);
                if (_tmp_9 == null) {
                  _tmpCompletionDate = null;
                } else {
                  _tmpCompletionDate = _tmp_9;
                }
                final Date _tmpCreatedAt;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmp_11 = converters.timestampToDate(_tmp_10);
                if (_tmp_11 == null) {
                  _tmpCreatedAt = null;
                } else {
                  _tmpCreatedAt = _tmp_11;
                }
                final Date _tmpUpdatedAt;
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_12 = null;
                } else {
                  _tmp_12 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                final Date _tmp_13 = converters.timestampToDate(_tmp_12);
                if (_tmp_13 == null) {
                  _tmpUpdatedAt = null;
                } else {
                  _tmpUpdatedAt = _tmp_13;
                }
                _tmpSaving = new MNSaving(_tmpKey_1,_tmpId,_tmpName,_tmpSucceed,_tmpCompleted,_tmpGoalAmount,_tmpBalance,_tmpStartDate,_tmpEndDate,_tmpScheduledCheckDate,_tmpCompletionDate,_tmpCreatedAt,_tmpUpdatedAt);
              }
              ArrayList<MNAccount> _tmpAccountsCollection = null;
              final Long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfKey);
              _tmpAccountsCollection = _collectionAccounts.get(_tmpKey_2);
              if (_tmpAccountsCollection == null) {
                _tmpAccountsCollection = new ArrayList<MNAccount>();
              }
              _item_1 = new SavingWithAccounts(_tmpSaving,_tmpAccountsCollection);
              _result.add(_item_1);
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed after each run; the statement stays open because the flow
            // reuses it for every later re-run.
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      // The pooled statement is released when the callable object is finalized, the first point at
      // which no further re-run can use it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the list of completed savings, most recently completed first, refreshed on changes to
  // the same three tables.
  @Override
  @NonNull
  public Flow<List<SavingWithAccounts>> observeCompletedSavings() {
    // completed > 0 selects finished savings. In SQLite, NULL sorts below every value, so rows
    // with a NULL completionDate come last under DESC.
    final String _sql = "SELECT `MNSaving`.`_id` AS `_id`, `MNSaving`.`id` AS `id`, `MNSaving`.`name` AS `name`, `MNSaving`.`succeed` AS `succeed`, `MNSaving`.`completed` AS `completed`, `MNSaving`.`goalAmount` AS `goalAmount`, `MNSaving`.`balance` AS `balance`, `MNSaving`.`startDate` AS `startDate`, `MNSaving`.`endDate` AS `endDate`, `MNSaving`.`scheduledCheckDate` AS `scheduledCheckDate`, `MNSaving`.`completionDate` AS `completionDate`, `MNSaving`.`createdAt` AS `createdAt`, `MNSaving`.`updatedAt` AS `updatedAt` from MNSaving WHERE completed > 0 ORDER BY completionDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(database, true, new String[] {"MNSavingAccountRelation",
        "MNAccount", "MNSaving"}, new Callable<List<SavingWithAccounts>>() {
      @Override
      @NonNull
      public List<SavingWithAccounts> call() {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfKey = 0;
            final int _cursorIndexOfId = 1;
            final int _cursorIndexOfName = 2;
            final int _cursorIndexOfSucceed = 3;
            final int _cursorIndexOfCompleted = 4;
            final int _cursorIndexOfGoalAmount = 5;
            final int _cursorIndexOfBalance = 6;
            final int _cursorIndexOfStartDate = 7;
            final int _cursorIndexOfEndDate = 8;
            final int _cursorIndexOfScheduledCheckDate = 9;
            final int _cursorIndexOfCompletionDate = 10;
            final int _cursorIndexOfCreatedAt = 11;
            final int _cursorIndexOfUpdatedAt = 12;
            final LongSparseArray<ArrayList<MNAccount>> _collectionAccounts = new LongSparseArray<ArrayList<MNAccount>>();
            while (_cursor.moveToNext()) {
              final Long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfKey);
              if (_collectionAccounts.get(_tmpKey) == null) {
                _collectionAccounts.put(_tmpKey, new ArrayList<MNAccount>());
              }
            }
            _cursor.moveToPosition(-1);
            // Accounts for every completed saving in this emission are fetched in batched join
            // queries before the rows are mapped.
            loadAccountRelations(_collectionAccounts);
            final List<SavingWithAccounts> _result = new ArrayList<SavingWithAccounts>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final SavingWithAccounts _item_1;
              final MNSaving _tmpSaving;
              final boolean _tmpIsNull;
              _tmpIsNull = _cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSucceed) && _cursor.isNull(_cursorIndexOfCompleted) && _cursor.isNull(_cursorIndexOfGoalAmount) && _cursor.isNull(_cursorIndexOfBalance) && _cursor.isNull(_cursorIndexOfStartDate) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfScheduledCheckDate) && _cursor.isNull(_cursorIndexOfCompletionDate) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt);
              if (_tmpIsNull) {
                _tmpSaving = null;
              } else {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfKey);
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
                final boolean _tmpSucceed;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSucceed);
                _tmpSucceed = _tmp != 0;
                final boolean _tmpCompleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                _tmpCompleted = _tmp_1 != 0;
                final double _tmpGoalAmount;
                _tmpGoalAmount = _cursor.getDouble(_cursorIndexOfGoalAmount);
                final double _tmpBalance;
                _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
                final Date _tmpStartDate;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfStartDate);
                }
                final Date _tmp_3 = converters.timestampToDate(_tmp_2);
                if (_tmp_3 == null) {
                  _tmpStartDate = null;
                } else {
                  _tmpStartDate = _tmp_3;
                }
                final Date _tmpEndDate;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfEndDate);
                }
                final Date _tmp_5 = converters.timestampToDate(_tmp_4);
                if (_tmp_5 == null) {
                  _tmpEndDate = null;
                } else {
                  _tmpEndDate = _tmp_5;
                }
                final Date _tmpScheduledCheckDate;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfScheduledCheckDate)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfScheduledCheckDate);
                }
                final Date _tmp_7 = converters.timestampToDate(_tmp_6);
                if (_tmp_7 == null) {
                  _tmpScheduledCheckDate = null;
                } else {
                  _tmpScheduledCheckDate = _tmp_7;
                }
                final Date _tmpCompletionDate;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfCompletionDate)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfCompletionDate);
                }
                final Date _tmp_9 = converters.timestampToDate(_tmp_8);
                if (_tmp_9 == null) {
                  _tmpCompletionDate = null;
                } else {
                  _tmpCompletionDate = _tmp_9;
                }
                final Date _tmpCreatedAt;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmp_11 = converters.timestampToDate(_tmp_10);
                if (_tmp_11 == null) {
                  _tmpCreatedAt = null;
                } else {
                  _tmpCreatedAt = _tmp_11;
                }
                final Date _tmpUpdatedAt;
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_12 = null;
                } else {
                  _tmp_12 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                final Date _tmp_13 = converters.timestampToDate(_tmp_12);
                if (_tmp_13 == null) {
                  _tmpUpdatedAt = null;
                } else {
                  _tmpUpdatedAt = _tmp_13;
                }
                _tmpSaving = new MNSaving(_tmpKey_1,_tmpId,_tmpName,_tmpSucceed,_tmpCompleted,_tmpGoalAmount,_tmpBalance,_tmpStartDate,_tmpEndDate,_tmpScheduledCheckDate,_tmpCompletionDate,_tmpCreatedAt,_tmpUpdatedAt);
              }
              ArrayList<MNAccount> _tmpAccountsCollection = null;
              final Long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfKey);
              _tmpAccountsCollection = _collectionAccounts.get(_tmpKey_2);
              if (_tmpAccountsCollection == null) {
                _tmpAccountsCollection = new ArrayList<MNAccount>();
              }
              _item_1 = new SavingWithAccounts(_tmpSaving,_tmpAccountsCollection);
              _result.add(_item_1);
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            // As in observeSavings, the statement is kept across re-runs and released only in
            // finalize below.
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      // Releases the statement when the callable object is finalized, so the pooled statement is
      // not returned while the flow could still re-run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns uncompleted savings whose scheduled check date is at or before checkDate, each with
  // its accounts, as one list.
  @Override
  @Nullable
  public Object findSavingsToCheck(final long checkDate,
      @NonNull final Continuation<? super List<SavingWithAccounts>> o) {
    // checkDate is compared with the stored Long written by converters.dateToTimestamp, so it must
    // use the same representation. For example, a stored 100 with a checkDate of 150 matches, and
    // a stored 200 does not. A NULL scheduledCheckDate never satisfies <=, so such rows are left
    // out.
    final String _sql = "SELECT * from MNSaving WHERE completed = 0 AND scheduledCheckDate <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single parameter is bound before the work starts on the executor, so the statement is
    // ready when call runs.
    _statement.bindLong(_argIndex, checkDate);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, true, _cancellationSignal, new Callable<List<SavingWithAccounts>>() {
      @Override
      @NonNull
      public List<SavingWithAccounts> call() {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            // Columns are found by name because of SELECT *, the same as in the find-by-id and
            // find-by-key reads.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfSucceed = CursorUtil.getColumnIndexOrThrow(_cursor, "succeed");
            final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
            final int _cursorIndexOfGoalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "goalAmount");
            final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfScheduledCheckDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCheckDate");
            final int _cursorIndexOfCompletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "completionDate");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final LongSparseArray<ArrayList<MNAccount>> _collectionAccounts = new LongSparseArray<ArrayList<MNAccount>>();
            while (_cursor.moveToNext()) {
              final Long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfKey);
              if (_collectionAccounts.get(_tmpKey) == null) {
                _collectionAccounts.put(_tmpKey, new ArrayList<MNAccount>());
              }
            }
            _cursor.moveToPosition(-1);
            loadAccountRelations(_collectionAccounts);
            // One entry per matching row, in the order SQLite returns them, since the query has no
            // ORDER BY.
            final List<SavingWithAccounts> _result = new ArrayList<SavingWithAccounts>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final SavingWithAccounts _item_1;
              final MNSaving _tmpSaving;
              final boolean _tmpIsNull;
              _tmpIsNull = _cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSucceed) && _cursor.isNull(_cursorIndexOfCompleted) && _cursor.isNull(_cursorIndexOfGoalAmount) && _cursor.isNull(_cursorIndexOfBalance) && _cursor.isNull(_cursorIndexOfStartDate) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfScheduledCheckDate) && _cursor.isNull(_cursorIndexOfCompletionDate) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt);
              if (_tmpIsNull) {
                _tmpSaving = null;
              } else {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfKey);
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
                final boolean _tmpSucceed;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSucceed);
                _tmpSucceed = _tmp != 0;
                final boolean _tmpCompleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                _tmpCompleted = _tmp_1 != 0;
                final double _tmpGoalAmount;
                _tmpGoalAmount = _cursor.getDouble(_cursorIndexOfGoalAmount);
                final double _tmpBalance;
                _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
                final Date _tmpStartDate;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfStartDate);
                }
                final Date _tmp_3 = converters.timestampToDate(_tmp_2);
                if (_tmp_3 == null) {
                  _tmpStartDate = null;
                } else {
                  _tmpStartDate = _tmp_3;
                }
                final Date _tmpEndDate;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfEndDate);
                }
                final Date _tmp_5 = converters.timestampToDate(_tmp_4);
                if (_tmp_5 == null) {
                  _tmpEndDate = null;
                } else {
                  _tmpEndDate = _tmp_5;
                }
                final Date _tmpScheduledCheckDate;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfScheduledCheckDate)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfScheduledCheckDate);
                }
                final Date _tmp_7 = converters.timestampToDate(_tmp_6);
                if (_tmp_7 == null) {
                  _tmpScheduledCheckDate = null;
                } else {
                  _tmpScheduledCheckDate = _tmp_7;
                }
                final Date _tmpCompletionDate;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfCompletionDate)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfCompletionDate);
                }
                final Date _tmp_9 = converters.timestampToDate(_tmp_8);
                if (_tmp_9 == null) {
                  _tmpCompletionDate = null;
                } else {
                  _tmpCompletionDate = _tmp_9;
                }
                final Date _tmpCreatedAt;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmp_11 = converters.timestampToDate(_tmp_10);
                if (_tmp_11 == null) {
                  _tmpCreatedAt = null;
                } else {
                  _tmpCreatedAt = _tmp_11;
                }
                final Date _tmpUpdatedAt;
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_12 = null;
                } else {
                  _tmp_12 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                final Date _tmp_13 = converters.timestampToDate(_tmp_12);
                if (_tmp_13 == null) {
                  _tmpUpdatedAt = null;
                } else {
                  _tmpUpdatedAt = _tmp_13;
                }
                _tmpSaving = new MNSaving(_tmpKey_1,_tmpId,_tmpName,_tmpSucceed,_tmpCompleted,_tmpGoalAmount,_tmpBalance,_tmpStartDate,_tmpEndDate,_tmpScheduledCheckDate,_tmpCompletionDate,_tmpCreatedAt,_tmpUpdatedAt);
              }
              ArrayList<MNAccount> _tmpAccountsCollection = null;
              final Long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfKey);
              _tmpAccountsCollection = _collectionAccounts.get(_tmpKey_2);
              if (_tmpAccountsCollection == null) {
                _tmpAccountsCollection = new ArrayList<MNAccount>();
              }
              _item_1 = new SavingWithAccounts(_tmpSaving,_tmpAccountsCollection);
              _result.add(_item_1);
            }
            // The commit happens after all rows are mapped; then the cursor closes and the
            // statement is released, because this suspend read runs only once.
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          database.endTransaction();
        }
      }
    }, o);
  }
}
