/*
 * Shows a full-screen dialog listing accounts and returns the one the user picks to the parent
 * fragment manager. The starting selection and title come from arguments or saved state. The list
 * loads only once the consent view model's status delivers true. Rows are bound by a ListAdapter
 * that reads the dialog's selectedAccountId through a weak reference. A row tap goes from the view
 * holder to the adapter's onKey, then to the dialog's onItemClick and selectAccount, which updates
 * the selection and rebinds the rows. The save button checks that an account was chosen, posts its
 * key under "AccountSelection" and dismisses.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.consent.ConsentViewModel;
import app.consent.ConsentViewModelFactory;
import app.dialog.ItemClickListener;
import app.dialog.PasscodeKeyListener;

import com.eldator.monny.android.R;
import com.eldator.monny.android.model.AccountDao.SimpleAccountData;

import java.lang.ref.WeakReference;
import java.util.List;

import androidx.core.content.ContextCompat;

public class AccountSelectionDialog2 extends AppFragment implements ItemClickListener {
    public RecyclerView recyclerView;
    public AccountAdapter adapter;
    /**
     * -1 means no account is selected; validateSelection and loadAccounts both test for this
     * value.
     */
    public long selectedAccountId = -1;
    /**
     * Set by a row tap, or filled in by loadAccounts when only the id is known, for example from
     * arguments or restored state.
     */
    public SimpleAccountData selectedAccount;
    public String title;

    /**
     * The key names here are the ones restoreState and onSaveInstanceState read and write, so
     * arguments and saved state share one format. A null title is left out, so the title view
     * keeps its layout text.
     */
    public static AccountSelectionDialog2 newInstance(long selectedAccountId,
                                                     String title) {
        Bundle extras = new Bundle();
        extras.putLong("SelectedAccountKey", selectedAccountId);
        if(title != null) {
            extras.putString("DialogTitle", title);
        }
        AccountSelectionDialog2 newPinDialog = new AccountSelectionDialog2();
        newPinDialog.setArguments(extras);
        return newPinDialog;
    }

    /**
     * Scoped to the activity, so every fragment of that activity that asks for ConsentViewModel
     * gets the same instance and status.
     */
    private ConsentViewModel getViewModel() {
        ConsentViewModelFactory viewModelFactory = new ConsentViewModelFactory(requireActivity().getApplication());
        return new ViewModelProvider(requireActivity(), viewModelFactory)
                .get(ConsentViewModel.class);
    }


    @Override
    public void onItemClick(Object item, View view) {
        // Clicks arrive only from AccountAdapter, which holds SimpleAccountData, so the cast holds
        // for this list.
        selectAccount((SimpleAccountData) item, view);
    }

    /**
     * A missing key yields -1, that is no selection; a null bundle leaves both fields unchanged.
     */
    public final void restoreState(Bundle bundle) {
        if(bundle != null) {
            selectedAccountId = bundle.getLong("SelectedAccountKey", -1);
            title = bundle.getString("DialogTitle");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence over saved state here; saved state is applied again later in
        // onViewStateRestored.
        if(getArguments() != null) {
            restoreState(getArguments());
        } else {
            restoreState(savedInstanceState);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the dialog gets its content view, which the fragment sets after this
        // method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A touch outside doesn't dismiss; the dialog closes through submitSelection or back.
        getDialog().setCanceledOnTouchOutside(false);
        View layout = inflater.inflate(R.layout.dialog_fragment_simple_account_selection, container, false);
        View saveButton = layout.findViewById(R.id.save_button);
        recyclerView = (RecyclerView) layout.findViewById(R.id.listview);
        // The RecyclerView has no adapter yet; showAccounts attaches it once the status allows
        // loading.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(v -> submitSelection());

        if(title != null) {
            handleDialogTitle(layout, title);
        }
        return layout;
    }

    @Override
    public void onResume() {
        // Runs on every resume so the window fills the screen in both dimensions instead of
        // keeping the default dialog size.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current selection, not just the initial one, so a tap survives recreation.
        outState.putLong("SelectedAccountKey", selectedAccountId);
        String title = this.title;
        if(title != null) {
            outState.putString("DialogTitle", title);
        }
    }

    private void handleDialogTitle(View root, String title) {
        TextView titleView = (TextView) root.findViewById(R.id.title);
        titleView.setText(title);
    }



    /**
     * Returns early when detached. Tapping the row that is already selected does nothing, so a
     * selection can be changed but never cleared. notifyDataSetChanged is needed because DiffUtil
     * compares only keys, names and currencies, so a changed selection alone wouldn't rebind the
     * carrot and colour. Example: with 3 selected, tapping key 5 rebinds all rows and row 5 shows
     * the carrot and red name.
     */
    public void selectAccount(SimpleAccountData item, View view) {
        if(getActivity() == null) {
            return;
        }
        if(selectedAccountId == item.key) {
            return;
        }
        selectedAccount = item;
        selectedAccountId = item.key;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reapplies saved state over the arguments read in onCreate, so a selection made before
        // recreation replaces the initial one; with no saved state nothing changes.
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // LiveData delivers on the main thread and only while the view lifecycle is active; each
        // true value reattaches and reloads the list.
        getViewModel().getStatusData().observe(getViewLifecycleOwner(), allowLoad -> showAccounts((Boolean) allowLoad));
    }


    /**
     * Holds its adapter weakly as a PasscodeKeyListener and forwards each click with the holder's
     * current adapter position.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public WeakReference ownerRef;
        public TextView accountNameView;
        public TextView currencyView;
        public ImageView carrotView;

        public AccountViewHolder(View view, PasscodeKeyListener owner) {
            super(view);
            this.ownerRef = new WeakReference<>(owner);
            this.accountNameView = (TextView) view.findViewById(R.id.account_name);
            this.currencyView = (TextView) view.findViewById(R.id.account_currency);
            this.carrotView = (ImageView) view.findViewById(R.id.carrot);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            PasscodeKeyListener listener = (PasscodeKeyListener) this.ownerRef.get();
            if(listener != null) {
                // getAdapterPosition can be NO_POSITION while a layout change is pending; onKey
                // ignores that value.
                listener.onKey(view, getAdapterPosition());
            }
        }
    }


    /**
     * Rows count as the same item when keys match and as unchanged when name and currency match.
     * The owning dialog is held weakly; once it is gone, bindHolder skips binding and isSelected
     * returns false.
     */
    public static class AccountAdapter extends ListAdapter<SimpleAccountData, AccountViewHolder> implements PasscodeKeyListener {
        public WeakReference ownerRef;
        public ItemClickListener listener;

        public AccountAdapter(AccountSelectionDialog2 owner, ItemClickListener listener) {
            super(new DiffUtil.ItemCallback<SimpleAccountData>() {
                @Override
                public boolean areContentsTheSame(SimpleAccountData oldItem, SimpleAccountData newItem) {
                    return oldItem.matchesNameAndCurrency(newItem);
                }

                @Override
                public boolean areItemsTheSame(SimpleAccountData oldItem, SimpleAccountData newItem) {
                    return oldItem.key == newItem.key;
                }
            });
            this.ownerRef = new WeakReference<>(owner);
            this.listener = listener;
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_account_list_dialog, parent, false);
            return new AccountViewHolder(view, this);
        }


        /**
         * Reads the owner's selection at bind time, so rebinding after selectAccount reflects the
         * new choice.
         */
        public final boolean isSelected(long accountId) {
            AccountSelectionDialog2 owner = (AccountSelectionDialog2) ownerRef.get();
            if(owner == null) {
                return false;
            }
            return getSelectedAccountId(owner) == accountId;
        }

        public void bindHolder(AccountViewHolder holder, int position) {
            AccountSelectionDialog2 dialog = (AccountSelectionDialog2) ownerRef.get();
            if(dialog == null) {
                return;
            }
            SimpleAccountData item = getItem(position);
            holder.accountNameView.setText(item.name);
            holder.currencyView.setText(item.currency);

            Context context = holder.itemView.getContext();
            // The selected row shows the carrot and a red name. Other rows hide the carrot with
            // INVISIBLE, which keeps its space in the layout, and use the default text colour.
            if(isSelected(item.key)) {
                holder.carrotView.setVisibility(View.VISIBLE);
                holder.accountNameView.setTextColor(ContextCompat.getColor(context, R.color.mn_red));
            } else {
                holder.carrotView.setVisibility(View.INVISIBLE);
                holder.accountNameView.setTextColor(ContextCompat.getColor(context, R.color.text_black3));
            }
        }

        @Override
        public void onBindViewHolder(AccountViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public void onKey(View v, int position) {
            // The listener is the dialog itself, passed by showAccounts as both owner and
            // listener.
            if(listener != null && position != RecyclerView.NO_POSITION) {
                SimpleAccountData item = getItem(position);
                listener.onItemClick(item, v);
            }
        }
    }

    public final void loadAccounts() {
        // Read synchronously on the calling thread, here the main thread from the observer.
        List accounts = getDataStore().getAccountModel().listSimpleAccounts();
        // Fills selectedAccount only when the id is known but the object isn't. The loop doesn't
        // stop at a match, so with duplicate keys the last one wins. An id missing from the list
        // leaves selectedAccount null while the id stays set.
        if (selectedAccountId != -1 && selectedAccount == null) {
            for(Object it : accounts) {
                SimpleAccountData item = (SimpleAccountData) it;
                if(item.key == selectedAccountId) {
                    selectedAccount = item;
                }
            }
        }
        adapter.submitList(accounts);
    }


    public final void submitSelection() {
        // validateSelection returns true when nothing is selected, after showing its hint, so the
        // dialog stays open.
        if(validateSelection()) {
            return;
        }
        Bundle result = new Bundle();
        result.putLong("SelectedAccountKey", this.selectedAccountId);
        // The caller receives the chosen key under "SelectedAccountKey" by listening on the parent
        // fragment manager for "AccountSelection".
        getParentFragmentManager().setFragmentResult("AccountSelection", result);
        dismiss();
    }

    public final void showAccounts(boolean allowLoad) {
        if(!allowLoad || getActivity() == null) {
            return;
        }

        // Skipped when there is no view. The adapter is created once and kept, so a repeated true
        // reuses it and resubmits the list.
        if (getView() != null) {
            if (adapter == null) {
                adapter = new AccountAdapter(this, this);
            }
            recyclerView.setAdapter(adapter);
            loadAccounts();
        }
    }

    // Returns true (and shows a hint) when no account has been selected.
    public final boolean validateSelection() {
        if (this.selectedAccountId == -1) {
            showSnackbar(getString(R.string.hint_account_selection_missing_account), -1);
            return true;
        }

        return false;
    }


    /**
     * Static accessor the adapter's isSelected uses to read the owner's current selection.
     */
    public static long getSelectedAccountId(AccountSelectionDialog2 dialog) {
        return dialog.selectedAccountId;
    }
}
