package com.eldator.monny.android.model.db;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.account.dao.ChartRepository;
import app.account.dao.RecordStore;
import app.account.dao.Transformer;
import app.dao.BudgetAccountPairDao;
import app.dao.CategoryDao;
import app.dao.GroupRepository;
import app.dao.InvoiceDao;
import app.dao.SavingAccountRelationDao;
import app.dao.SavingDao;
import app.dao.StatisticsDao;

import db.Database;
import model.CategoryType;

/**
 * The Room database over monny_android.sqlite, version 4. AppDatabase_Impl holds the schema and
 * builds the DAOs; the legacy table helpers share the same file through appDao().getDatabase().
 */
public abstract class AppDatabase extends RoomDatabase {

    public abstract ChartRepository chartRepository();

    public abstract BudgetAccountPairDao budgetAccountPairDao();

    public abstract RecordStore recordStore();

    public abstract CategoryDao categoryDao();

    public abstract GroupRepository groupRepository();

    public abstract StatisticsDao statisticsDao();

    public abstract InvoiceDao invoiceDao();

    public abstract SavingAccountRelationDao savingAccountRelationDao();

    public abstract SavingDao savingDao();

    public abstract Transformer transformer();

    public AppDao appDao() {
        return new AppDao();
    }

    /**
     * Opening the writable database runs Room's create, migration or validation step.
     */
    public final class AppDao {
        public Database getDatabase() {
            return new Database(getOpenHelper().getWritableDatabase());
        }

        public void touch() {
            getOpenHelper().getWritableDatabase();
        }
    }

    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // The one user row stays: a restore updates it (UserStore.importRecord). So does the
            // transfer category that the first-run data and migration 1 to 2 add: backups leave it out.
            for (String table : new String[]{"MNAccount", "MNEntry", "MNRecurringEntry", "MNBudget",
                    "MNBudgetAccountPair", "MNDescriptionHistory", "MNInvoice", "MNSaving", "MNSavingAccountRelation"}) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            db.execSQL("DELETE FROM `MNCategory` WHERE categoryType <> ?", new Object[]{CategoryType.Transfer.getValue()});
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * Runs a script of several statements: execSQL runs one statement, so the script is cut at
     * each ';' after dropping the '--' comments.
     */
    public static void execute(String script, SupportSQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        for (String line : script.split("\n")) {
            int comment = line.indexOf("--");
            sql.append(comment < 0 ? line : line.substring(0, comment)).append('\n');
        }
        for (String statement : sql.toString().split(";")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
    }
}
