/*
 * Stores budgets in the MNBudget table and ties each one to an account through MNBudgetAccountPair
 * rows. It also turns budget rows into a fixed byte layout and reads that layout back in. Settling
 * a budget asks the report model for the total spent in the budget's period and writes the result
 * back to the row. The stored endDate is one day past the budget's last day: createBudget and
 * updateBudgetValues add 86400000 ms, and BudgetRecord takes it off again. Importing is a two-step
 * job: importBudgetFromBytes writes only the budget row and returns an (accountId, budgetId)
 * entry, and linkBudgetAccountPairs later uses those entries to create the pair rows.
 */
package com.eldator.monny.android.model;

import android.content.ContentValues;
import android.database.Cursor;

import app.account.dao.DbTable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.AppUtilsKt;
import app.util.ByteWriter;
import app.util.SqlBuilder;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import androidx.core.util.Pair;

import db.Database;

import logging.Logger;

import app.data.DatabaseManager;

import ads.ModelRegistry;
import ads.ParseConstants;

/**
 * Table access for MNBudget, using the Database given to the constructor for most work;
 * importBudgetFromBytes writes through DatabaseManager.sharedDao instead.
 */
public class BudgetModel extends DbTable {
    /**
     * Becomes tableName in the constructor and is used for inserts, updates and deletes, while the
     * raw SQL strings name MNBudget directly, so the two must stay equal.
     */
    public static String budgetTableName = "MNBudget";

    /**
     * Picks the layout by DatabaseManager.sharedDao.getVersion(): below 2 the account id is read
     * from the cursor's own accountID column, otherwise serializeRowWithAccount looks it up
     * through the pair table; the bytes come out in the same order either way.
     */
    @Override
    public ByteArrayOutputStream serialize(Cursor cursor, ByteArrayOutputStream reusedOutStream) {
        if (DatabaseManager.sharedDao.getVersion() < 2) {
            // The shared stream is reset first so the returned bytes hold only this row.
            reusedOutStream.reset();
            ByteWriter.writeByte((byte) cursor.getInt(cursor.getColumnIndex("succeed")), reusedOutStream);
            ByteWriter.writeByte((byte) cursor.getInt(cursor.getColumnIndex("ended")), reusedOutStream);
            ByteWriter.writeDouble(AppUtilsKt.toSeconds(cursor.getLong(cursor.getColumnIndex("createdAt"))), reusedOutStream);
            // Start and end dates are shifted by 28800000 ms before conversion to seconds;
            // importBudgetFromBytes subtracts the same amount, so a round trip keeps the stored
            // millis.
            ByteWriter.writeDouble(AppUtilsKt.toSeconds(cursor.getLong(cursor.getColumnIndex("startedDate")) + 28800000), reusedOutStream);
            ByteWriter.writeDouble(AppUtilsKt.toSeconds(cursor.getLong(cursor.getColumnIndex("endDate")) + 28800000), reusedOutStream);
            ByteWriter.writeDouble(cursor.getDouble(cursor.getColumnIndex("amount")), reusedOutStream);
            ByteWriter.writeDouble(cursor.getDouble(cursor.getColumnIndex("expenseAmount")), reusedOutStream);
            ByteWriter.writeString(cursor.getString(cursor.getColumnIndex("accountID")), reusedOutStream);
            return reusedOutStream;
        } else {
            return serializeRowWithAccount(cursor, reusedOutStream);
        }
    }

    /**
     * The given database serves every query and write here except the import insert.
     */
    public BudgetModel(Database database) {
        this.database = database;
        this.tableName = budgetTableName;
    }


