package app.data;

import com.eldator.monny.android.model.AccountDao;

import app.account.dao.CategoryTable;
import app.account.dao.UserStore;
import db.Database;

/**
 * The rows a new database needs before any screen reads it: the user row, the main account and
 * the default categories (income 0 "income", expenses 1-14 "cat1".."cat14" with the first default
 * icons, and the transfer category that migration 1 to 2 adds to older databases). Call it once
 * after DatabaseManager.getOrCreate; each part writes only what is missing.
 */
public final class FirstRunData {

    public static void seed() {
        Database db = DatabaseManager.sharedDao;
        new UserStore(db).getOrCreateUser();
        new AccountDao(db).getOrCreateMainAccount(null);
        CategoryTable categories = new CategoryTable(db);
        if (categories.isEmpty()) {
            categories.insertCategory(0, 0, 1, "categoryiconincome", "income", null);
            for (int i = 1; i <= 14; i++) {
                categories.insertCategory(1, i, i, PeriodLabels.categoryIconNames[i - 1], "cat" + i, null);
            }
            categories.insertCategory(2, 1, 1, "categoryicontransfer", "category_transfer", null);
            CategoryTable.clearCache();
        }
    }
}
