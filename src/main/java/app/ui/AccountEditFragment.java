/*
 * Shows a form for creating a new account or editing an existing one, with its name, currency,
 * start date and cover photo. The account key, name, creation time and currency come in as
 * arguments from newInstance and are read in onCreate. They are read again from the saved state in
 * onActivityCreated and written back in onSaveInstanceState under the same four keys. Once the
 * billing view model reports ready, populateFields hides the activate button where it has no use,
 * subscribes to the reporter's currency channel and loads the stored cover. An accountId above
 * zero means edit mode and decides which buttons show and whether saving updates or inserts.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.account.dao.UserStore;
import app.dialog.ConfirmDialogFragment;
import app.util.AppUtilsKt;
import app.util.DateFormatUtils;
import app.util.MoneyFormatter;
import app.util.ToolbarViews;

import ads.AnalyticsTracker;

import com.eldator.monny.android.R;
import com.eldator.monny.android.model.AccountDao;

import logging.Logger;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;

public class AccountEditFragment
        extends PhotoImportFragment {

    /**
     * Key of the account being edited; -1, or any value at or below zero, marks an account that
     * has not been inserted yet, and saveAccount replaces it with the key returned by
     * insertAccount.
     */
    public long accountId = -1;

    /**
     * Cover photo imported during this session; it survives view recreation so onCreateView can
     * show it again, and saveAccount writes it only when it is non-null.
     */
    public Bitmap photoBitmap;

    public ImageView photoView;

    public EditText nameField;
    public TextView dateView;
    public TextView currencyView;

    public TextView saveButton;

    /**
     * Values from the arguments or saved state; they fill the form only when accountId is above
     * zero, and saveAccount reads the form views instead of these.
     */
    public String accountName;
    public long createdDate;
    public String currency;

    /**
     * Toolbar owned by the activity; the save button is added to it in each onCreateView, so
     * onDestroyView has to remove it again.
     */
    public Toolbar toolbar;

    public AccountEditFragment() {
        super();
    }

    /**
     * The bundle keys here must match the ones restoreState reads and onSaveInstanceState writes.
     */
    public static AccountEditFragment newInstance(long keyId, long createdTime, String currency,
                                                  String accountName) {
        AccountEditFragment fragment = new AccountEditFragment();
        Bundle arg = new Bundle();
        arg.putLong("KeyId", keyId);
        arg.putString("AccountBookName", accountName);
        arg.putLong("CreatedDate", createdTime);
        arg.putString("Currency", currency);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreate has read the arguments, so values saved on recreation take
        // precedence; a null bundle leaves the argument values in place.
        restoreState(savedInstanceState);

        // populateFields needs the data source and the active account, so it waits for the status
        // data and runs again on every later emission while the view lives.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(),
                (Boolean ready) -> onReadyChanged(ready));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newbook, container, false);

        // A new account shows the default currency code; edit mode overwrites it below with the
        // stored currency.
        String defaultCurrency = AppUtilsKt.getDefaultCurrencyCode();

        nameField = (EditText) view.findViewById(R.id.newbook_name);
        dateView = (TextView) view.findViewById(R.id.newbook_date);
        currencyView = (TextView) view.findViewById(R.id.newbook_currency);
        currencyView.setText(defaultCurrency);

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        saveButton = ToolbarViews.createSaveButton(getActivity());
        saveButton.setOnClickListener(view1 -> {
            saveAccount();
        });

        // The button sits on the activity toolbar rather than in this layout, which is why
        // onDestroyView removes it.
        toolbar.addView(saveButton);

        view.findViewById(R.id.newbook_currencySelectField).setOnClickListener(view1 -> {
            chooseCurrency();
        });

        view.findViewById(R.id.newbook_add_photo).setOnClickListener(v -> {
            AnalyticsTracker.logEvent("Manage Account", "Update Image");
            showImportDialog();
        });

        // Makes this account the active one and leaves the screen; the button is hidden for
        // unsaved accounts, and selectAccount also ignores keys at or below zero.
        view.findViewById(R.id.active_button).setOnClickListener(v -> {
            selectAccount(accountId);
            getNavigator().getFragmentManager().popBackStack();
        });

        View deleteButton = view.findViewById(R.id.newbook_delete_account);
        deleteButton.setOnClickListener(view1 -> {
            onDeleteClick(view1);
        });

        View clearButton = view.findViewById(R.id.newbook_clear_account);
        clearButton.setOnClickListener(view1 -> {
            onClearClick(view1);
        });

        photoView = (ImageView) view.findViewById(R.id.newbook_bg_image);
        // After view recreation the photo chosen earlier is shown again without being decoded a
        // second time.
        if (photoBitmap != null) photoView.setImageBitmap(photoBitmap);

        // Example: accountId 12 fills the name, the formatted creation date and the stored
        // currency and shows the clear button, while -1 hides delete and clear and blanks the
        // date.
        if (accountId > 0) {
            nameField.setText(accountName);
            String dateTime = DateFormatUtils.formatDateTime(getContext(), createdDate);
            dateView.setText(String.format(getString(R.string.account_start_date), dateTime));
            currencyView.setText(currency);
            clearButton.setVisibility(View.VISIBLE);

        } else {
            deleteButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            dateView.setText("");
        }

        // An account that has not been saved yet cannot be made active.
        if (accountId <= 0) {
            view.findViewById(R.id.active_button).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Drops the currency channel that populateFields registered; the null check covers a host
        // without a reporter.
        if (getReporter() != null)
            getReporter().remove("currency");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        toolbar.removeView(saveButton);

        AppUtilsKt.hideKeyboard(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen name follows the mode: accountId 5 logs Edit Account, and -1 logs Create New
        // Account.
        AnalyticsTracker.logScreenView(accountId > 0 ? "Edit Account" : "Create New Account",
                this.getClass().getSimpleName());

        // Pans the window instead of resizing it while the keyboard is up.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("KeyId", accountId);
        outState.putString("AccountBookName", accountName);
        outState.putLong("CreatedDate", createdDate);
        outState.putString("Currency", currency);
    }

    @Override
    public void onPhotoReady(String photoPath) {
        // Decodes the imported file at full size; the bitmap stays on the fragment and only
        // reaches the database when saveAccount runs.
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        photoView.setImageBitmap(bitmap);
        photoBitmap = bitmap;
    }

    /**
     * Copies the four values out of a bundle; a missing key gives -1 for the id, 0 for the date
     * and null for the strings. It is called twice: with the arguments in onCreate and with the
     * saved state in onActivityCreated.
     */
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            accountId = savedInstanceState.getLong("KeyId", -1);
            accountName = savedInstanceState.getString("AccountBookName");
            createdDate = savedInstanceState.getLong("CreatedDate");
            currency = savedInstanceState.getString("Currency");
        }
    }


    private void onReadyChanged(Boolean aBoolean) {
        populateFields(aBoolean);
    }

    /**
     * Receives each value posted to the reporter's currency channel; only the label changes here,
     * and saveAccount later reads the currency back from it.
     */
    private void showCurrency(String currency) {
        currencyView.setText(currency);
    }

    private void onDeleteClick(View v) {
        confirmDeleteAccount();
    }

    private void onClearClick(View v) {
        confirmClearRecords();
    }

    /**
     * An empty name only shows a toast and keeps the screen open; otherwise the name and currency
     * are taken from the views, not from the restored fields.
     */
    public final void saveAccount() {
        if (nameField.length() == 0) {

            Toast.makeText(getActivity(), getString(R.string.create_account_error_name_empty),
                    Toast.LENGTH_LONG).show();
        } else {
            AccountDao dao = new AccountDao();
            // Only the insert branch uses the user id.
            String userId = UserStore.findUserId();

            if (accountId > 0) {
                AnalyticsTracker.logEvent("Manage Account", "Save Account", "Update");
                dao.updateAccount(accountId,
                        nameField.getText().toString(),
                        currencyView.getText().toString());

                // If the edited account is the active one, it is reloaded, set active again and
                // used to set up the money formatter, so a changed currency takes effect at once;
                // editing any other account skips this.
                boolean refresh = accountId == getAdConfig().getActiveAccount().key;
                if (refresh) {
                    AccountDao.Account2 accountObj =
                            getDataSource().getAccountModel().findByKey(accountId);
                    getAdConfig().setActiveAccount(accountObj);
                    MoneyFormatter.INSTANCE.setup(getActivity(), accountObj);
                }
            } else {
                AnalyticsTracker.logEvent("Manage Account", "Save Account", "New");
                // The new key replaces -1, so the cover image below is stored under the account
                // that was just inserted.
                accountId = dao.insertAccount(nameField.getText().toString(), userId,
                        currencyView.getText().toString());
            }

            // The cover is written only when a photo was imported in this session; otherwise the
            // stored cover is left alone.
            if (photoBitmap != null) {
                dao.updateCoverImage(accountId, photoBitmap);
            }

            getNavigator().getFragmentManager().popBackStack();
        }
    }

    /**
     * Sets the given account as active and sets up money formatting from it; keys at or below zero
     * are ignored. Hiding the activate button afterwards requires the view to exist.
     */
    public final void selectAccount(long accountId) {
        if (accountId <= 0) return;

        AnalyticsTracker.logEvent("Manage Account", "Select Account", "2");

        AccountDao.Account2 accountObj =
                getDataSource().getAccountModel().findByKey(accountId);
        getAdConfig().setActiveAccount(accountObj);
        MoneyFormatter.INSTANCE.setup(getActivity(), accountObj);

        getView().findViewById(R.id.active_button).setVisibility(View.GONE);
    }

    /**
     * Called on each billing status emission; false, or a fragment with no activity, does nothing.
     */
    public final void populateFields(boolean ready) {

        if (ready) {
            if (getActivity() != null) {

                // The activate button has no use for an unsaved account or for the account that is
                // already active.
                if (accountId <= 0 || accountId == getAdConfig().getActiveAccount().key) {
                    getView().findViewById(R.id.active_button).setVisibility(View.GONE);
                }

                // Registers the currency channel and observes it for the view's lifetime;
                // onDestroy removes it again.
                getReporter().register("currency");
                getReporter().get("currency")
                        .observe(getViewLifecycleOwner(), (Object o) -> showCurrency((String) o));

                // A photo imported in this session takes priority, so the stored cover is loaded
                // only when none was picked; a null byte array leaves the image view as it is.
                if (photoBitmap == null) {
                    byte[] bytes = getDataSource().getAccountModel().loadCoverImage(accountId);

                    if (bytes != null) {
                        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        photoView.setImageBitmap(bitmap);
                    }
                }

                if (accountId > 0) {
                    getAnalytics().bindTitle(getString(R.string.edit_account));
                } else {
                    getAnalytics().bindTitle(getString(R.string.new_account));
                }
            }
        }
    }

    /**
     * Asks before clearing records and offers three choices: clear, open the data center to export
     * first, or cancel. Only the positive button calls clearRecords.
     */
    public final void confirmClearRecords() {
        AnalyticsTracker.logEvent("Manage Account", "Reset", "Begin");

        final ConfirmDialogFragment deleteFragment = ConfirmDialogFragment.newThreeButtonDialog(
                getString(R.string.clearrecord), getString(R.string.clearrecordmsg),
                getString(R.string.clearrecord),
                getString(R.string.goexport), getString(R.string.cancel),
                new ConfirmDialogFragment.ButtonListener() {
                    @Override
                    public void onPositiveClicked() {
                        clearRecords();
                    }

                    @Override
                    public void onNeutralClicked() {
                        AnalyticsTracker.logEvent("Manage Account", "Reset", "Go Export");

                        DataCenterFragment exportFragment = new DataCenterFragment();
                        getNavigator().addFragment(exportFragment, "DataCenterFragment");
                    }

                    @Override
                    public void onNegativeClicked() {
                        AnalyticsTracker.logEvent("Manage Account", "Reset", "Cancel");
                    }
                });
        deleteFragment.show(getFragmentManager(), "ConfirmClearRecords");
    }

    /**
     * Opens the currency list on top of this screen.
     */
    public final void chooseCurrency() {
        AnalyticsTracker.logEvent("Manage Account", "Change Currency", "Begin");

        CurrencyListFragment fragment = new CurrencyListFragment();
        getNavigator().addFragment(fragment, null);
    }

    /**
     * Same three-button flow as confirmClearRecords, except that the positive button deletes the
     * whole account.
     */
    public final void confirmDeleteAccount() {
        AnalyticsTracker.logEvent("Manage Account", "Delete", "Begin");

        final ConfirmDialogFragment deleteFragment = ConfirmDialogFragment.newThreeButtonDialog(
                getString(R.string.delbook), getString(R.string.delbookmsg),
                getString(R.string.delete),
                getString(R.string.goexport), getString(R.string.cancel),
                new ConfirmDialogFragment.ButtonListener() {
                    @Override
                    public void onPositiveClicked() {
                        deleteAccount();
                    }

                    @Override
                    public void onNeutralClicked() {
                        AnalyticsTracker.logEvent("Manage Account", "Delete", "Go Export");

                        DataCenterFragment exportFragment = new DataCenterFragment();
                        getNavigator().addFragment(exportFragment, "DataCenterFragment");
                    }

                    @Override
                    public void onNegativeClicked() {
                        AnalyticsTracker.logEvent("Manage Account", "Delete", "Cancel");
                    }
                });

        deleteFragment.show(getFragmentManager(), "ConfirmDeleteBook");
    }

    /**
     * Logs the entry count before and after the delete, then shows a Done or Error dialog
     * depending on the result; this screen stays open afterwards.
     */
    public final void clearRecords() {
        AnalyticsTracker.logEvent("Manage Account", "Reset", "Reset");

        Logger.debug("before delete : " + AccountDao.countEntries(accountId));

        // A false result selects the error dialog below.
        boolean rt = AccountDao.deleteRelatedRecords(accountId);

        Logger.debug("after delete : " + AccountDao.countEntries(accountId));

        ConfirmDialogFragment result = rt
                ? ConfirmDialogFragment.newOneButtonDialog(null, getString(R.string.done),
                getString(R.string.ok), null)
                : ConfirmDialogFragment.newOneButtonDialog(null, getString(R.string.error),
                getString(R.string.ok), null);

        result.show(getFragmentManager(), "clear_or_delete_completed");
    }

    /**
     * Refuses to delete the last remaining account. When the account being deleted is the active
     * one, another account is made active first so an active account remains.
     */
    public final void deleteAccount() {
        // Without a data source or an account model, nothing happens.
        if (getDataSource() == null || getDataSource().getAccountModel() == null) return;

        AccountDao dao = getDataSource().getAccountModel();

        // Example: with one account the count is 1 and only the error dialog shows; with three
        // accounts the deletion goes ahead.
        if (dao.countAccounts() <= 1) {
            ConfirmDialogFragment.newOneButtonDialog(getString(R.string.error),
                    getString(R.string.delete_last_account), getString(R.string.ok),
                    null).show(getFragmentManager(), "delete_last_account");

        } else {
            AnalyticsTracker.logEvent("Manage Account", "Delete", "Delete");

            Logger.debug("before delete : " + AccountDao.countEntries(accountId));

            // The first other account in listSimpleAccounts order becomes active; if removing this
            // key leaves the list empty, the error dialog shows and nothing is deleted.
            if (accountId == getAdConfig().getActiveAccount().key) {
                List<AccountDao.SimpleAccountData> accounts = dao.listSimpleAccounts();

                Iterator<AccountDao.SimpleAccountData> iterator = accounts.iterator();
                // Removes every entry with this key through the iterator, so the list can shrink
                // during the loop.
                while (iterator.hasNext()) {
                    AccountDao.SimpleAccountData data = iterator.next();
                    if (data.key == accountId) iterator.remove();
                }
                if (accounts.size() > 0) {
                    AccountDao.SimpleAccountData newAccount = accounts.get(0);
                    selectAccount(newAccount.key);

                } else {
                    ConfirmDialogFragment.newOneButtonDialog(getString(R.string.error),
                            getString(R.string.delete_last_account), getString(R.string.ok),
                            null).show(getFragmentManager(), "delete_last_account");
                    return;
                }
            }

            // Runs in both the active and the inactive case, after any switch of the active
            // account.
            AccountDao.deleteAccount(accountId);

            Logger.debug("after delete : " + AccountDao.countEntries(accountId));

            getNavigator().getFragmentManager().popBackStack();
        }
    }
}
