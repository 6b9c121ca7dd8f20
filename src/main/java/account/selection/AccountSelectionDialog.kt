/*
 * Shows a full-screen dialog in which the user picks one or more accounts from a list. The list
 * stays empty until the activity-scoped consent status emits true; only then is the adapter
 * attached and the accounts loaded through the view model. The view model owns both the account
 * list and the selected ids, and the adapter reads and toggles selection through it. Confirming
 * with at least one selection posts the chosen accounts as a fragment result and closes the
 * dialog.
 */
package account.selection

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import com.eldator.monny.android.R
import com.eldator.monny.android.model.MNAccount
import app.consent.ConsentViewModel
import app.consent.ConsentViewModelFactory
import app.data.DatabaseManager
import app.databinding.AccountListItemBinding
import app.databinding.SimpleAccountSelectionBinding
import app.repository.ProgressRepository
import app.ui.AppFragment
import app.saving.AccountSelectionViewModel

class AccountSelectionDialog : AppFragment() {

    private val viewModel: AccountSelectionViewModel by viewModels()
    /**
     * Created once on the first ready signal and reused afterwards, so it stays null until consent
     * is ready.
     */
    private var adapter: AccountAdapter? = null

    private var _binding: SimpleAccountSelectionBinding? = null
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), theme)
        dialog.window?.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Outside taps cannot dismiss the dialog; only a confirm with a selection closes it.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SimpleAccountSelectionBinding.inflate(inflater, container, false)

        binding.run {
            titleView.text = getString(R.string.saving)
            listView.setHasFixedSize(true)
            listView.layoutManager = LinearLayoutManager(requireContext())
            saveButton.run {
                visibility = View.VISIBLE
                setOnClickListener { onConfirmClick(it) }
            }
        }

        viewModel.run {
            accounts.observe(viewLifecycleOwner) { submitAccounts(it) }
            selectedIds.observe(viewLifecycleOwner) { onSelectionChanged(it) }
        }

        return binding.root
    }

    override fun onResume() {
        // Runs on every resume so the window fills the screen; assigning the attributes back is
        // what applies the changed size.
        dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            dialog?.window?.attributes = this
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this observes the same consent instance other screens of that
        // activity use.
        ViewModelProvider(
            requireActivity(),
            ConsentViewModelFactory(requireActivity().application)
        ).get(ConsentViewModel::class.java)
            .statusData
            .observe(viewLifecycleOwner) { onReadyChanged(it) }
    }

    private fun onReadyChanged(isReady: Boolean) {
        if (isReady) {
            if (adapter == null) {
                adapter = AccountAdapter(viewModel)
            }
            binding.listView.adapter = adapter
            viewModel.let {
                val database = DatabaseManager.getInstance().getDatabase()
                // Each true emission reloads the accounts, even when the adapter already exists.
                it.loadAccounts(ProgressRepository(database))
            }
        }
    }

    private fun submitAccounts(accounts: List<MNAccount>) {
        // Lists arriving while the adapter is still null are not kept; the load after the ready
        // signal delivers them.
        adapter?.submitList(accounts)
    }

    private fun onSelectionChanged(ids: LongArray) {
        // Every row is rebound because a row's highlight comes from the view model, not from the
        // list items, so the diff callback cannot see selection changes.
        adapter?.notifyDataSetChanged()
    }

    private fun onConfirmClick(view: View) {
        if (!checkSelectionMissing()) {
            val bundle = Bundle().apply {
                // Accounts are passed as a parcelable array under "selections", read by whoever
                // listens for "AccountSelectionDialogResult".
                putParcelableArray("selections", viewModel.getSelectedAccounts().toTypedArray())
            }
            parentFragmentManager.setFragmentResult("AccountSelectionDialogResult", bundle)
            dismiss()
        }
    }

    // Shows a hint and returns true when no account is selected
    private fun checkSelectionMissing(): Boolean {
        // A selection that has never been set (null) counts as missing, just like an empty array.
        if (viewModel.selectedIds.value?.isEmpty() ?: true) {
            showSnackbar(getString(R.string.hint_account_selection_missing_account), -1)
            return true
        }
        return false
    }

    companion object {
        fun newInstance(selectedIds: LongArray?) = AccountSelectionDialog().apply {
            arguments = Bundle().also {
                // A null or empty array leaves the arguments as an empty bundle, so no
                // "selectedIds" key is written.
                if (!(selectedIds?.isEmpty() ?: true)) {
                    it.putLongArray("selectedIds", selectedIds)
                }
            }
        }
    }

    class AccountAdapter(private val viewModel: AccountSelectionViewModel) :
        ListAdapter<MNAccount, AccountAdapter.AccountViewHolder>(AccountDiffCallback()) {

        class AccountViewHolder(val binding: AccountListItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
            val binding = AccountListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return AccountViewHolder(binding)
        }

        override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
            val binding = holder.binding
            val account = getItem(position)
            binding.run {
                with(account) {
                    accountName.text = name
                    accountCurrency.text = currency
                    // Selected rows show the marker and red text; others keep the marker's space
                    // as invisible, so row layout does not shift when toggled.
                    if (viewModel.isSelected(key)) {
                        carrot.visibility = View.VISIBLE
                        accountName.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.mn_red))
                    } else {
                        carrot.visibility = View.INVISIBLE
                        accountName.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.text_black3))
                    }
                    // The listener is reset on each bind so it always captures the account now
                    // shown in this recycled row.
                    holder.itemView.setOnClickListener { onAccountClicked(account, it) }
                }
            }
        }

        private fun onAccountClicked(account: MNAccount, view: View) {
            // The view model's selection change reaches the dialog through its selectedIds
            // observer, which redraws the rows.
            viewModel.toggleAccount(account)
        }
    }

    class AccountDiffCallback : DiffUtil.ItemCallback<MNAccount>() {
        /**
         * Items are matched by key, so an account whose other fields change is updated in place
         * rather than removed and re-added.
         */
        override fun areItemsTheSame(oldItem: MNAccount, newItem: MNAccount) = oldItem.key == newItem.key
        override fun areContentsTheSame(oldItem: MNAccount, newItem: MNAccount) = oldItem == newItem
    }
}
