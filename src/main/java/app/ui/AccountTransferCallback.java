/*
 * Moves the recurring entry held by a CreateRecurringFragment to another account once the user
 * confirms. It shows a snackbar for success or failure, and the other two buttons do nothing.
 */
package app.ui;

import com.eldator.monny.android.R;

import app.dialog.ConfirmDialogFragment;

public class AccountTransferCallback implements ConfirmDialogFragment.ButtonListener {

    private final CreateRecurringFragment fragment;
    private final long accountKey;

    public AccountTransferCallback(CreateRecurringFragment fragment, long accountKey) {
        this.fragment = fragment;
        this.accountKey = accountKey;
    }

    @Override
    public void onPositiveClicked() {
        // The item's in-memory account key is changed only after the model reports success, so a
        // failed transfer leaves it on its old account.
        if (fragment.getDataSource().getCategoryModel().transferToAccount(fragment.item, accountKey)) {
            fragment.item.accountKey = accountKey;
            fragment.showSnackbar(fragment.getString(R.string.transfer_completed), -1);
        } else {
            fragment.showSnackbar(fragment.getString(R.string.recurring_error_transfer_account_failed), -1);
        }
    }

    @Override
    public void onNeutralClicked() {
    }

    @Override
    public void onNegativeClicked() {
    }
}