    /**
     * Returns null when account.key is not positive, when the budget insert fails or when anything
     * throws; note that the budgetGoal argument lands in the expenseAmount column.
     */
    public final BudgetRecord createBudget(double amount, double budgetGoal, long startDate, long endDate, AccountDao.Account2 account) {
        if (account.key <= 0) return null;
        Logger.info(
                "create budget " + amount +
                        " from: " + AppUtilsKt.formatDate(startDate) +
                        " to: " + AppUtilsKt.formatDate(endDate) +
                        "in account: " + account.toString()
        );
        BudgetRecord info = null;
        ContentValues cv = new ContentValues();
        cv.put("amount", amount);
        cv.put("expenseAmount", budgetGoal);
        long now = System.currentTimeMillis();
        cv.put("createdAt", now);
        cv.put("updatedAt", now);
        cv.put("startedDate", startDate);
        // The caller's end day becomes an exclusive bound, for example 1,700,000,000,000 is stored
        // as 1,700,086,400,000; BudgetRecord subtracts the day again when reading.
        cv.put("endDate", endDate + 86400000);
        // The string id joins the account's externalId with the creation time, the same rule the
        // importer uses.
        cv.put("id", buildBudgetId(account.externalId, now));

        // Budget row and pair row are written in one transaction; a failed pair insert is only
        // reported, so the budget row is still kept.
        database.beginTransaction();
        try {
            long budgetRowId = database.insert(budgetTableName, 4, cv);
            if (budgetRowId > 0) {

                ContentValues budgetAccountValues = new ContentValues();
                budgetAccountValues.put("budget_id", budgetRowId);
                budgetAccountValues.put("account_id", account.key);
                budgetAccountValues.put("createdAt", System.currentTimeMillis());
                budgetAccountValues.putNull("category_id");

                long rId = database.insert("MNBudgetAccountPair", 4, budgetAccountValues);

                if (rId <= 0) {
                    FirebaseCrashlytics.getInstance()
                            .recordException(new IllegalStateException("pair budget and account failed"));
                }

                // Read back through the pair join, so the record carries account_id; without a
                // pair row the join finds nothing and null is returned.
                info = queryBudgetById(budgetRowId);
            }

            // Reached only when nothing above threw; an exception jumps past this mark straight to
            // endTransaction.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e, "db-data createBudget failed");
        } finally {
            database.endTransaction();
        }

        return info;
    }


    /**
     * Same byte layout as the older branch of serialize, but the trailing account id comes from
     * the pair table instead of a cursor column.
     */
    public final ByteArrayOutputStream serializeRowWithAccount(Cursor cursor, ByteArrayOutputStream reusedOutStream) {
        reusedOutStream.reset();
        ByteWriter.writeByte((byte) cursor.getInt(cursor.getColumnIndex("succeed")), reusedOutStream); // 0
        ByteWriter.writeByte((byte) cursor.getInt(cursor.getColumnIndex("ended")), reusedOutStream); // 1
        ByteWriter.writeDouble(AppUtilsKt.toSeconds(cursor.getLong(cursor.getColumnIndex("createdAt"))), reusedOutStream); // 2 ~ 9
        ByteWriter.writeDouble(AppUtilsKt.toSeconds(cursor.getLong(cursor.getColumnIndex("startedDate")) + 28800000), reusedOutStream); // 10 ~ 17
        ByteWriter.writeDouble(AppUtilsKt.toSeconds(cursor.getLong(cursor.getColumnIndex("endDate")) + 28800000), reusedOutStream); // 18 ~ 25
        ByteWriter.writeDouble(cursor.getDouble(cursor.getColumnIndex("amount")), reusedOutStream); // 26 ~ 33
        ByteWriter.writeDouble(cursor.getDouble(cursor.getColumnIndex("expenseAmount")), reusedOutStream); // 34 ~ 41
        // The row key is read from _id, so the cursor must include that column.
        long budgetKey = cursor.getLong(cursor.getColumnIndex("_id"));
        String accountID = this.findAccountIdByBudget(budgetKey);
        if (budgetKey > 0) {
            Logger.info("found accountId " + accountID + " for budget row " + budgetKey);
        }

        ByteWriter.writeString(accountID, reusedOutStream); // 42 ~ length + 42

        return reusedOutStream;
    }

    /**
     * Removes only the MNBudget row; pair rows are not touched here. True when at least one row
     * was deleted, false on zero rows or an exception.
     */
    public final boolean deleteBudget(long budgetRowId) {
        Logger.info("delete budget " + budgetRowId);
        try {
            return this.database.delete(budgetTableName,
                    "_id=" + budgetRowId,
                    null) > 0;
        } catch (Exception e) {
            Logger.error(e, "delete budget fail");
        }
        return false;
    }


