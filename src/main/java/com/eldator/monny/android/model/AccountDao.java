/*
 * Reads and writes rows of the account table through the Database handle chosen in the
 * constructor, while the static helpers and findFirst always go through the shared DatabaseManager
 * handle. Queries return cursors that are turned into row objects: Account2 for a full row,
 * SimpleAccountData for a light list, and AccountWithBudget for an account joined with its active
 * budget and its summed spending. Insert, update and delete methods return row keys, counts or
 * success flags instead of throwing, and most query failures are logged and answered with null, 0
 * or an empty list. Deleting an account does not touch its entries, so callers use
 * deleteRelatedRecords for those.
 */
package com.eldator.monny.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import app.account.dao.DbTable;
import app.account.dao.EntryTable;
import app.account.dao.RecurringEntryStore;

import app.data.DatabaseManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.AppUtilsKt;
import app.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import androidx.core.util.Pair;

import logging.Logger;

import db.Database;

public class AccountDao extends DbTable {
    public static String TABLE_NAME = "MNAccount";

    public static final String ID_REFERENCE = TABLE_NAME + "(_id)";


    /**
     * Returns the first account row, creating one named "Main Account" in the default currency
     * when the table is empty. The insert is followed by findFirst rather than findByKey, so the
     * result is whatever row the table yields first; an insert key of 0 or less gives null.
     */
    public Account2 getOrCreateMainAccount(String startDateAsMonth) {
        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName, null);

        Account2 account = null;
        if (cursor.getCount() == 0) {
            long accountKey = insertAccount(
                    "Main Account", startDateAsMonth,
                    AppUtilsKt.getDefaultCurrencyCode());

            if (accountKey > 0) {
                account = findFirst();
            }
        } else {
            // readFirst closes the cursor itself, so the close below runs a second time on this
            // branch.
            account = readFirst(cursor);
        }

