/*
 * Holds the state of a saving edit screen. Name, goal, date range and chosen accounts live in a
 * SavedStateHandle, so they survive process recreation, while the loaded saving, the computed
 * balance change and screen events are plain LiveData. A caller must pass a repository through
 * loadSaving first, because deleting, saving and balance refreshes return early or skip their work
 * while repo is null. loadSaving fills only fields that are still unset, so restored edits win
 * over database values. saveSaving either inserts a new saving or updates the loaded one, then
 * reports the outcome through events as loading, completed or failed.
 */
package app.saving

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.data.DatabaseManager
import app.repository.SavingRepository
import com.eldator.monny.android.model.MNAccount
import com.eldator.monny.android.model.MNSaving
import com.eldator.monny.android.model.db.SavingWithAccounts
import app.util.getTodayMillis
import java.util.Date
import kotlinx.coroutines.launch
import quest.local.QuestLocalData

class SavingViewModel(private val savedState: SavedStateHandle,
                      private  val questLocalData: QuestLocalData
) : ViewModel() {
    companion object {
        /**
         * Builds a factory that gives each new SavingViewModel the SavedStateHandle tied to owner,
         * seeded from defaultArgs, together with the shared questLocalData.
         */
        fun create(questLocalData: QuestLocalData, owner: SavedStateRegistryOwner,
                   defaultArgs: Bundle?
        ): AbstractSavedStateViewModelFactory {
            return object : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
                override fun <T : ViewModel> create(
                    key: String,
                    modelClass: Class<T>,
                    handle: SavedStateHandle
                ): T {
                    // modelClass is not checked; the object built is always a SavingViewModel,
                    // cast to T.
                    @Suppress("UNCHECKED_CAST")
                    return SavingViewModel(
                        handle,
                        questLocalData
                    ) as T
                }
            }
        }

    }

    /**
     * Set only by loadSaving; while it is null, delete, save and balance recalculation do nothing.
     */
    private var repo: SavingRepository? = null
        set(value) {
            field = value
        }

    val savingData = MutableLiveData<SavingWithAccounts>()
    /**
     * Falls back to "USD" when no account has been chosen yet, or when setAccounts stored null for
     * an empty selection.
     */
    val currency : String get() = savedState.get("currency") ?: "USD"
    /**
     * These fields are backed by saved-state keys, so values written by the UI persist, and
     * loadSaving treats any non-null value as an edit to keep.
     */
    val nameData : MutableLiveData<String> = savedState.getLiveData<String>("name")
    val goalData : MutableLiveData<String> = savedState.getLiveData<String>("goal")
    /**
     * Holds the start and end of the range as epoch millis, in that order.
     */
    val durationData : MutableLiveData<Pair<Long, Long>> = savedState.getLiveData<Pair<Long, Long>>("duration")
    /**
     * Read-only here; it changes only when setAccounts writes the "accountKeys" and "accountNames"
     * keys.
     */
    val accountKeysData : LiveData<LongArray> = savedState.getLiveData<LongArray>("accountKeys")
    val accountNamesData : LiveData<String> = savedState.getLiveData<String>("accountNames")
    /**
     * Balance change of the chosen accounts over the range, written by refreshAccounts; it stays
     * 0.0 until first computed.
     */
    val amountData = MutableLiveData(0.0)
    val events = MutableLiveData<ScreenBase>()

    init {
        // Every new date range triggers a balance recalculation; LiveData also delivers an already
        // restored duration once, right after registration.
        durationData.observeForever {
            refreshAccounts()
        }
    }

    fun deleteSaving() {
        if (repo == null) return
        val saving = savingData.value ?: return
        // Loading is set at once on the calling thread, while completion is posted only after the
        // repository delete and the quest refresh finish.
        events.value = EditSavingDialogActionLoading
        viewModelScope.launch {
            repo!!.deleteSaving(saving.saving)
            // The record store passed here is null when DatabaseManager has no instance or
            // database.
            QuestLocalData.refreshSaving(
                questLocalData,
                DatabaseManager.getInstance()?.getDatabase()?.recordStore(),
                saving.saving.id
            )
            events.postValue(EditSavingDialogActionCompleted("Delete", saving))
        }
    }

    fun loadSaving(repo : SavingRepository) {
        this.repo = repo
        // Without a "savingKey" argument nothing is loaded and savingData stays null, which
        // saveSaving reads as the create case.
        val savingKey: Long = savedState.get<Long>("savingKey") ?: return

        viewModelScope.launch {
            repo.loadSaving(savingKey)?.also {  saving ->
                savingData.value = saving
                if (nameData.value == null) {
                    nameData.value = saving.saving.name
                }
                if (goalData.value == null) {
                    goalData.value = "${saving.saving.goalAmount}"
                }
                if (durationData.value == null) {
                    durationData.value = Pair(
                        saving.saving.startDate.time,
                        saving.saving.endDate.time
                    )
                }
                // setAccounts also stores the currency and names and recalculates the balance.
                if (accountKeysData.value == null) {
                    setAccounts(saving.accounts.toTypedArray())
                }
            }
        }

    }

    fun saveSaving(goalAmount: Double) {
        val repo = repo ?: return
        events.value = EditSavingDialogActionLoading
        // These assertions require name, range and accounts to be set, by the user or by
        // loadSaving; otherwise they throw before the coroutine starts.
        val name = nameData.value!!
        val duration = durationData.value!!
        val accountKeys = accountKeysData.value!!

        viewModelScope.launch {
            val orig = savingData.value
            // No loaded saving means this is a new one to insert.
            if (orig == null) {
                // notified one day after the end date
                val new = MNSaving(
                    name = name,
                    goalAmount = goalAmount,
                    startDate = Date(duration.first),
                    endDate = Date(duration.second),
                    scheduledCheckDate = Date(duration.second + 86400000),
                    completionDate = null
                )
                var saved = false
                repo.insertSaving(new, accountKeys.toList()).also {
                    // A positive id means the insert succeeded, and the new row is reloaded with
                    // its accounts.
                    if (it > 0) {
                        repo.loadSaving(it)?.also { sw ->
                            var account: SavingWithAccounts? = sw
                            // If the end date has already passed, the saving is recalculated at
                            // once and reloaded, so the event carries the recalculated values.
                            if (getTodayMillis() > sw.saving.endDate.time) {
                                repo.recalculateSaving(sw)
                                account = repo.loadSaving(it)
                            }
                            events.postValue(
                                EditSavingDialogActionCompleted(
                                    "Create",
                                    account!!
                                )
                            )
                            saved = true
                        }
                    }
                }
                // saved stays false when the insert returned zero or less, or when the reload
                // found nothing.
                if (!saved) {
                    events.postValue(
                        EditSavingDialogActionFailed(
                            "Create",
                            IllegalStateException("Saving failed"),
                            "Saving failed"
                        )
                    )
                }
            } else {
                var updated = false
                // Any change to name, either date or goal rewrites the saving. For example, a
                // rename alone still recomputes scheduledCheckDate as end plus 86400000.
                val rebuild = name != orig.saving.name ||
                        duration.first != orig.saving.startDate.time ||
                        duration.second != orig.saving.endDate.time ||
                        goalAmount != orig.saving.goalAmount
                // Keys are sorted before joining, so selection order does not matter; [7, 3]
                // becomes "3+7" and is compared with the stored string.
                val newIDs = accountKeys.sortedArray().joinToString("+")
                val oldIDs = orig.accountIdsString
                val changedAcc = newIDs != oldIDs
                if (rebuild) {
                    val new = orig.saving.copy(
                        name = name,
                        goalAmount = goalAmount,
                        startDate = Date(duration.first),
                        endDate = Date(duration.second),
                        scheduledCheckDate = Date(duration.second + 86400000),
                        updatedAt = Date()
                    )
                    repo.updateSaving(new)
                }

                if (changedAcc) {
                    repo.linkAccounts(orig, accountKeys)
                }

                // A completed saving is refreshed and reloaded even when nothing changed, so it
                // can be recalculated.
                if (rebuild || changedAcc || orig.saving.completed) {
                    updated = true
                    QuestLocalData.refreshSaving(
                        questLocalData,
                        DatabaseManager.getInstance()?.getDatabase()?.recordStore(),
                        orig.saving.id
                    )
                    repo.loadSaving(orig.saving.key)?.also { updatedOrig ->
                        var account: SavingWithAccounts? = updatedOrig
                        // Recalculation runs when the range has ended or the saving is already
                        // completed; the saving is then reloaded for the event.
                        if (getTodayMillis() > updatedOrig.saving.endDate.time
                            || updatedOrig.saving.completed
                        ) {
                            repo.recalculateSaving(updatedOrig)
                            account = repo.loadSaving(orig.saving.key)
                        }
                        events.postValue(
                            EditSavingDialogActionCompleted(
                                "Edit",
                                account!!
                            )
                        )
                    } ?: events.postValue(
                        EditSavingDialogActionFailed("Edit", Exception("Updated failed"), "update failed")
                    )
                }

                // With no change and an uncompleted saving, no database write happens and the
                // original is reported as the edit result.
                if (!updated) {
                    events.postValue(EditSavingDialogActionCompleted("Edit", orig))
                }
            }
        }
    }

    fun setAccounts(accounts: Array<MNAccount>) {
        val preAcc = savedState.get<LongArray>("accountKeys")
        // An update is needed when no keys are stored, the count differs, or any key is new.
        // Stored [1, 2] against new [2, 1] skips the update.
        val shouldUpdate = preAcc == null || accounts.size != preAcc.size || accounts.find { acc ->
                    acc.key !in preAcc
                } != null
        if (shouldUpdate) {
            // Currency comes from the first account only; an empty selection stores null, so
            // currency reads "USD".
            savedState["currency"] = if (accounts.isNotEmpty()) accounts[0].currency else null
            savedState["accountKeys"] = accounts.map { acc -> acc.key }.toLongArray()
            savedState["accountNames"] =
                accounts.joinToString(separator = ", ") { acc -> acc.name ?: "" }
            refreshAccounts()
        }
    }

    private fun refreshAccounts() {
        // Reads the saved-state keys directly, so it sees values written by setAccounts in the
        // same call.
        val duration = savedState.get<Pair<Long, Long>>("duration")
        val accounts = savedState.get<LongArray>("accountKeys")
        if (duration != null && accounts != null) {
            // An empty selection leaves amountData at its previous value.
            if (accounts.isNotEmpty()) {
                viewModelScope.launch {
                    repo?.let { it ->
                        amountData.value = it.calculateBalanceChange(accounts, duration)
                    }
                }
            }
        }
    }






}