    /**
     * Returns the string id of the account joined to this budget row, taking the first row if
     * several match, or null when there is no pair or the query throws.
     */
    public String findAccountIdByBudget(long budgetRowId) {
        // Selects MNAccount.id, the account's string id, not its numeric _id.
        String sql = (String.format("select MNAccount.id from MNAccount inner join MNBudgetAccountPair on MNBudgetAccountPair.account_id = MNAccount._id where MNBudgetAccountPair.budget_id = ?"));
        String[] params = new String[]{String.valueOf(budgetRowId)};
        String accountID = null;

        try (Cursor pairCursor = database.rawQuery(sql, params)) {
            if (pairCursor.moveToFirst()) {
                accountID = pairCursor.getString(0);
            }
        } catch (Exception e) {
            Logger.error(e, "[db]");
        }

        return accountID;
    }

    /**
     * Returns an open cursor that the caller must close, listing unended budgets for the account
     * newest first. The account_id column comes from the pair row, which BudgetRecord and
     * settleBudget both read.
     */
    public final Cursor queryActiveBudgets(long accountRowId) {
        String sql = String.format("select distinct MNBudget._id as uid, MNBudget.*, MNBudgetAccountPair.account_id as account_id from MNBudget " +
                "inner join MNBudgetAccountPair on MNBudgetAccountPair.budget_id = MNBudget._id " +
                "where MNBudget.ended = 0 and MNBudgetAccountPair.account_id = ?" +
                "ORDER BY MNBudget.createdAt desc");
        String[] params = new String[]{String.valueOf(accountRowId)};

        return database.rawQuery(sql, params);
    }

    /**
     * Takes only the first row, so the result is the newest active budget, or null when none
     * exists or the query throws.
     */
    public final BudgetRecord findActiveBudget(long accountRowId) {
        BudgetRecord info = null;
        try (Cursor cursor = queryActiveBudgets(accountRowId)) {
            if (cursor.moveToFirst()) {
                info = new BudgetRecord(cursor);
            }
        } catch (Exception e) {
            Logger.error(e, "[db]");
        }
        return info;
    }

    /**
     * Uses an inner join so account_id is present for BudgetRecord; a budget without a pair row
     * gives null.
     */
    public final BudgetRecord queryBudgetById(long rId) {
        String sql = String.format("select MNBudget.*, MNBudgetAccountPair.account_id " +
                "from MNBudget " +
                "inner join MNBudgetAccountPair on MNBudgetAccountPair.budget_id = MNBudget._id " +
                "where MNBudget._id = ? limit 1");
        String[] params = new String[]{String.valueOf(rId)};
        try (Cursor cursor = database.rawQuery(sql, params)) {
            if (cursor.moveToFirst()) {
                return new BudgetRecord(cursor);
            }
        } catch (Exception e) {
            Logger.error(e, "select budget failed");
        }
        return null;
    }

    /**
     * Column 1 is the string id because column 0 is the uid alias; the result is the newest active
     * budget's id, or null.
     */
    public String findBudgetIdByAccount(long accountRowId) {
        String budgetId = null;
        String sql = String.format("select distinct MNBudget._id as uid, MNBudget.id from MNBudget " +
                "inner join MNBudgetAccountPair on MNBudgetAccountPair.budget_id = MNBudget._id " +
                "where MNBudget.ended = 0 and MNBudgetAccountPair.account_id = ? " +
                "ORDER BY MNBudget.createdAt desc");
        String[] params = new String[]{String.valueOf(accountRowId)};

        try (Cursor cursor = database.rawQuery(sql, params)) {
            if (cursor.moveToFirst()) {
                budgetId = cursor.getString(1);
            }
        } catch (Exception e) {
            Logger.error(e, "fail get to budget id from account key");
        }
        return budgetId;
    }

    /**
     * Collects ended budgets for the account, newest first; the list is empty when there are none
     * or the query throws.
     */
    public final List listSettledBudgets(long accountRowId) {
        List<BudgetRecord> list = new ArrayList();

        String sql = String.format("select distinct MNBudget._id as uid, MNBudget.*, MNBudgetAccountPair.account_id as account_id from MNBudget " +
                "inner join MNBudgetAccountPair on MNBudgetAccountPair.budget_id = MNBudget._id " +
                "and MNBudgetAccountPair.account_id = ?" +
                "and MNBudget.ended = 1 " +
                "ORDER BY MNBudget.createdAt desc");
        String[] params = new String[]{String.valueOf(accountRowId)};

        try (Cursor cursor = database.rawQuery(sql, params)) {
            while (cursor.moveToNext()) {
                BudgetRecord info = new BudgetRecord(cursor);
                list.add(info);
            }
        } catch (Exception e) {
            Logger.error(e, "[db] failed to get budgets for account");
        }
        return list;
    }

