package app.saving

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.repository.ProgressRepository
import com.eldator.monny.android.model.MNAccount
import kotlinx.coroutines.launch

/**
 * ViewModel for account selection within a specific currency.
 *
 * @param savedState SavedStateHandle for persisting selection state
 */
class AccountSelectionViewModel(
    private val savedState: SavedStateHandle
) : ViewModel() {

    private var repository: ProgressRepository? = null

    companion object {
        private const val SELECTED_IDS_KEY = "selectedIds"
    }

    private val _accounts = MutableLiveData<List<MNAccount>>()
    /** All accounts loaded from repository */
    val accounts: MutableLiveData<List<MNAccount>> get() = _accounts

    private val _selectedIds = savedState.getLiveData<LongArray>(SELECTED_IDS_KEY)
    /** Keys of the selected accounts, kept in the saved state */
    val selectedIds: MutableLiveData<LongArray> get() = _selectedIds
    private var selectedCurrency: String? = null

    /**
     * Check if account with given key is selected.
     */
    fun isSelected(key: Long): Boolean =
        _selectedIds.value?.contains(key) ?: false

    /**
     * Load accounts from repository.
     * Should be called once after ViewModel creation.
     */
    fun loadAccounts(repo: ProgressRepository) {
        repository = repo
        viewModelScope.launch {
            val all = repo.loadAll()
            _accounts.value = all
            val selected = _selectedIds.value
            // selectedCurrency is not kept in the saved state, so after recreation it is rebuilt
            // from the saved keys. It is only rebuilt when it has not been set already.
            if (selectedCurrency == null && selected != null) {
                if (selected.isNotEmpty()) {
                    // Restores the currency from the first loaded account whose key is in the
                    // saved selection. It stays unset if none of the saved keys is among the loaded
                    // accounts.
                    val start = all.firstOrNull { selected.contains(it.key) }
                    selectedCurrency = start?.currency
                }
            }
        }
    }

    /**
     * Returns currently selected accounts.
     */
    fun getSelectedAccounts(): List<MNAccount> {
        // Null until something is selected or the accounts have loaded.
        val selectedIds = _selectedIds.value ?: return emptyList()
        val accounts = _accounts.value ?: return emptyList()
        return accounts.filter { selectedIds.contains(it.key) }
    }

    /**
     * Toggle account selection or switch currency if currency mismatch.
     * - Not selected: add to selection, or switch to this currency
     * - Selected and not last: remove from selection
     * - Selected and last: do nothing (maintain at least one selected)
     */
    fun toggleAccount(account: MNAccount) {
        val selected = _selectedIds.value ?: longArrayOf()
        val idx = selected.indexOf(account.key)
        if (idx == -1) {
            // Not selected - add or switch currency
            if (selected.isNotEmpty() && selectedCurrency == account.currency) {
                // Writing through savedState updates selectedIds as well. union keeps the order
                // and drops duplicates, so [3, 5] plus 7 gives [3, 5, 7].
                savedState[SELECTED_IDS_KEY] = selected.union(longArrayOf(account.key).toList()).toLongArray()
            } else {
                // Nothing selected or currency mismatch - reset to this account only
                savedState[SELECTED_IDS_KEY] = longArrayOf(account.key)
                // A different currency replaces the whole selection, so every selected key always
                // shares one currency.
                selectedCurrency = account.currency
            }
        } else {
            // Already selected - remove if not last one
            if (selected.size > 1) {
                // Only reached when at least two are selected, so one key always stays selected.
                savedState[SELECTED_IDS_KEY] = selected.filter { it != account.key }.toLongArray()
            }
        }
    }
}
