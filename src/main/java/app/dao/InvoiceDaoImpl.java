/*
 * Reads MNInvoice rows through Room. getAllInvoices suspends through CoroutinesRoom.execute and
 * maps every row to an MNInvoice. getInvoiceIdByKey runs as a blocking query on the calling
 * thread. In both methods the cursor and the pooled statement are freed in a finally block, and
 * stored Long timestamps become Date values through the Converters instance held here.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import app.account.dao.MNInvoice;
import kotlin.coroutines.Continuation;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.CoroutinesRoom;
import androidx.room.util.DBUtil;

@SuppressWarnings("unchecked")
public final class InvoiceDaoImpl implements InvoiceDao {
  public final RoomDatabase __db;

  /**
   * Converter shared by every call to getAllInvoices, used for the invDate, createdAt and
   * updatedAt columns.
   */
  public final Converters __dateConverter = new Converters();

  public InvoiceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * The explicit, aliased column list fixes each column's position from 0 to 21, so the mapping
   * below reads by index rather than by name. Inserting a column into the middle of this SELECT
   * shifts every later index.
   */
  @Override
  public Object getAllInvoices(final Continuation<? super List<MNInvoice>> $completion) {
    final String _sql = "SELECT `MNInvoice`.`_id` AS `_id`, `MNInvoice`.`id` AS `id`, `MNInvoice`.`amount` AS `amount`, `MNInvoice`.`automatic` AS `automatic`, `MNInvoice`.`checked` AS `checked`, `MNInvoice`.`hasDetail` AS `hasDetail`, `MNInvoice`.`serverStatus` AS `serverStatus`, `MNInvoice`.`invDateString` AS `invDateString`, `MNInvoice`.`invDate` AS `invDate`, `MNInvoice`.`invPeriod` AS `invPeriod`, `MNInvoice`.`masterCardNumber` AS `masterCardNumber`, `MNInvoice`.`cardNumber` AS `cardNumber`, `MNInvoice`.`cardType` AS `cardType`, `MNInvoice`.`invoiceCountry` AS `invoiceCountry`, `MNInvoice`.`rawData` AS `rawData`, `MNInvoice`.`wonAmount` AS `wonAmount`, `MNInvoice`.`wonLength` AS `wonLength`, `MNInvoice`.`wonPrize` AS `wonPrize`, `MNInvoice`.`entry_f_key` AS `entry_f_key`, `MNInvoice`.`entryID` AS `entryID`, `MNInvoice`.`createdAt` AS `createdAt`, `MNInvoice`.`updatedAt` AS `updatedAt` from MNInvoice";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MNInvoice>>() {
      @Override
      public List<MNInvoice> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Every row of the table is mapped; an empty table gives an empty list, not null.
          final List<MNInvoice> _result = new ArrayList<MNInvoice>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MNInvoice _item;
            final int _tmpKey;
            _tmpKey = _cursor.getInt(0);
            final String _tmpId;
            if (_cursor.isNull(1)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(1);
            }
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(2);
            // automatic, checked, hasDetail, serverStatus and wonPrize are stored as integers. Any
            // nonzero value becomes true.
            final boolean _tmpAutomatic;
            final int _tmp;
            _tmp = _cursor.getInt(3);
            _tmpAutomatic = _tmp != 0;
            final boolean _tmpChecked;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(4);
            _tmpChecked = _tmp_1 != 0;
            final boolean _tmpHasDetail;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(5);
            _tmpHasDetail = _tmp_2 != 0;
            final boolean _tmpServerStatus;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(6);
            _tmpServerStatus = _tmp_3 != 0;
            final String _tmpInvDateString;
            if (_cursor.isNull(7)) {
              _tmpInvDateString = null;
            } else {
              _tmpInvDateString = _cursor.getString(7);
            }
            // invDate at index 8 is read as a nullable Long, so a NULL column reaches the
            // converter as null.
            final Long _tmp_4;
            if (_cursor.isNull(8)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(8);
            }
            final Date _tmpInvDate;
            _tmpInvDate = __dateConverter.timestampToDate(_tmp_4);
            final String _tmpInvPeriod;
            if (_cursor.isNull(9)) {
              _tmpInvPeriod = null;
            } else {
              _tmpInvPeriod = _cursor.getString(9);
            }
            final String _tmpMasterCardNumber;
            if (_cursor.isNull(10)) {
              _tmpMasterCardNumber = null;
            } else {
              _tmpMasterCardNumber = _cursor.getString(10);
            }
            final String _tmpCardNumber;
            if (_cursor.isNull(11)) {
              _tmpCardNumber = null;
            } else {
              _tmpCardNumber = _cursor.getString(11);
            }
            final String _tmpCardType;
            if (_cursor.isNull(12)) {
              _tmpCardType = null;
            } else {
              _tmpCardType = _cursor.getString(12);
            }
            final String _tmpInvoiceCountry;
            if (_cursor.isNull(13)) {
              _tmpInvoiceCountry = null;
            } else {
              _tmpInvoiceCountry = _cursor.getString(13);
            }
            // rawData at index 14 is read as raw blob bytes, or null when the column is NULL.
            final byte[] _tmpRawData;
            if (_cursor.isNull(14)) {
              _tmpRawData = null;
            } else {
              _tmpRawData = _cursor.getBlob(14);
            }
            // wonAmount and wonLength are read as plain int with no NULL check, unlike the
            // nullable columns around them.
            final int _tmpWonAmount;
            _tmpWonAmount = _cursor.getInt(15);
            final int _tmpWonLength;
            _tmpWonLength = _cursor.getInt(16);
            final boolean _tmpWonPrize;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(17);
            _tmpWonPrize = _tmp_5 != 0;
            // entry_f_key is read as Integer, so a missing link stays null instead of 0.
            final Integer _tmpEntryFKey;
            if (_cursor.isNull(18)) {
              _tmpEntryFKey = null;
            } else {
              _tmpEntryFKey = _cursor.getInt(18);
            }
            final String _tmpEntryID;
            if (_cursor.isNull(19)) {
              _tmpEntryID = null;
            } else {
              _tmpEntryID = _cursor.getString(19);
            }
            final Long _tmp_6;
            if (_cursor.isNull(20)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(20);
            }
            final Date _tmpCreatedAt;
            _tmpCreatedAt = __dateConverter.timestampToDate(_tmp_6);
            final Long _tmp_7;
            if (_cursor.isNull(21)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(21);
            }
            final Date _tmpUpdatedAt;
            _tmpUpdatedAt = __dateConverter.timestampToDate(_tmp_7);
            // The arguments follow MNInvoice's constructor by position. Adjacent values of the
            // same type, such as the four booleans, must not be swapped.
            _item = new MNInvoice(_tmpKey,_tmpId,_tmpAmount,_tmpAutomatic,_tmpChecked,_tmpHasDetail,_tmpServerStatus,_tmpInvDateString,_tmpInvDate,_tmpInvPeriod,_tmpMasterCardNumber,_tmpCardNumber,_tmpCardType,_tmpInvoiceCountry,_tmpRawData,_tmpWonAmount,_tmpWonLength,_tmpWonPrize,_tmpEntryFKey,_tmpEntryID,_tmpCreatedAt,_tmpUpdatedAt);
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

  /**
   * Blocking query that returns the text id of the invoice whose integer _id equals key.
   * assertNotSuspendingTransaction makes Room throw if this runs inside a suspending transaction,
   * so it must be called outside one.
   */
  @Override
  public String getInvoiceIdByKey(final long key) {
    final String _sql = "SELECT id from MNInvoice where _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, key);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // null comes back both when no row has this _id and when that row's id column is NULL;
      // callers cannot tell the two apart.
      if (_cursor.moveToFirst()) {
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
}