    /**
     * Recomputes expenseAmount over the record's startDate and endDate, which is already the
     * inclusive last day, and sets succeed without touching ended. Example: amount 500 with
     * spending 500 gives succeed 1, and 500.01 gives 0. Returns false for a non-positive key, a
     * missing row or an exception.
     */
    public final boolean updateBudget(BudgetRecord budget, ModelRegistry transactionModel) {
        if (budget.key <= 0L) {
            return false;
        }

        boolean result = false;
        String sql = (String.format("select * from MNBudget where MNBudget._id = ?"));
        String[] params = new String[]{String.valueOf(budget.key)};
        // The row is looked up first so a missing budget returns false without reporting an update
        // failure.
        try (Cursor cursor = database.rawQuery(sql, params)) {
            if (cursor.moveToFirst()) {
                double totalExpenditure = transactionModel.getReportModel().sumTotalInPeriod(1, budget.accountKey, budget.startDate, budget.endDate);

                ContentValues updateValues = new ContentValues();
                boolean overBudget = totalExpenditure > budget.amount;
                if (overBudget) {
                    updateValues.put("succeed", 0);
                } else {
                    updateValues.put("succeed", 1);
                }
                updateValues.put("expenseAmount", totalExpenditure);
                updateValues.put("updatedAt", System.currentTimeMillis());
                int rowsUpdated = database.update(tableName,
                        4,
                        updateValues,
                        "_id=" + budget.key,
                        null);
                if (rowsUpdated <= 0) {
                    FirebaseCrashlytics.getInstance()
                            .recordException(new IllegalStateException("fail to update budget"));
                }
                result = rowsUpdated >= 1;
            }
        } catch (Exception e) {
            Logger.error(e, "update budget failed");
        }
        return result;
    }

    /**
     * Walks the account's active budgets newest first. The newest is settled only once its end has
     * passed, and every older active budget is settled at once. Example: with three active budgets
     * where the newest ends next week, the two older ones are settled and their row ids returned.
     */
    public final List settleBudgetsForAccount(ModelRegistry transactionModel, AccountDao.Account2 account) {
        long currentTimestamp = AppUtilsKt.getTodayMillis();
        List recordIds = new ArrayList();

        try (Cursor cursor = queryActiveBudgets(account.key)) {
            boolean isFirstBudget = true;
            while (cursor.moveToNext()) {
                long budgetRowId = settleEndedBudget(cursor, transactionModel, currentTimestamp, isFirstBudget);
                if (budgetRowId != -1) {
                    recordIds.add(budgetRowId);
                }
                // Cleared after the first row whether or not that row was settled, so only the
                // newest budget gets the date check.
                isFirstBudget = false;
            }
        } catch (Exception e) {
            Logger.error(e, "[db]");
        }

        return recordIds;
    }

    /**
     * Reads the cursor's current row, which needs startedDate, endDate, _id, amount and
     * account_id, so it must come from a pair join such as queryActiveBudgets. It marks the row
     * ended and sets succeed when spending does not exceed the amount, with equality counting as
     * success.
     */
    public final boolean settleBudget(Cursor budgetCursor, ModelRegistry transactionModel) {
        int rowsUpdated = 0;

        try {
            Logger.info("settling budget");
            long startDate = budgetCursor.getLong(budgetCursor.getColumnIndex("startedDate"));
            // The stored endDate is exclusive, so one day is taken off to get the inclusive last
            // day that sumTotalInPeriod expects.
            long endDate = budgetCursor.getLong(budgetCursor.getColumnIndex("endDate")) - 86400000;
            // The update is keyed by this row id.
            long budgetRowId = budgetCursor.getLong(budgetCursor.getColumnIndex("_id"));
            double budgetAmount = budgetCursor.getDouble(budgetCursor.getColumnIndex("amount"));
            long accountRowId = budgetCursor.getLong(budgetCursor.getColumnIndex("account_id"));

            double totalExpenditure = transactionModel.getReportModel().sumTotalInPeriod(1, accountRowId, startDate, endDate);

            boolean succeed = budgetAmount >= totalExpenditure;
            ContentValues contentValues = new ContentValues();
            contentValues.put("succeed", succeed ? 1 : 0);
            contentValues.put("ended", 1);
            contentValues.put("updatedAt", System.currentTimeMillis());
            contentValues.put("expenseAmount", totalExpenditure);
            rowsUpdated = database.update(BudgetModel.budgetTableName, 4,
                    contentValues,
                    "_id = ?",
                    new String[]{String.valueOf(budgetRowId)});
            // A zero-row update is reported and the method returns false.
            if (rowsUpdated <= 0) {
                FirebaseCrashlytics.getInstance()
                        .recordException(new IllegalStateException("unsuccessful update budget"));
            }

        } catch (Exception e) {
            Logger.error(e, "db-data settleBudget failed");
            return false;
        }

        return rowsUpdated > 0;
    }

