/*
 * Lists accounts for picking in one of three modes, set by the arguments or saved state. Mode 0
 * makes the tapped account the active one, mode 1 reports the tapped key to an
 * OnAccountSelectedListener, and mode 2 toggles a same-currency set that is stored on save or
 * confirm. The list is built only after the billing status LiveData reports true; setupToolbar
 * then creates the adapter, loads accounts through refreshAccounts and sets the toolbar title.
 * Taps travel from the view holder through the adapter's onKey to this fragment's onItemClick. The
 * adapter shares the fragment's selectedAccounts list, so changes made here show up on the next
 * bind.
 */
package com.eldator.monny.android.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import ads.AccountSession;

import app.dialog.ItemClickListener;
import app.dialog.PasscodeKeyListener;
import app.util.MoneyFormatter;

import com.eldator.monny.android.R;
import com.eldator.monny.android.model.AccountDao.Account2;
import com.eldator.monny.android.model.AccountDao.SimpleAccountData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class AccountListFragment extends BaseAdFragment
    implements ItemClickListener {

  /**
   * Bundle keys shared by the factories, onSaveInstanceState and restoreState.
   */
  private static final String SELECTED_ACCOUNT_KEY = "SelectedAccountKey";
  private static final String SELECTION_MODE_KEY = "SelectionMode";
  private static final int SELECTION_MODE_NONE = 0;
  private static final int SELECTION_MODE_ONLY_ONE = 1;
  private static final int SELECTION_MODE_MULTI_SELECT = 2;

  /**
   * -1 means no specific account was requested.
   */
  public long selectedKey = -1;
  public int selectionMode = 0;
  public OnAccountSelectedListener listener;
  public RecyclerView recyclerView;
  public List<SimpleAccountData> accounts = new ArrayList<>();
  /**
   * This same list object is handed to the adapter. It is only changed in place, never reassigned,
   * so the fragment and the adapter see the same selection.
   */
  public List<SimpleAccountData> selectedAccounts = new ArrayList<>();

  /**
   * Hold the selected account's key (not its id) and its name, as found by refreshAccounts.
   * Outside multi-select the name becomes the toolbar title.
   */
  public long selectedAccountId;
  public String selectedAccountName;
  public AccountAdapter accountAdapter;

  public interface OnAccountSelectedListener {
    void onAccountSelected(long accountId);
  }

  public static class AccountAdapter extends ListAdapter<SimpleAccountData, AccountViewHolder>
      implements PasscodeKeyListener {
    public ItemClickListener listener;
    /**
     * A negative value makes isSelected compare against the active account instead.
     */
    public long selectedAccountKey;
    public List<SimpleAccountData> selectedAccounts;
    public int selectionMode;
    public AccountSession accountStore;

    public AccountAdapter(ItemClickListener listener, int selectionMode, AccountSession account,
        long selectedKey, List<SimpleAccountData> selectedAccounts) {
      // Rows count as the same item when name and currency match, and the key decides whether
      // their contents changed. So an account with a new key but the same name and currency
      // rebinds the existing row.
      super(new DiffUtil.ItemCallback<SimpleAccountData>() {
        @Override public boolean areItemsTheSame(SimpleAccountData oldItem,
            SimpleAccountData newItem) {
          return haveSameNameAndCurrency(oldItem, newItem);
        }

        @Override public boolean areContentsTheSame(SimpleAccountData oldItem,
            SimpleAccountData newItem) {
          return haveSameKey(oldItem, newItem);
        }

        public boolean haveSameNameAndCurrency(SimpleAccountData oldItem,
            SimpleAccountData newItem) {
          return oldItem.matchesNameAndCurrency(newItem);
        }

        public boolean haveSameKey(SimpleAccountData oldItem, SimpleAccountData newItem) {
          return oldItem.key == newItem.key;
        }
      });
      this.listener = listener;
      this.selectionMode = selectionMode;
      this.selectedAccounts = selectedAccounts;
      this.accountStore = account;
      this.selectedAccountKey = selectedKey;
    }

    @Override public void onKey(View view, int selectedPosition) {
      // NO_POSITION comes from a holder that is no longer tied to a position, such as during a
      // removal; those clicks are ignored.
      if (listener != null && selectedPosition != RecyclerView.NO_POSITION) {
        SimpleAccountData item = getItem(selectedPosition);
        listener.onItemClick(item, view);
      }
    }

    /**
     * Example: with selectedAccountKey 5, only key 5 counts as selected; with -1, the key of the
     * active account from accountStore is compared instead.
     */
    public final boolean isSelected(long accountKey) {
      if (selectedAccountKey >= 0) {
        return selectedAccountKey == accountKey;
      } else {
        long defautlAccountKey = accountStore.getActiveAccount().key;
        return accountKey == defautlAccountKey;
      }
    }

    public void bindItem(AccountViewHolder holder, int selectedPosition) {
      SimpleAccountData selectedAccount = getItem(selectedPosition);
      holder.nameText.setText(selectedAccount.name);
      holder.currencyText.setText(selectedAccount.currency);
      Context context = holder.nameText.getContext();
      // Mode 2 is multi-select. Here selection means membership in the shared list, found with
      // equals, rather than a match on one key.
      if (selectionMode == 2) {
        if (selectedAccounts.contains(selectedAccount)) {
          holder.arrowView.setVisibility(View.VISIBLE);
          holder.nameText.setTextColor(
              ContextCompat.getColor(context, R.color.mn_red));
        } else {
          // INVISIBLE rather than GONE keeps the arrow's space in the row.
          holder.arrowView.setVisibility(View.INVISIBLE);
          holder.nameText.setTextColor(
              ContextCompat.getColor(context, R.color.text_black3));
        }
      } else {
        if (isSelected(selectedAccount.key)) {
          holder.arrowView.setVisibility(View.VISIBLE);
          holder.nameText.setTextColor(
              ContextCompat.getColor(context, R.color.mn_red));
        } else {
          holder.arrowView.setVisibility(View.INVISIBLE);
          holder.nameText.setTextColor(
              ContextCompat.getColor(context, R.color.text_black3));
        }
      }
    }

    @Override public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_account_list_dialog, parent, false);
      // The adapter is passed as the holder's key listener, so row clicks come back through onKey.
      return new AccountViewHolder(v, this);
    }

    @Override public void onBindViewHolder(AccountViewHolder holder, int position) {
      bindItem(holder, position);
    }
  }

  public static class AccountViewHolder extends RecyclerView.ViewHolder implements
      View.OnClickListener {
    public TextView nameText;
    public TextView currencyText;
    public ImageView arrowView;
    public WeakReference<PasscodeKeyListener> listenerRef;

    public AccountViewHolder(View view, PasscodeKeyListener listener) {
      super(view);
      // Held weakly, so the holder does not keep the adapter alive.
      listenerRef = new WeakReference<>(listener);
      nameText = view.findViewById(R.id.account_name);
      currencyText = view.findViewById(R.id.account_currency);
      arrowView = view.findViewById(R.id.carrot);
      view.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      PasscodeKeyListener listener = listenerRef.get();
      if (listener != null) {
        // getAdapterPosition can return NO_POSITION, and onKey filters it out.
        listener.onKey(v, getAdapterPosition());
      }
    }
  }

  public static AccountListFragment newInstanceForAccount(long accountKey) {
    Bundle args = null;
    // Keys of 0 or below attach no arguments, so the fragment keeps its defaults: mode 0 with no
    // selected key.
    if (accountKey > 0) {
      args = new Bundle();
      args.putLong(SELECTED_ACCOUNT_KEY, accountKey);
      args.putInt(SELECTION_MODE_KEY, SELECTION_MODE_ONLY_ONE);
    }
    AccountListFragment fragment = new AccountListFragment();
    if (args != null) {
      fragment.setArguments(args);
    }
    return fragment;
  }

  public static AccountListFragment newInstanceMultiSelect() {
    Bundle bundle = new Bundle();
    bundle.putInt(SELECTION_MODE_KEY, SELECTION_MODE_MULTI_SELECT);
    AccountListFragment fragment = new AccountListFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onItemClick(Object object, View view) {
    SimpleAccountData account = (SimpleAccountData) object;
    onAccountClicked(account, view);
  }

  /**
   * Does nothing once detached from its activity. Modes 0 and 1 act and then close the screen with
   * onBackPressed; mode 2 stays open and only redraws.
   */
  public void onAccountClicked(SimpleAccountData account, View view) {
    Activity activity = getActivity();
    if (activity == null) return;

    switch (selectionMode) {
      case SELECTION_MODE_NONE:
        selectAndLoadAccount(account.id);
        activity.onBackPressed();
        break;
      case SELECTION_MODE_ONLY_ONE:
        notifyChange(account.key);
        activity.onBackPressed();
        break;
      case SELECTION_MODE_MULTI_SELECT:
        // Example with A in USD already picked: tapping B in USD gives [A, B], and tapping C in
        // EUR replaces the set with [C]. Tapping C again leaves [C], because the last account is
        // never removed.
        if (!selectedAccounts.contains(account)) {
          if (selectedAccounts.size() > 0) {
            SimpleAccountData first = selectedAccounts.get(0);
            if (first.currency.equals(account.currency)) {
              selectedAccounts.add(account);
            } else {
              selectedAccounts.clear();
              selectedAccounts.add(account);
            }
          } else {
            selectedAccounts.add(account);
          }
        } else {
          if (selectedAccounts.size() > 1) {
            selectedAccounts.remove(account);
          }
        }
        // The submitted account list itself does not change, so every row is redrawn to update
        // arrows and colours.
        accountAdapter.notifyDataSetChanged();
        break;
    }
  }

  /**
   * Looks the account up by its string id, makes it active, then sets up MoneyFormatter with it
   * for the current activity.
   */
  private void selectAndLoadAccount(String accountKey) {
    Account2 account = getDataSource()
        .getAccountModel()
        .findById(accountKey);

    getAdConfig().setActiveAccount(account);
    MoneyFormatter.INSTANCE.setup(getActivity(), account);
  }

  /**
   * Runs on every ready update from setupToolbar. The click goes to saveAndClose, as it does in
   * onCreateView.
   */
  public final void bindSaveButton(View root) {
    View saveButton = root.findViewById(R.id.save_button);
    if (selectionMode == SELECTION_MODE_MULTI_SELECT) {
      saveButton.setVisibility(View.VISIBLE);
      saveButton.setOnClickListener(this::onSaveClick);
    } else {
      saveButton.setVisibility(View.GONE);
    }
  }

  private void notifyChange(long accountKey) {
    // Does nothing when no listener is set, or after onDestroy has cleared it.
    if (listener != null) {
      listener.onAccountSelected(accountKey);
    }
  }

  public void setListener(OnAccountSelectedListener listenerRef) {
    listener = listenerRef;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Observed with the view's lifecycle, so updates stop when the view is destroyed. Each value
    // goes to setupToolbar.
    getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), this::onReadyChanged);
  }

  private void onReadyChanged(Boolean ready) {
    setupToolbar(ready);
  }

  public final void setupToolbar(boolean ready) {
    // A false status, a detached fragment or a missing view skips setup entirely, leaving the list
    // without an adapter.
    if (ready && getActivity() != null && getView() != null) {
      // The adapter is created once and reused on later updates, so it keeps its mode and key.
      if (accountAdapter == null) {
        accountAdapter
            = new AccountAdapter(this, selectionMode, getAdConfig(), selectedKey,
            selectedAccounts);
      }
      recyclerView.setAdapter(accountAdapter);
      // Must follow adapter creation, because refreshAccounts writes adapter fields and submits
      // the list. It also sets selectedAccountName, which the next line reads.
      refreshAccounts();
      String name = (selectionMode == SELECTION_MODE_MULTI_SELECT) ?
          getString(R.string.select_accounts) : selectedAccountName;
      getAnalytics().showClickableText(name,
          R.drawable.ic_arrow_drop_up_black_24dp, this::onConfirmClick);
      bindSaveButton(getView());
    }
  }

  public final void refreshAccounts() {
    // Each call reloads the full list and rebuilds the selection for the current mode.
    accounts = getDataSource()
        .getAccountModel().listSimpleAccounts();
    Account2 selectedAccount = null;
    boolean shouldAutoSelectDefault = false;
    switch (selectionMode) {
      case SELECTION_MODE_NONE:
        selectedAccount = getAdConfig().getActiveAccount();
        break;
      case SELECTION_MODE_ONLY_ONE:
        // Mode 1 falls back to the active account when selectedKey is -1 or findByKey returns
        // null.
        shouldAutoSelectDefault = true;
        if (selectedKey != -1) {
          selectedAccount = getDataSource().getAccountModel().findByKey(selectedKey);
        }
        break;
      case SELECTION_MODE_MULTI_SELECT:
        // Cleared and refilled in place from the stored ids, so the adapter's reference stays
        // valid and repeated calls do not stack entries.
        selectedAccounts.clear();
        List<String> keys = getAdConfig().getSelectedAccounts();
        for (SimpleAccountData account : accounts) {
          if (keys.contains(account.id)) {
            selectedAccounts.add(account);
          }
        }
        break;
    }
    //if selectedAccount is not found, fallback to default account;
    if (selectedAccount == null && shouldAutoSelectDefault) {
      // The downgrade to mode 0 is applied to the adapter too, and onSaveInstanceState keeps it.
      // Later taps therefore make the account active instead of notifying the listener.
      selectionMode = SELECTION_MODE_NONE;
      selectedKey = -1;
      accountAdapter.selectionMode = selectionMode;
      accountAdapter.selectedAccountKey = selectedKey;
      selectedAccount = getAdConfig().getActiveAccount();
    }
    // In mode 2 selectedAccount stays null, so the id and name keep their earlier values.
    if (selectedAccount != null) {
      selectedAccountId = selectedAccount.key;
      selectedAccountName = selectedAccount.name;
    }
    accountAdapter.submitList(accounts);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments take priority over saved state here. onViewStateRestored later applies the saved
    // state, if there is any.
    Bundle bundle = getArguments();
    if (bundle != null) {
      restoreState(bundle);
    } else {
      restoreState(savedInstanceState);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.fragment_account_list_dialog_fragment, container, false);
    View saveButton = root.findViewById(R.id.save_button);
    recyclerView = root.findViewById(R.id.listview);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));

    // Same visibility rule as bindSaveButton, applied before any status update arrives.
    if (selectionMode == SELECTION_MODE_MULTI_SELECT) {
      saveButton.setVisibility(View.VISIBLE);
      saveButton.setOnClickListener(view -> saveAndClose());
    } else {
      saveButton.setVisibility(View.GONE);
    }

    return root;
  }

  @Override
  public void onDestroy() {
    // Drops the listener so that no callback goes out after destruction.
    listener = null;
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the mode as it stands now, including any downgrade made by refreshAccounts.
    outState.putLong(SELECTED_ACCOUNT_KEY, selectedKey);
    outState.putInt(SELECTION_MODE_KEY, selectionMode);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    restoreState(savedInstanceState);
  }

  public final void restoreState(Bundle bundle) {
    if (bundle != null) {
      // Missing keys give -1 and mode 0, the same values as the field defaults.
      selectedKey = bundle.getLong(SELECTED_ACCOUNT_KEY, -1);
      selectionMode = bundle.getInt(SELECTION_MODE_KEY, SELECTION_MODE_NONE);
    }
  }

  public final void saveAndClose() {
    // Only mode 2 writes anything: the ids of the selected accounts are stored in the ad config.
    // In every mode the screen closes if it is still attached.
    if (selectionMode == SELECTION_MODE_MULTI_SELECT) {
      List<String> keys = new ArrayList<>();
      for (SimpleAccountData account : selectedAccounts) {
        keys.add(account.id);
      }
      getAdConfig().setSelectedAccounts(keys);
    }
    if (getActivity() != null) {
      getActivity().onBackPressed();
    }
  }

  private void onSaveClick(View view) {
    saveAndClose();
  }

  /**
   * The toolbar's clickable title triggers the same save as the button.
   */
  private void onConfirmClick(View view) {

    saveAndClose();
  }

}
