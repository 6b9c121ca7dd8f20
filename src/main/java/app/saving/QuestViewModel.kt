package app.saving

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.account.dao.PurchaseState
import app.quest.QuestLevel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import quest.local.QuestLocalData

/**
 * ViewModel for quest screen.
 * Uses SavedStateHandle for state persistence across configuration changes.
 *
 * @param savedState SavedStateHandle for persisting UI state
 * @param questLocalData QuestLocalData for quest progress
 */
class QuestViewModel(
    private val savedState: SavedStateHandle,
    val questLocalData: QuestLocalData
) : ViewModel() {

    companion object {
        fun createFactory(
            questLocalData: QuestLocalData,
            savedStateRegistryOwner: SavedStateRegistryOwner,
            defaultArgs: Bundle?
        ): AbstractSavedStateViewModelFactory {
            // Supplies the SavedStateHandle, which a plain factory cannot pass to the constructor.
            return object : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, defaultArgs) {
                override fun <T : ViewModel> create(
                    key: String,
                    modelClass: Class<T>,
                    handle: SavedStateHandle
                ): T {
                    @Suppress("UNCHECKED_CAST")
                    return QuestViewModel(handle, questLocalData) as T
                }
            }
        }
    }

    // Individual quest status LiveData for reactive UI updates
    val statusA1 = questLocalData.getStatusFlow("A-1").asLiveData()
    /**
     * Each status LiveData collects its flow only while it has an active observer.
     */
    val statusA2 = questLocalData.getStatusFlow("A-2").asLiveData()
    val statusA3 = questLocalData.getStatusFlow("A-3").asLiveData()
    val statusA4 = questLocalData.getStatusFlow("A-4").asLiveData()
    val statusA5 = questLocalData.getStatusFlow("A-5").asLiveData()
    val statusA6 = questLocalData.getStatusFlow("A-6").asLiveData()
    val statusA7 = questLocalData.getStatusFlow("A-7").asLiveData()
    val statusA8 = questLocalData.getStatusFlow("A-8").asLiveData()
    val statusA9 = questLocalData.getStatusFlow("A-9").asLiveData()

    // Combined status flow of all quests, used to trigger the index updates
    private val combinedStatus by lazy {
        // combine emits only after every quest flow has emitted once, so the indices stay at -1
        // until then. The map is only a trigger, since the collector reads statusMap instead.
        questLocalData.getStatusFlow("A-1").combine(
            questLocalData.getStatusFlow("A-2")
        ) { a1, a2 -> mutableMapOf("A-1" to a1, "A-2" to a2) }
            .combine(questLocalData.getStatusFlow("A-3")) { map, a3 -> map.apply { this["A-3"] = a3 } }
            .combine(questLocalData.getStatusFlow("A-4")) { map, a4 -> map.apply { this["A-4"] = a4 } }
            .combine(questLocalData.getStatusFlow("A-5")) { map, a5 -> map.apply { this["A-5"] = a5 } }
            .combine(questLocalData.getStatusFlow("A-6")) { map, a6 -> map.apply { this["A-6"] = a6 } }
            .combine(questLocalData.getStatusFlow("A-7")) { map, a7 -> map.apply { this["A-7"] = a7 } }
            .combine(questLocalData.getStatusFlow("A-8")) { map, a8 -> map.apply { this["A-8"] = a8 } }
            .combine(questLocalData.getStatusFlow("A-9")) { map, a9 -> map.apply { this["A-9"] = a9 } }
    }

    /**
     * Stays -1 until the combined flow first emits.
     */
    private val _currentIndex = MutableLiveData(-1)
    /**
     * Current quest/level index in QuestLevel lookup.
     * -1 means no active quest. Updated when status changes.
     */
    val currentIndex: MutableLiveData<Int> get() = _currentIndex

    private val _unlockedQuestId = MutableLiveData<String?>()
    /**
     * Quest ID when quest is unlocked (WAIT_ACCEPT status).
     * Observe to detect quest unlock.
     */
    val unlockedQuestId: MutableLiveData<String?> get() = _unlockedQuestId

    private val _lookup = MutableLiveData(-1)
    /** Index of the last quest that is not locked, or -1. */
    val lastNotLockedIndex: MutableLiveData<Int> get() = _lookup

    private val _firstLocked = MutableLiveData(false)
    /** Whether the first quest is currently locked. */
    val firstLocked: MutableLiveData<Boolean> get() = _firstLocked

    /** Default level read from the saved state. */
    val defaultLevel: String? by lazy { savedState.get<String>("defaultLevel") }
    /**
     * Not kept in the saved state. After recreation the default level is handed out once more.
     */
    private var levelConsumed = false

    /**
     * Take the default level once, then return null.
     */
    fun takeDefaultLevel(): String? {
        return if (levelConsumed) {
            null
        } else {
            levelConsumed = true
            defaultLevel
        }
    }

    init {
        // Update the indices when any quest status changes
        viewModelScope.launch {
            combinedStatus.collect {
                val statusMap = questLocalData.statusMap
                val lookups = QuestLevel.levels
                var newIndex = -1
                var newLast = -1
                // Walks the quests in lookup order, so a later active quest wins. If index 2 is
                // ACCEPTED and index 4 is WAIT_ACCEPT, newIndex becomes 4.
                lookups.forEachIndexed { i, name ->
                    val status = statusMap[name]

                    // Set firstLocked for the first quest (index 0)
                    if (i == 0) {
                        // A missing status counts as not locked here and for newLast.
                        _firstLocked.value = status == PurchaseState.LOCKED
                    }

                    if (status != PurchaseState.LOCKED) {
                        newLast = i
                    }

                    when (status) {
                        PurchaseState.ACCEPTED -> newIndex = i
                        PurchaseState.AWAIT_COMPLETE ->  newIndex = i
                        PurchaseState.WAIT_ACCEPT -> {
                            newIndex = i
                            // Set during the walk, before the indices are published. With several
                            // waiting quests, the last one in order remains.
                            _unlockedQuestId.value = name
                        }
                        PurchaseState.FAILED -> newIndex = i
                        else -> {}
                    }
                }
                // Fallback: all completed should show last quest
                if (newIndex == -1 && statusMap["A-9"] == PurchaseState.COMPLETED) {
                    newIndex = lookups.size - 1
                }
                // Published before currentIndex, so an observer of currentIndex already sees the
                // new last-unlocked index.
                _lookup.value = newLast
                _currentIndex.value = newIndex
            }
        }
    }
}
