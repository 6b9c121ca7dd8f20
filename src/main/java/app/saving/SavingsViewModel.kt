/*
 * Keeps a list of savings for the selected tab and loads balances for single savings on demand.
 * Setting the repository or the tab calls refreshForTab, which cancels the previous loadJob and
 * starts collecting either all savings ("History") or active savings ("Ongoing") into savingsList.
 * Nothing loads until a repository is set. loadBalance computes balances into balanceCache and
 * posts each updated saving to savingUpdates, and later "Ongoing" emissions reapply those cached
 * balances.
 */
package app.saving

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.repository.SavingRepository

import com.eldator.monny.android.model.db.SavingWithAccounts

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class SavingsViewModel : ViewModel() {
    private var repository: SavingRepository? = null

    val savingsList = MutableLiveData<List<SavingWithAccounts>>()
    val savingUpdates = MutableLiveData<SavingWithAccounts>()
    val tabName = MutableLiveData<String>()
    var savingCount: Int = 0

    private val balanceCache = mutableMapOf<String, Double>()
    private var loadJob: Job? = null

    init {
        // Each value set on tabName reruns refreshForTab, so setTab only has to change the value.
        tabName.observeForever { refreshForTab() }
    }

    fun setRepository(repository: SavingRepository) {
        this.repository = repository
        // A tab chosen before the repository existed loads here, because refreshForTab returns
        // early while repository is null.
        refreshForTab()
    }

    fun setTab(tabName: String) {
        // An unchanged tab returns before the value is set, so the running collection is not
        // restarted.
        if (this.tabName.value == tabName) return
        this.tabName.value = tabName
    }

    private fun refreshForTab() {
        // Any other value, including null, leaves the current job and list unchanged.
        when (tabName.value) {
            "History" -> collectHistory()
            "Ongoing" -> collectOngoing()
        }
    }

    private fun collectHistory() {
        val repo = repository ?: return
        // Only one collection job writes savingsList at a time.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            savingCount = repo.loadAllSavings()
            repo.observeSavings().collect { savingsList.value = it }
        }
    }

    private fun collectOngoing() {
        val repo = repository ?: return
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            savingCount = repo.loadAllSavings()
            repo.observeActiveSavings().map { list ->
                // Apply balances that were already calculated earlier
                list.map { saving ->
                    balanceCache[saving.uniqueBalanceKey]?.let {
                        saving.loadedBalance = true
                        saving.saving.balance = it
                    }
                    saving
                }
            }.collect { savingsList.value = it }
        }
    }

    fun updateSaving(saving: SavingWithAccounts) {
        val repo = repository ?: return
        viewModelScope.launch {
            repo.updateCompletion(saving)
        }
    }

    fun loadBalance(saving: SavingWithAccounts) {
        // Completed savings and savings whose balance is already loaded need no calculation.
        if (!saving.saving.completed && !saving.loadedBalance) {
            // A cached balance is applied at once, without launching a coroutine.
            if (balanceCache.containsKey(saving.uniqueBalanceKey)) {
                if (!saving.loadedBalance) {
                    saving.loadedBalance = true
                    saving.saving.balance = balanceCache[saving.uniqueBalanceKey]!!
                    savingUpdates.value = saving
                }
                return
            }
            val repo = repository ?: return
            viewModelScope.launch {
                val accountKeys = saving.accounts.map { it.key }.toLongArray()
                val parts = Pair(saving.saving.startDate.time, saving.saving.endDate.time)
                val balance = repo.calculateBalanceChange(accountKeys, parts)
                // The balance is cached before it is published, so later emissions and calls reuse
                // it.
                balanceCache[saving.uniqueBalanceKey] = balance
                saving.loadedBalance = true
                saving.saving.balance = balance
                savingUpdates.value = saving
            }
        }
    }
}