    /**
     * Returns the settled row id, or -1 when the budget was not settled or reading failed.
     */
    public final long settleEndedBudget(Cursor budgetCursor, ModelRegistry transactionModel, long currentTimestamp, boolean isFirstBudget) {
        long settledBudgetId = -1;

        try {
            long budgetRowId = budgetCursor.getLong(budgetCursor.getColumnIndex("_id"));
            if (!isFirstBudget) {
                settledBudgetId = settleBudget(budgetCursor, transactionModel) ? budgetRowId : -1;
            } else {
                // Compares against the stored exclusive end, so a budget whose last day is D
                // settles once today's millis reach D plus one day.
                boolean needUpdate = currentTimestamp >= budgetCursor.getLong(budgetCursor.getColumnIndex("endDate"));
                if (needUpdate) {
                    settledBudgetId = settleBudget(budgetCursor, transactionModel) ? budgetRowId : -1;
                }
            }
        } catch (Exception e) {
            Logger.error(e, "db-data updateActiveBudget failed");
        }

        return settledBudgetId;
    }

    /**
     * Writes amount, expenseAmount and both dates from the record; succeed, ended and the pair row
     * stay as they are. Returns false when the row is missing, no row updates or an exception
     * occurs.
     */
    public final boolean updateBudgetValues(long budgetRowId, BudgetRecord newBudgetInfo) {
        String sql = String.format("select * from MNBudget where MNBudget._id = ?");
        String[] params = new String[]{String.valueOf(budgetRowId)};
        try (Cursor cursor = database.rawQuery(sql, params)) {
            if (cursor.moveToFirst()) {
                ContentValues updateValues = new ContentValues();
                updateValues.put("amount", newBudgetInfo.amount);
                updateValues.put("expenseAmount", newBudgetInfo.expenseAmount);
                updateValues.put("startedDate", newBudgetInfo.startDate);
                // The record holds the inclusive last day, so one day is added back, the same way
                // createBudget stores it.
                updateValues.put("endDate", newBudgetInfo.endDate + 86400000);
                updateValues.put("updatedAt", System.currentTimeMillis());
                int rowsUpdated = database.update(tableName,
                        4,
                        updateValues,
                        "_id=" + budgetRowId,
                        null);
                if (rowsUpdated <= 0) {
                    FirebaseCrashlytics.getInstance()
                            .recordException(new IllegalStateException("fail to update budget"));
                }
                return rowsUpdated >= 1;
            }
        } catch (Exception e) {
            Logger.error(e, "update budget failed");
        }
        return false;
    }


    /**
     * The id is the account id, a dash and the formatted creation time; import uses it to find an
     * existing row and, later, to link pairs.
     */
    public static final String buildBudgetId(String accountId, long timeMillis) {
        String timestamp = AppUtilsKt.formatSeconds(timeMillis);
        return accountId + "-" + timestamp;
    }


