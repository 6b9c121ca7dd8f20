/*
 * Holds the active account and the selected accounts in memory, persists both to settings
 * preferences, and caches a MoneyFormatter for the first selected account. The constructor loads
 * both through AccountUtils and maps the selected external ids to numeric keys.
 * setSelectedAccounts redoes that mapping so selectedIds follows selectedAccounts, and
 * setActiveAccount narrows the selection to its account. A collected AccountDao makes
 * getAccountState and the setters throw IllegalStateException; a collected Context skips
 * persisting.
 */
package ads;

import android.content.Context;

import app.util.MoneyFormatter;
import app.util.SettingsPreferences;

import com.eldator.monny.android.model.AccountDao;
import com.eldator.monny.android.model.AccountDao.Account2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Single source of truth for active account & selected accounts. */
public final class AccountSession {

  public final WeakReference<Context> contextRef;
  public final WeakReference<AccountDao> accountModelRef;

  public Account2 activeAccount;
  public List selectedAccounts;
  public Long[] selectedIds = null;

  /**
   * Matched only on the first selected key and never cleared when the selection changes; the key
   * comparison alone decides whether it is reused.
   */
  public MoneyFormatter cachedAccountState;

  public AccountSession(Context ctx, AccountDao model) {
    contextRef = new WeakReference<>(ctx);
    accountModelRef = new WeakReference<>(model);
    // synced active account.
    activeAccount = AccountUtils.syncActiveAccount(ctx, model);
    selectedAccounts = AccountUtils.getSelectedAccounts(ctx, model);
    selectedIds = model.findKeysByIds(selectedAccounts);

  }

  public static long getActiveAccountId(Context ctx, AccountDao model) {
    return AccountUtils.syncActiveAccount(ctx, model).key;
  }

  /** Returns the formatter for the first selected account, reusing the cached one when it matches. */
  public MoneyFormatter getAccountState() {
    if (selectedIds == null || selectedIds.length <= 0) {
      return MoneyFormatter.INSTANCE;
    }

    AccountDao model = accountModelRef.get();
    if (model == null) {
      throw new IllegalStateException("invalid account repo");
    }

    Context ctx = contextRef.get();
    if (ctx == null) {
      return MoneyFormatter.INSTANCE;
    }
    // return cache
    if (cachedAccountState != null && (selectedIds[0] == cachedAccountState.accountId)) {
      return cachedAccountState;
    }

    Account2 primaryAccount = model.findByKey(selectedIds[0]);
    MoneyFormatter format = new MoneyFormatter();
    format.setup(ctx, primaryAccount);
    cachedAccountState = format;
    return format;
  }

  public Account2 getActiveAccount() {
    return activeAccount;
  }

  public List getSelectedAccounts() {
    return selectedAccounts;
  }

  public Long[] getSelectedIds() {
    return selectedIds;
  }

  // ---- mutation ----

  public void setActiveAccount(Account2 account) {
    AccountDao model = accountModelRef.get();
    if (model == null) {
      throw new IllegalStateException("invalid account repo");
    }
    if (!model.exists(account)) {
      throw new IllegalArgumentException("invalid account or null account detected");
    }
    activeAccount = account;

    Context ctx = contextRef.get();
    // Without a context the active account still changes, but neither the preference nor the
    // selection is updated.
    if (ctx != null) {
      SettingsPreferences.putString2(ctx, "SETTING_ACTIVE_ACCOUNT", account.externalId);
      List list = new ArrayList();
      list.add(account.externalId);
      setSelectedAccounts(list);
    }
  }

  public void setSelectedAccounts(List accounts) {
    AccountDao model = accountModelRef.get();
    if (model == null) {
      throw new IllegalStateException("invalid account repo");
    }
    selectedAccounts = accounts;
    selectedIds = model.findKeysByIds(accounts);

    Context ctx = contextRef.get();
    if (ctx != null) {
      // Stored as a set, so duplicates and list order are not kept in preferences, even though the
      // in-memory list keeps them.
      SettingsPreferences.putStringSet2(ctx, "SELECTED_ACCOUNTS", new HashSet(accounts));
    }
  }
}