        cursor.close();
        return account;
    }

    /**
     * Compresses the bitmap to JPEG, stores the bytes as the cover blob and bumps updatedAt;
     * returns true when at least one row matched the key.
     */
    public boolean updateCoverImage(long key, Bitmap bitmap) {
        ContentValues contentValues = new ContentValues();
        byte[] data = ImageUtils.compressToJpeg(bitmap, false);
        contentValues.put("coverImageData", data);
        contentValues.put("updatedAt", System.currentTimeMillis());

        long rows = database.update(AccountDao.TABLE_NAME,
                SQLiteDatabase.CONFLICT_IGNORE,
                contentValues,
                "_id='" + key + "'", null);
        return rows > 0;
    }

    /**
     * Changes name and currency, and also overwrites localIdentifier with the device's current
     * default locale and recomputes currencyDigit for the new currency, so both follow the latest
     * edit. Returns true when a row matched.
     */
    public boolean updateAccount(long accountKey, String accountName, String currencyCode) {
        ContentValues cv = new ContentValues();
        cv.put("name", accountName);
        cv.put("localIdentifier", Locale.getDefault().toString());

        cv.put("currency", currencyCode);
        cv.put("currencyDigit", AppUtilsKt.getCurrencyDigits(
                DatabaseManager.getInstance().getContext(), currencyCode));

        cv.put("updatedAt", System.currentTimeMillis());

        int updatedRows = database.update(AccountDao.TABLE_NAME,
                SQLiteDatabase.CONFLICT_IGNORE,
                cv,
                "_id='" + accountKey + "'", null);

        new StringBuilder().append("updated account with key ").append(updatedRows);
        return updatedRows > 0;
    }

    /**
     * Sets only orderValue; unlike the other updates it leaves updatedAt unchanged and reports no
     * result.
     */
    public void updateOrderValue(long accountKey, int orderValue) {
        ContentValues cv = new ContentValues();
        cv.put("orderValue", orderValue);

        database.update(AccountDao.TABLE_NAME,
                SQLiteDatabase.CONFLICT_IGNORE,
                cv,
                "_id='" + accountKey + "'", null);
    }

    /**
     * True only when a row with the same key exists and its external id equals the given one, so a
     * reused key with a different id counts as absent. A null account gives false.
     */
    public boolean exists(Account2 account) {
        if (account == null) return false;
        Account2 foundAccount = findByKey(account.key);

        return foundAccount != null &&
                foundAccount.key == account.key &&
                foundAccount.externalId.equals(account.externalId);
    }

    @Override
    public Cursor selectAll() {
        // Falls back to the shared handle when this instance was built without a database.
        return (database == null ? DatabaseManager.sharedDao : database)
                .rawQuery("SELECT * FROM " + tableName, null);
    }

    @Override
    public ByteArrayOutputStream serialize(Cursor cursor, ByteArrayOutputStream stream) {
        return MNAccount.Companion.encodeCursor(DatabaseManager.sharedDao, cursor, stream);
    }


    /**
     * Maps external ids to row keys with a single IN query. Example: ids ["a","b"] with only "a"
     * stored gives one key; if none match, or the query fails, the array holds just the first
     * account's key and the mismatch is reported to Crashlytics.
     */
    public Long[] findKeysByIds(List<String> ids) {
        String SQL_TEMPLATE = "select %s from %s where %s in (%s)";
        String SQL = String.format(SQL_TEMPLATE, "_id", TABLE_NAME, "id",
                AppUtilsKt.toSqlList(ids));

        Long[] array = {};
        try (Cursor c = database.rawQuery(SQL, null)) {
            List<Long> keys = new ArrayList<>();
            while (c.moveToNext()) {
                keys.add(c.getLong(0));
            }

            array = keys.toArray(new Long[keys.size()]);

        } catch (Exception e) {
            Logger.error(e, "[db] convert account ids to keys failed");
        }

        if (array.length == 0) {
            // Set invalid ID select the first account
            array = new Long[] {findFirst().key};
            FirebaseCrashlytics.getInstance()
                    .recordException(new IllegalStateException("force invalid account selection to first account: " + ids.toString()) );
        }
        return array;
    }

    /**
     * Light projection of an account used for listing. Equality and hash use only the external id,
     * while matchesNameAndCurrency compares the visible fields separately.
     */
    public static class SimpleAccountData {
        public String id;
        public long key;
        public String name;
        public long createdAt;
        public String currency;

        public SimpleAccountData(Cursor c) {
            this.id = c.getString(c.getColumnIndex("id"));
            this.key = c.getLong(c.getColumnIndex("_id"));
            this.name = c.getString(c.getColumnIndex("name"));
            this.createdAt = c.getLong(c.getColumnIndex("createdAt"));

            // Timestamps stored in seconds are converted to milliseconds
            if ( !AppUtilsKt.isMillisTimestamp(this.createdAt)) {
                // Example: a stored createdAt of 1,700,000,000 becomes 1,700,000,000,000.
                this.createdAt *= 1000L;
            }

            this.currency = c.getString(c.getColumnIndex("currency"));
        }

        public boolean matchesNameAndCurrency(SimpleAccountData c) {
            return this.name.equals(c.name) && this.currency.equals(c.currency);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            SimpleAccountData other = (SimpleAccountData) obj;
            return this.id.equals(other.id);
        }

        @Override
        public int hashCode() {
            return this.id.hashCode();
        }
    }

    /**
     * Account row joined with at most one active budget; spent stays 0 until
     * listAccountsWithBudget fills it from the entry totals.
     */
    public static class AccountWithBudget {
        public String id;
        public long key;
        public String name;
        public long createdAt;
        public String currency;
        public int currencyDigit;
        public int orderValue;
        public double spent = 0;

        public Pair dateRange;
        public BudgetModel.BudgetRecord budget;

        public AccountWithBudget(Cursor c, Pair range) {
            this.dateRange = range;
            this.id = c.getString(c.getColumnIndex("id"));
            this.orderValue = DbTable.getIntOrDefault("orderValue", c, 0);
            this.key = c.getLong(c.getColumnIndex("_id"));
            this.name = c.getString(c.getColumnIndex("name"));
            this.createdAt = c.getLong(c.getColumnIndex("createdAt"));

            // Timestamps stored in seconds are converted to milliseconds
            if ( !AppUtilsKt.isMillisTimestamp(this.createdAt)) {
                this.createdAt *= 1000L;
            }

            this.currency = c.getString(c.getColumnIndex("currency"));
            this.currencyDigit = c.getInt(c.getColumnIndex("currencyDigit"));

            // The left join yields NULL for accounts without an active budget, and getLong reads
            // that as 0, so budget stays null.
            long bKey = c.getLong(c.getColumnIndex("bid"));
            if (bKey > 0) {
                this.budget = new BudgetModel.BudgetRecord();
                this.budget.startDate = c.getLong(c.getColumnIndex("startedDate"));
                // One day in milliseconds
                this.budget.endDate = c.getLong(c.getColumnIndex("endDate")) - 86400000L;

                this.budget.key = bKey;
                this.budget.amount = c.getDouble(c.getColumnIndex("amount"));
            }
        }

        public boolean matchesNameAndCurrency(AccountWithBudget c) {
            return this.name.equals(c.name) && this.currency.equals(c.currency);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            AccountWithBudget other = (AccountWithBudget) obj;
            return this.id.equals(other.id);
        }

        @Override
        public int hashCode() {
            return this.id.hashCode();
        }
    }

    /**
     * Returns accounts in ascending orderValue; on a query error the rows read so far are
     * returned.
     */
    public List<SimpleAccountData> listSimpleAccounts() {
        List<SimpleAccountData> list = new ArrayList<>();

        final String SQL_TEMPLATE =  "select %s,%s,%s,%s,%s from %s ORDER BY %s asc";
        final String sql = String.format(SQL_TEMPLATE,
                "id", "_id", "name", "createdAt", "currency",
                TABLE_NAME, "orderValue");
        try (Cursor c = database.rawQuery(sql, new String[]{})) {

            while (c.moveToNext()) {
                list.add(new SimpleAccountData(c));
            }

        } catch (Exception e) {
            Logger.error(e, "[db] get SimpleAccountData accounts failed");
        }

        return list;
    }

    /**
     * Runs two queries: the first lists every account left-joined with budgets whose ended flag is
     * 0, the second sums amounts of entries with categoryType 1 whose entryDate lies between
     * range.first and range.second inclusive. Results are keyed by account _id, so if an account
     * has several active budgets only the last row read survives. A failed first query returns an
     * empty list; a failed second query leaves every spent at 0.
     */
    public List<AccountWithBudget> listAccountsWithBudget(Pair range) {

        HashMap<Long, AccountWithBudget> accountMap = new HashMap<>();

        final String SQL_TEMPLATE =
                "select MNAccount.*, BudgetData.budget_id as bid, " +
                "BudgetData.amount, BudgetData.startedDate, BudgetData.endDate " +
                "from MNAccount left join (" +
                    "select * from MNBudgetAccountPair " +
                        "join MNBudget on MNBudget._id = MNBudgetAccountPair.budget_id " +
                         "where MNBudget.ended = 0" +
                ") as BudgetData " +
                "on MNAccount._id = BudgetData.account_id ";

        final String sql = String.format(SQL_TEMPLATE);
        try (Cursor c = database.rawQuery(sql, new String[]{})) {
            while (c.moveToNext()) {
                AccountWithBudget a = new AccountWithBudget(c, range);
                // Keying by _id merges the duplicate rows the join can produce for one account.
                accountMap.put(c.getLong(c.getColumnIndex("_id")), a);
            }

        } catch (Exception e) {
            Logger.error(e, "[db] get AccountWithBudget accounts failed");
            return new ArrayList<>();
        }

        // Sum entry amounts of category type 1 per account within the range
        final String SQL2_TEMPLATE = "select account_f_key, sum(amount) from MNEntry " +
                "where categoryType = 1 and entryDate between ? and ? group by account_f_key";
        final String sql2 = String.format(SQL2_TEMPLATE);

        String [] paramValues = new String[]{
                String.valueOf(range.first),
                String.valueOf(range.second)
        };

        try (Cursor c = database.rawQuery(sql2, paramValues)) {
            while (c.moveToNext()) { // account fkey
                long key = c.getLong(0);
                double spent = c.getDouble(1);

                AccountWithBudget a = accountMap.get(key);
                // Sums for account keys not present in the map are dropped.
                if (a != null) {
                    a.spent = spent;
                }
            }

        } catch (Exception e) {
            Logger.error(e, "[db] get AccountWithBudget accounts failed");
        }

        ArrayList<AccountWithBudget> sortedList = new ArrayList<>(accountMap.values());
        // Orders by orderValue ascending so the list matches listSimpleAccounts.
        Collections.sort(sortedList, (a1, a2) -> (a1.orderValue - a2.orderValue) );

        return sortedList;
    }


    /**
     * Inserts a new account at the end of the ordering, with created and updated times in
     * milliseconds and currencyDigit derived from the currency code. Returns the key reported by
     * the insert; getOrCreateMainAccount treats a value of 0 or less as failure.
     */
    public long insertAccount(String name, String dateString, String currencyCode) {

        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("localIdentifier", Locale.getDefault().toString());

        cv.put("currency", currencyCode);
        cv.put("currencyDigit", AppUtilsKt.getCurrencyDigits(
                DatabaseManager.getInstance().getContext(), currencyCode));

        cv.put("id", AppUtilsKt.getTodayString());
        cv.put("orderValue", nextOrderValue());
        cv.put("createdAt", System.currentTimeMillis());
        cv.put("updatedAt", System.currentTimeMillis());

        long key = database.insert(AccountDao.TABLE_NAME,
                SQLiteDatabase.CONFLICT_IGNORE, cv);
        return key;
    }

    /**
     * Looks up by external id with a bound parameter; null id, no match or a query error all give
     * null.
     */
    public Account2 findById(String id) {
        if (id == null) {
            return null;
        }

        final String SQL_TEMPLATE = "select * from %s where %s = ?";
        final String sql = String.format(SQL_TEMPLATE, AccountDao.TABLE_NAME, "id");
        try (Cursor c = database.rawQuery(sql, new String[]{ id })) {
            if (c.moveToFirst()) {
                return new Account2(c);
            }

        } catch (Exception e) {
            Logger.error(e, "[db] get account from id");
        }

        return null;
    }

    /**
     * Resolves the _id column for a row whose id column equals the given id, using the inherited
     * getRowId helper.
     */
    public long findKeyById(String id) {
        return getRowId(AccountDao.TABLE_NAME, "id", "_id", id);
    }

    /**
     * Returns null when the key has no row or the query fails; the cursor is closed in every case.
     */
    public final Account2 findByKey(long key) {
        Cursor cursor = null;
        Account2 model = null;
        try {
            cursor =
                    database.rawQuery("SELECT * FROM " + AccountDao.TABLE_NAME + " WHERE _id = " + key, null);
            if (cursor.moveToFirst()) {
                model = new Account2(cursor);
            }
        } catch (Exception e) {
            Logger.error(e,"[db account] get acocunt with key");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return model;
    }

    /**
     * Returns the open cursor from the shared handle; the caller must close it.
     */
    public static final Cursor queryAccount(long accountKey) {
        return DatabaseManager.sharedDao
                .rawQuery("SELECT * FROM " + AccountDao.TABLE_NAME + " where _id=" + accountKey, null);
    }

    /**
     * Returns the raw cover blob, or null when the row is missing or the read fails.
     */
    public final byte[] loadCoverImage(long key) {
        byte[] data = null;

        String sql = "SELECT coverImageData FROM " + AccountDao.TABLE_NAME + " where _id=" + key;
        try (Cursor c = database.rawQuery(sql, null)) {
            if (c.moveToFirst()) {
                data = c.getBlob(0);
            }
        } catch (Exception e) {
            Logger.error(e, "[db] get account image fail");
        }

        return data;
    }

    /**
     * Reads through the shared handle, not this instance's database, and returns null when that
     * handle is absent or the table is empty.
     */
    public Account2 findFirst() {
        Database db = DatabaseManager.sharedDao;
        return db == null ? null : readFirst(db.rawQuery("SELECT * FROM " + tableName, null));
    }

    /**
     * Always closes a non-null cursor, so callers must not use it afterwards.
     */
    public final Account2 readFirst(Cursor cursor) {
        Account2 account = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                account = new Account2(cursor);
            }
            cursor.close();
        }

        return account;
    }

    /**
     * One more than count2(), giving a new account the next position after the existing ones.
     */
    public int nextOrderValue() {
        return count2() + 1;
    }

    /**
     * Returns 0 both for an empty table and on a query error.
     */
    public int countAccounts() {
        final String SQL_TEMPLATE = "select count(*) from %s";
        final String sql = String.format(SQL_TEMPLATE, AccountDao.TABLE_NAME);
        try (Cursor c = database.rawQuery(sql, new String[]{})) {
            if (c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception e) {
            Logger.error(e, "[db] get total accounts count error");
        }

        return 0;
    }


    /**
     * Counts entries whose account_f_key equals the key, through the shared handle; errors give 0.
     */
    public static int countEntries(long accountKey) {
        final String SQL_TEMPLATE = "select count(*) from %s where %s == ?";
        final String sql = String.format(SQL_TEMPLATE, EntryTable.TABLE_NAME, "account_f_key");
        try (Cursor c = DatabaseManager.sharedDao
                        .rawQuery(sql, new String[]{ String.valueOf(accountKey) })) {
            if (c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception e) {
            Logger.error(e, "[db] get account entries count error");
        }

        return 0;
    }

    /**
     * True only when exactly one row was removed; entries of the account remain until
     * deleteRelatedRecords is called.
     */
    public static final boolean deleteAccount(long accountKey) {
        boolean deleted = false;
        String where = String.format("%s = ?", "_id");
        String[] args = {String.valueOf(accountKey)};

        try {
            int rows = DatabaseManager.sharedDao.delete(
                    AccountDao.TABLE_NAME, where, args);
            deleted = (rows == 1);
        } catch (Exception e) {
            Logger.error(e, "db-data deleteAccount failed");
        }

        return deleted;
    }

    /**
     * Deletes the account's recurring entries and then its entries. Returns false without deleting
     * when the shared handle is absent or the key is 0 or negative, and false when either delete
     * throws.
     */
    public static boolean deleteRelatedRecords(long accountKey) {
        Database db = DatabaseManager.sharedDao;
        if (db != null && accountKey > 0) {
            String where1 = String.format("%s == ?", "account_f_key");
            String where2 = String.format("%s == ?", "account_f_key");
            String[] args = { String.valueOf(accountKey) };
            try {
                db.delete(RecurringEntryStore.tableName4, where2, args);
                db.delete(EntryTable.TABLE_NAME, where1, args);

                return true;
            } catch (Exception e) {
                Logger.error(e, "[db] clear account records error");
                return false;
            }
        }

        return false;
    }

    /**
     * Binds this instance to the shared database handle.
     */
    public AccountDao() {
        tableName = TABLE_NAME;
        database = DatabaseManager.sharedDao;
    }
    public AccountDao(Database db) {
        database = db;
        tableName = TABLE_NAME;
    }


    /**
     * Full account row. The AccountWithBudget constructor copies only key, createdAt, currency and
     * currencyDigit, so every other field keeps its Java default.
     */
    public static class Account2 {
        public Account2(AccountWithBudget a) {
            this.key = a.key;
            this.createdAt = a.createdAt;
            this.currency = a.currency;
            this.currencyDigit = a.currencyDigit;
        }

        public Account2(Cursor cursor) {
            this.externalId = cursor.getString(cursor.getColumnIndex("id"));
            this.key = cursor.getLong(cursor.getColumnIndex("_id"));
            this.createdAt = cursor.getLong(cursor.getColumnIndex("createdAt"));
            // Timestamps stored in seconds are converted to milliseconds
            if ( !AppUtilsKt.isMillisTimestamp(this.createdAt)) {
                this.createdAt *= 1000L;
            }

            this.updatedAt = cursor.getLong(cursor.getColumnIndex("updatedAt"));
            if ( !AppUtilsKt.isMillisTimestamp(this.updatedAt)) {
                this.updatedAt *= 1000L;
            }

            this.currency = cursor.getString(cursor.getColumnIndex("currency"));
            this.currencyDigit = cursor.getInt(cursor.getColumnIndex("currencyDigit"));
            this.localIdentifier = cursor.getString(cursor.getColumnIndex("localIdentifier"));

            this.name = cursor.getString(cursor.getColumnIndex("name"));

            // Columns that may be missing are read with defaults; billingPeriodType and
            // billingStartDay fall back to 1.
            this.orderValue = DbTable.getIntOrDefault("orderValue", cursor, 0);
            this.initAmount = DbTable.getDoubleOrDefault("initAmount", cursor, 0);
            this.coverImageURL = DbTable.getStringOrDefault("coverImageURL", cursor, null);
            this.colorHex = DbTable.getStringOrDefault("colorHex", cursor, null);
            this.iconImageName = DbTable.getStringOrDefault("iconImageName", cursor, null);
            this.expenseCategoryIDs = DbTable.getStringOrDefault("expenseCategoryIDs", cursor, null);
            this.incomeCategoryIDs = DbTable.getStringOrDefault("incomeCategoryIDs", cursor, null);
            this.billingPeriodType = DbTable.getIntOrDefault("billingPeriodType", cursor, 1);
            this.billingStartDay = DbTable.getIntOrDefault("billingStartDay", cursor, 1);
        }

        public long key;
        public String externalId;
        public String name;
        public long createdAt;
        public long updatedAt;
        public int orderValue;
        public double initAmount;

        public String currency;
        public int currencyDigit;
        public String localIdentifier;

        public String coverImageURL;
        public String colorHex;
        public String iconImageName;
        public String expenseCategoryIDs;
        public String incomeCategoryIDs;
        public int billingPeriodType;
        public int billingStartDay;

        @Override
        public String toString() {
            return "(key: " + key +
                    "\naccountName: " + name +
                    "\nid: " + externalId +
                    "\nlocal: " + localIdentifier +
                    "\ncurrency: " + currency + ")";
        }
    }
}