    /**
     * Reads the fields in the exact order serialize writes them. Returns an (accountId, budgetId)
     * entry for linkBudgetAccountPairs, because no pair row is written here.
     */
    public Map.Entry importBudgetFromBytes(ByteBuffer buffer, long accountRowId, ParseConstants params) {
        byte succeed = buffer.get();

        byte ended = buffer.get();

        long createdAt = AppUtilsKt.toMillis(buffer.getDouble());

        double rawStart = buffer.getDouble();
        double rawEnd = buffer.getDouble();

        long startedDate = AppUtilsKt.toMillis(rawStart);
        long endDate = AppUtilsKt.toMillis(rawEnd);

        double amount = buffer.getDouble();
        double expenseAmount = buffer.getDouble();
        String accountId = SqlBuilder.readString(buffer);

        String budgetId = buildBudgetId(accountId, createdAt);


        // Undoes the 28800000 ms added during serialization, so endDate keeps the exclusive value
        // it had when exported.
        startedDate = startedDate - 28800000;
        endDate = endDate - 28800000;

        // Only for formatVersion 4 or lower with separatorChar 105 are both dates moved to the
        // start of their day; every other input keeps the millis as read.
        if (params.formatVersion <= 4) {
            if (params.separatorChar == 105) {

                GregorianCalendar calendar = new GregorianCalendar();
                // The calendar is cleared before each setTimeInMillis so no field from the earlier
                // date carries over.
                calendar.clear();
                calendar.setTimeInMillis(startedDate);
                long startDayMillis = AppUtilsKt.toDayStartMillis(calendar);

                calendar.clear();
                calendar.setTimeInMillis(endDate);
                long endDayMillis = AppUtilsKt.toDayStartMillis(calendar);

                Logger.info(String.format("WAHAHA!! iOS (%d, %d) -> (%d, %d) %s", startedDate, endDate, startDayMillis, endDayMillis, budgetId));

                startedDate = startDayMillis;
                endDate = endDayMillis;
            } else {
                Logger.info(String.format("WAHAHA!! android (%d, %d) %s", startedDate, endDate, budgetId));
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("succeed", succeed);
        cv.put("ended", ended);
        cv.put("startedDate", startedDate);
        cv.put("endDate", endDate);
        cv.put("amount", amount);
        cv.put("createdAt", createdAt);
        cv.put("updatedAt", System.currentTimeMillis());
        cv.put("expenseAmount", expenseAmount);
        cv.put("id", budgetId);

        Database db = DatabaseManager.sharedDao;
        try {
            // If the insert returns -1, the row with this string id is updated only when its ended
            // is nonzero, so an imported record never overwrites a budget that is still active.
            if (db.insert(BudgetModel.budgetTableName, 4, cv) == -1) {
                db.update(BudgetModel.budgetTableName, 4, cv,
                        String.format("%s = ? and %s != 0", "id", "ended"),
                        new String[]{budgetId});
            }
        } catch (Exception e) {
            Logger.error(e, "db-import updateFromBytes failed ");
        }

        // The key is the account's string id and the value the budget's string id.
        return new AbstractMap.SimpleEntry<>(accountId, budgetId);
    }


    /**
     * For each (accountId, budgetId) entry, finds both row keys and adds a pair row when none
     * exists, so running it twice with the same list adds no duplicates. Entries whose account or
     * budget is not found are skipped, and an exception on one entry is logged while the loop goes
     * on.
     */
    public final void linkBudgetAccountPairs(AccountDao accountModel, List budgetAccountPairs) {

        for (Map.Entry budgetAccountPair : (List<Map.Entry>) budgetAccountPairs) {
            String accountId = (String) budgetAccountPair.getKey();
            String budgetId = (String) budgetAccountPair.getValue();
            long account = accountModel.findKeyById(accountId);
            long budget = this.getRowId(BudgetModel.budgetTableName, "id", "_id", budgetId);
            if (account > 0L && budget > 0L) {
                try {

                    ContentValues cv = new ContentValues();
                    cv.put("budget_id", budget);
                    cv.put("account_id", account);
                    cv.put("createdAt", System.currentTimeMillis());
                    cv.putNull("category_id");

                    String[] params = new String[]{String.valueOf(budget), String.valueOf(account)};
                    String sql = "select 1 from MNBudgetAccountPair where budget_id = ? AND account_id = ?";

                    try (Cursor cursor = database.rawQuery(sql, params)) {
                        // An empty result means this budget and account are not yet paired.
                        if (!cursor.moveToNext()) {
                            database.insert("MNBudgetAccountPair", 4, cv);
                            Logger.info("created budget pair" + budget + ":" + account);
                        }
                    }

                } catch (Exception e) {
                    Logger.error(e, "db-data budget validate create pair failed");
                }
            }
        }

    }

    /**
     * In-memory budget whose endDate is the inclusive last day: each constructor that reads stored
     * data subtracts 86400000 ms from the stored exclusive end.
     */
    public static final class BudgetRecord implements Serializable {
        public long key;
        public String budgetId;
        public String name;
        public long accountKey;
        public double amount;
        public double expenseAmount;
        public long startDate;
        public long endDate;
        public boolean succeed;
        public boolean ended;

        public BudgetRecord() {
        }

        /**
         * Needs the columns _id, id, account_id, amount, expenseAmount, startedDate, endDate,
         * succeed and ended; name is read only when the cursor has that column.
         */
        public BudgetRecord(Cursor cursor) {
            this.key = cursor.getLong(cursor.getColumnIndex("_id"));
            this.budgetId = cursor.getString(cursor.getColumnIndex("id"));
            if (cursor.getColumnIndex("name") >= 0) {
                this.name = cursor.getString(cursor.getColumnIndex("name"));
            }

            this.accountKey = cursor.getLong(cursor.getColumnIndex("account_id"));
            this.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            this.expenseAmount = cursor.getDouble(cursor.getColumnIndex("expenseAmount"));
            this.startDate = cursor.getLong(cursor.getColumnIndex("startedDate"));
            this.endDate = (long) cursor.getLong(cursor.getColumnIndex("endDate")) - 86400000;
            // Any nonzero stored value counts as true.
            this.succeed = cursor.getInt(cursor.getColumnIndex("succeed")) == 0 ? false : true;
            this.ended = cursor.getInt(cursor.getColumnIndex("ended")) == 0 ? false : true;
        }

        public BudgetRecord(BudgetRecord other) {
            this.key = other.key;
            this.budgetId = other.budgetId;
            this.name = other.name;
            this.accountKey = other.accountKey;
            this.amount = other.amount;
            this.expenseAmount = other.expenseAmount;
            this.startDate = other.startDate;
            this.endDate = other.endDate;
            this.succeed = other.succeed;
            this.ended = other.ended;
        }

        /**
         * Uses only the first account in the list, so the list must hold at least one MNAccount.
         */
        public BudgetRecord(MNBudgetWithAccounts budgetWithAccount) {
            this.key = budgetWithAccount.getBudget().getKey();
            this.budgetId = budgetWithAccount.getBudget().getId();
            this.name = budgetWithAccount.getBudget().getName();
            this.accountKey = ((MNAccount) budgetWithAccount.getAccounts().get(0)).getKey();
            this.amount = budgetWithAccount.getBudget().getAmount();
            this.expenseAmount = budgetWithAccount.getBudget().getExpenseAmount();
            this.startDate = budgetWithAccount.getBudget().getStartDate().getTime();
            this.endDate = budgetWithAccount.getBudget().getEndDate().getTime() - 86400000;
            this.succeed = budgetWithAccount.getBudget().getSucceed();
            this.ended = budgetWithAccount.getBudget().getEnded();
        }

        /**
         * Both bounds use the inclusive endDate.
         */
        public long[] getDateBounds() {
            return new long[]{this.startDate, this.endDate};
        }

        public Pair getDateRange() {
            return new Pair(this.startDate, this.endDate);
        }

        /**
         * Compares only the dates and the two amounts; key, ids, name and flags are ignored, and
         * the doubles must match exactly.
         */
        public boolean differsFrom(BudgetRecord other) {
            return this.startDate != other.startDate || this.endDate != other.endDate || this.amount != other.amount || this.expenseAmount != other.expenseAmount;
        }

        /**
         * Needs positive dates and a positive account key.
         */
        public boolean isValid() {
            return this.startDate > 0L && this.endDate > 0L && this.accountKey > 0L;
        }

        /**
         * Unboxes both members as Long, so the pair must hold Long values.
         */
        public boolean matchesRange(Pair range) {

            return this.startDate == (Long) range.first && this.endDate == (Long) range.second;
        }

        /**
         * Not the opposite of isValid: a record with a negative date is neither unset nor valid.
         */
        public boolean isUnset() {
            return this.startDate == 0L || this.endDate == 0L;
        }

        @Override
        public String toString() {
            // Multi-line summary that leaves out the dates and both flags.
            String formatted = String.format("(key: %d\nname: %s\nbudgetGoal:%f\nusedAmount:%f\nbudgetId:%s\naccountKey:%d)", this.key, this.name, this.amount, this.expenseAmount, this.budgetId, this.accountKey);

            return formatted;
        }
    }
}
