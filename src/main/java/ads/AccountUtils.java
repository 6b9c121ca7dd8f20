/*
 * Resolves account choices stored in settings preferences against AccountDao and repairs stale
 * values as it goes. getActiveAccount falls back to findFirst when the stored id is missing or no
 * longer found, and syncActiveAccount writes the resolved id back when it differs.
 * getSelectedAccounts drops stored ids that no longer resolve and falls back to the active
 * account.
 */
package ads;

import android.content.Context;

import app.util.SettingsPreferences;

import com.eldator.monny.android.model.AccountDao;
import com.eldator.monny.android.model.AccountDao.Account2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AccountUtils {
    public static Account2 getActiveAccount(Context ctx, AccountDao model) {
        Account2 account = null;
        String activeAccountId = SettingsPreferences.getString2(ctx, "SETTING_ACTIVE_ACCOUNT", null);
        if (activeAccountId != null) {
            account = model.findById(activeAccountId);
        }
        if (account == null) {
            account = model.findFirst();
        }
        return account;
    }

    public static Account2 syncActiveAccount(Context ctx, AccountDao model) {
        final Account2 activeAccount = AccountUtils.getActiveAccount(ctx, model);
        String activeId = SettingsPreferences.getString2(ctx, "SETTING_ACTIVE_ACCOUNT", null);
        // Example: stored id x was deleted and findFirst gives account a, so a is returned and its
        // externalId saved.
        if (!activeAccount.externalId.equals(activeId)) {
            SettingsPreferences.putString2(ctx, "SETTING_ACTIVE_ACCOUNT", activeAccount.externalId);
        }
        return activeAccount;
    }

    public static List getSelectedAccounts(Context ctx, AccountDao model) {
        Set<String> set = SettingsPreferences.getStringSet2(ctx, "SELECTED_ACCOUNTS", new HashSet<>());
        ArrayList<String> deprecated = new ArrayList<>();
        for (String extId : set) {
            Account2 account = model.findById(extId);
            if (account == null) {
                deprecated.add(extId);
            }
        }
        // Removal runs after the scan because removing from a set while iterating it with for-each
        // throws ConcurrentModificationException.
        for (String remove : deprecated) {
            set.remove(remove);
        }
        if (set.size() == 0) {
            final Account2 activeAccount = AccountUtils.getActiveAccount(ctx, model);
            set.add(activeAccount.externalId);
        }
        SettingsPreferences.putStringSet2(ctx, "SELECTED_ACCOUNTS", set);
        // The returned list follows the set's iteration order.
        return new ArrayList(set);
    }
}
