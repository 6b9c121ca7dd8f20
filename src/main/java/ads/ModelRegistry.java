/*
 * Lazily creates and caches one instance of each model, all built on the Database passed to the
 * constructor. Each getter constructs its model on first call and returns that same object
 * afterwards, so callers of one registry share state.
 */
package ads;

import app.account.dao.CategoryTable;
import app.account.dao.DescriptionHistoryTable;
import app.account.dao.EntryTable;
import app.account.dao.RecurringEntryStore;
import app.account.dao.UserStore;

import com.eldator.monny.android.model.AccountDao;
import com.eldator.monny.android.model.BudgetModel;

import db.Database;

public class ModelRegistry {

    public final Database appContext;
    public AccountDao accountModel;

    /**
     * Public and mutable: a value assigned directly is what the getter returns, since the getter
     * only constructs when the field is null.
     */
    public CategoryTable summaryModel;
    public DescriptionHistoryTable transactionModel;
    public EntryTable reportModel;
    public RecurringEntryStore categoryModel;
    public UserStore statsModel;
    public BudgetModel budgetModel;

    /**
     * Creates no models; construction waits for the first getter call.
     */
    public ModelRegistry(Database appContext) {
        this.appContext = appContext;
    }

    public AccountDao getAccountModel() {
        if (accountModel == null) {
            accountModel = new AccountDao(appContext);
        }
        return accountModel;
    }

    public BudgetModel getBudgetModel() {
        if (budgetModel == null) {
            budgetModel = new BudgetModel(appContext);
        }
        return budgetModel;
    }

    public CategoryTable getSummaryModel() {
        if (summaryModel == null) {
            summaryModel = new CategoryTable(appContext);
        }
        return summaryModel;
    }

    public DescriptionHistoryTable getTransactionModel() {
        if (transactionModel == null) {
            transactionModel = new DescriptionHistoryTable(appContext);
        }
        return transactionModel;
    }

    public EntryTable getReportModel() {
        if (reportModel == null) {
            reportModel = new EntryTable(appContext);
        }
        return reportModel;
    }

    public RecurringEntryStore getCategoryModel() {
        if (categoryModel == null) {
            categoryModel = new RecurringEntryStore(appContext);
        }
        return categoryModel;
    }

    public UserStore getStatsModel() {
        if (statsModel == null) {
            statsModel = new UserStore(appContext);
        }
        return statsModel;
    }
}
