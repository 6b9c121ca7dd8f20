/*
 * Keeps a list of savings for a screen and fills in each saving's balance on request, caching
 * computed balances in memory. attachRepository must come first, because every repository-backed
 * call does nothing while the repository is null. loadSavings uses status to choose which
 * repository stream to collect into savings, and loadOngoing writes cached balances onto incoming
 * active savings. loadBalance publishes a single saving with its new balance through
 * savingUpdates.
 */
package app.saving.dialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.eldator.monny.android.model.db.SavingWithAccounts
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.repository.SavingRepository

class SavingViewModel : ViewModel() {

    private var repository: SavingRepository? = null
    var searchText: String? = null

    val savings = MutableLiveData<List<SavingWithAccounts>>()
    val savingUpdates = MutableLiveData<SavingWithAccounts>()

    // Balances already computed, keyed by each saving's unique balance key
    private val balances: MutableMap<String, Double> = mutableMapOf()

    /**
     * Read by loadSavings; any value other than "Ongoing" or "History" loads nothing.
     */
    private var status = "Ongoing"

    fun attachRepository(repository: SavingRepository) {
        this.repository = repository
        loadSavings()
    }

    /**
     * Skips completed or already loaded savings. A cached balance is applied and published at
     * once; otherwise the balance change for the saving's account keys between its start and end
     * times is computed in a coroutine, then cached and published.
     */
    fun loadBalance(saving: SavingWithAccounts) {
        if (saving.saving.completed) {
            return
        }
        if (saving.loadedBalance) {
            return
        }
        if (balances.containsKey(saving.uniqueBalanceKey)) {
            if (!saving.loadedBalance) {
                saving.loadedBalance = true
                saving.saving.balance = balances[saving.uniqueBalanceKey]!!
                savingUpdates.value = saving
            }
            return
        }
        repository?.let { savingRepository ->
            viewModelScope.launch {
                val accountIds = saving.accounts.map { it.key }.toLongArray()
                val range = Pair(
                    saving.saving.startDate.time,
                    saving.saving.endDate.time
                )
                val balance = savingRepository.calculateBalanceChange(accountIds, range)
                balances[saving.uniqueBalanceKey] = balance
                saving.loadedBalance = true
                saving.saving.balance = balance
                // Setting value directly is allowed here because viewModelScope resumes on the
                // main dispatcher.
                savingUpdates.value = saving
            }
        }
    }

    fun loadSavings() {
        when (status) {
            "Ongoing" -> {
                loadOngoing()
            }

            "History" -> {
                loadHistory()
            }
        }
    }

    fun loadHistory() {
        val savingRepository = repository
        if (savingRepository != null) {
            viewModelScope.launch {
                // Collection lasts until viewModelScope is cancelled, and each call starts another
                // collector posting into savings.
                savingRepository.observeSavings().collect {
                    savings.postValue(it)
                }
            }
        }
    }

    fun loadOngoing() {
        val savingRepository = repository
        if (savingRepository != null) {
            viewModelScope.launch {
                savingRepository.observeActiveSavings()
                    .map { savings ->
                        // Apply balances that were already computed
                        savings.map { saving ->
                            balances[saving.uniqueBalanceKey]?.let { balance ->
                                saving.loadedBalance = true
                                saving.saving.balance = balance
                            }
                            saving
                        }
                    }
                    .collect { list ->
                        savings.postValue(list)
                    }
            }
        }
    }

    /**
     * Hands the saving to the repository's completion update in a coroutine; nothing is posted
     * here.
     */
    fun postSaving(saving: SavingWithAccounts) {
        repository?.let { savingRepository ->
            viewModelScope.launch {
                savingRepository.updateCompletion(saving)
            }
        }
    }

}
