/*
 * Shows account information in a TextView. Each bind method reads the account count and account
 * state from the activity, then shows either plain text or a name with a drop-down arrow. Clicking
 * the arrow opens an AccountListFragment through one of the static open methods. The activity must
 * implement ComponentProvider, whose getAccountRepository supplies the FragmentNavigator that adds
 * the fragment. Activity and view are weak references, so the instance methods do nothing once the
 * one they need has been collected.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.ui.ComponentProvider;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.AccountListFragment;
import com.eldator.monny.android.model.AccountDao.Account2;

import java.lang.ref.WeakReference;
import java.util.List;

public class AccountLabelBinder {

    public final WeakReference<Activity> activityRef;
    public final WeakReference<TextView> viewRef;

    public AccountLabelBinder(Activity activity, TextView view) {
        activityRef = new WeakReference<>(activity);
        viewRef = new WeakReference<>(view);
    }

    public void hide() {
        TextView view = viewRef.get();
        if (view == null) return;
        view.setVisibility(View.GONE);
    }

    /**
     * Clears the arrow drawable and the click listener, so a view previously set up by
     * showClickableText becomes plain, non-clickable text.
     */
    public void showText(String text) {
        TextView view = viewRef.get();
        if (view == null) return;

        view.setVisibility(View.VISIBLE);
        view.setText(text);
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        view.setOnClickListener(null);
    }

    /**
     * drawableResId goes on the end side; the zeros mean no drawable on the other sides.
     */
    public void showClickableText(String text, int drawableResId, View.OnClickListener listener) {
        TextView view = viewRef.get();
        if (view == null) return;

        view.setVisibility(View.VISIBLE);
        view.setText(text);
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
        view.setOnClickListener(listener);
    }

    public static void openAddAccount(FragmentNavigator navigator, View v) {
        AccountListFragment f = new AccountListFragment();
        navigator.addFragment(f, null);
    }

    public static void openAccountSettings(ComponentProvider provider, View v) {
        AccountListFragment f = new AccountListFragment();
        provider.getAccountRepository().addFragment(f, null);
    }

    /**
     * Unlike the other open methods, this one guards its inputs: a null fragment or a null
     * provider opens nothing. The receiver is set before the fragment is added under the tag
     * EditingEntryAccountPicker, so it is already attached when addFragment runs the transaction.
     */
    public static void openEditAccount(long id, ComponentProvider provider, AccountListFragment.OnAccountSelectedListener receiver, View v) {
        AccountListFragment f = AccountListFragment.newInstanceForAccount(id);
        if (f != null && provider != null) {
            f.setListener(receiver);
            provider.getAccountRepository().addFragment(f, "EditingEntryAccountPicker");
        }
    }

    public static void openAccountPicker(ComponentProvider provider, View v) {
        AccountListFragment f = AccountListFragment.newInstanceMultiSelect();
        provider.getAccountRepository().addFragment(f, null);
    }

    /* ---------------- Binding methods ---------------- */

    public void bindActiveAccount() {
        Activity activity = activityRef.get();
        if (activity == null) return;
        // Throws ClassCastException when the activity does not implement ComponentProvider; the
        // other bind methods have the same requirement.
        ComponentProvider provider = (ComponentProvider) activity;
        int mode = provider.getModelRegistry().getAccountModel().countAccounts();
        // Both branches read account.name, so an active account must exist here.
        Account2 account =provider.getBudgetRepository().getActiveAccount();

        // A count of exactly 1 shows the name plainly; a count of 0 or more than 1 shows it with
        // the arrow and a click handler.
        if (mode == 1) {
            showText(account.name);
        } else {
            FragmentNavigator navigator = provider.getAccountRepository();
            showClickableText(
                    account.name,
                    R.drawable.ic_arrow_drop_down_black_24dp,
                    v -> openAddAccount(navigator, v)
            );
        }
    }

    public void bindTitle(String title) {
        Activity activity = activityRef.get();
        if (activity == null) return;

        ComponentProvider provider = (ComponentProvider) activity;
        int mode = provider.getModelRegistry().getAccountModel().countAccounts();

        // With any count other than 1, the title argument is ignored and the active account's name
        // is shown instead.
        if (mode == 1) {
            showText(title);
        } else {
            Account2 account =provider.getBudgetRepository().getActiveAccount();
            showClickableText(
                    account.name,
                    R.drawable.ic_arrow_drop_down_black_24dp,
                    v -> openAccountSettings(provider, v)
            );
        }
    }

    public void bindEntryAccount(String title, long accountId, AccountListFragment.OnAccountSelectedListener receiver) {
        Activity activity = activityRef.get();
        if (activity == null) return;

        ComponentProvider provider = (ComponentProvider) activity;
        int mode = provider.getModelRegistry().getAccountModel().countAccounts();

        if (mode == 1) {
            showText(title);
        } else {
            // Without a positive id or a matching account, the method returns before touching the
            // view, so the view keeps whatever it last displayed.
            Account2 a = null;
            if (accountId > 0) {
                a = provider.getModelRegistry().getAccountModel().findByKey(accountId);
            }
            final Account2 account = a;
            if (a == null) return;

            showClickableText(
                    account.name,
                    R.drawable.ic_arrow_drop_down_black_24dp,
                    v -> openEditAccount(accountId, provider, receiver, v)
            );
        }
    }

    public void bindSelectedAccounts(String title) {
        Activity activity = activityRef.get();
        if (activity == null) return;

        ComponentProvider provider = (ComponentProvider) activity;
        int mode = provider.getModelRegistry().getAccountModel().countAccounts();

        if (mode == 1) {
            showText(title);
        } else {
            List accounts = provider.getBudgetRepository().getSelectedAccounts();
            String txt = "Multi. Acounts";
            // Example: one selected id that resolves shows that account's name, and one that no
            // longer resolves shows the first account's name. Zero or several ids keep the fixed
            // multi-account label.
            if (accounts.size() == 1) {
                Account2 account = provider.getModelRegistry().getAccountModel().findById((String) accounts.get(0));
                if (account != null) {
                    txt = account.name;
                } else {
                    Account2 whatever = provider.getModelRegistry().getAccountModel().findFirst();
                    txt = whatever.name;
                }
            }

            showClickableText(
                    txt,
                    R.drawable.ic_arrow_drop_down_black_24dp,
                    v -> openAccountPicker(provider, v)
            );
        }
    }
}
