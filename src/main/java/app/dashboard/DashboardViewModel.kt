/*
 * Builds the dashboard list of day headers, cycle separators, expandable per-day entries, native
 * ad slots and a trailing More button, and publishes it through LiveData. loadEntries must run
 * first: it stores the config, reads daily totals on a background dispatcher, makes sure today has
 * a row, and walks the totals newest first to emit headers and separators. Back on the main thread
 * it expands the selected day. updateSelection later expands or collapses one day at a time, using
 * entriesCache to know which child rows belong to a header. getAdIndex inserts an ad row into the
 * current list after that ad has loaded.
 */
package app.dashboard

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.dao.EntryTable
import app.account.dao.SimpleDate
import app.util.getTodayMillis
import app.util.newCalendarAt
import ads.AdManager
import ads.LoadState
import com.eldator.monny.android.R
import app.dashboard.DashboardListItem.CycleSeparatorItem
import app.dashboard.DashboardListItem.EntryItem
import app.dashboard.DashboardListItem.EntryPlaceholderItem
import app.dashboard.DashboardListItem.HeaderItem
import app.dashboard.DashboardListItem.MoreItem
import app.dashboard.DashboardListItem.NativeAdItem
import app.dashboard.DashboardListItem.NativeAdMediumItem
import model.CategoryType
import model.CycleType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import java.time.LocalDate
import java.util.Calendar

class DashboardViewModel : ViewModel() {

    /**
     * Every change builds a new list and assigns it, rather than mutating the published one, so
     * observers receive a fresh value.
     */
    private val entries = MutableLiveData<List<DashboardListItem>>()
    /**
     * Maps day millis to the child rows (entries or a placeholder) inserted under that day's
     * header. Collapsing removes exactly these rows, and expanding again reinserts them without a
     * new query.
     */
    private val entriesCache = mutableMapOf<Long, List<DashboardListItem>>()
    private lateinit var entryTable: EntryTable
    private var loadJob: Job? = null
    val observableEntries: LiveData<List<DashboardListItem>> = entries
    /**
     * Stays null until loadEntries runs, and updateSelection skips expansion while it is null.
     */
    private var config: LoadConfig? = null
    /**
     * Starts at construction time, so isRefreshNeeded stays false until getTodayMillis reports
     * another day, for example after midnight.
     */
    private var lastLoadTime = getTodayMillis()
    /**
     * Holds the list position of the expanded header. It is set after a load and on expansion, but
     * not on collapse.
     */
    val selectedIndex = MutableLiveData<Int>()
    val isRefreshNeeded get() = lastLoadTime != getTodayMillis()

    fun getAdIndex(adId: String, positionName: String, adState: LoadState): Int {
        // Returns the list position of the ad for positionName, inserting the row if it is absent.
        // It returns -1 when ads are off, the ad has not loaded, the list is empty, the name is
        // unknown, or the anchor row is not found.
        if (!AdManager.shouldShowDashboardAds() || adState != LoadState.Loaded) return -1
        if ((entries.value?.size ?: 0) == 0) return -1
        return when (positionName) {
            "topAd" -> placeSmallAd(R.string.dashboard_native_small_id, adId)
            "midAd" -> placeMidAd(R.string.dashboard_native_medium_id, adId)
            "lastAd" -> placeLastAd(R.string.dashboard_native_more_id, adId)
            else -> -1
        }
    }

    // load top month entries and render them in dashboard
    fun loadEntries(
        entryTable: EntryTable,
        config: LoadConfig,
        context: Context,
        lifecycleOwner: LifecycleOwner
    ) {
        this.entryTable = entryTable
        // Cancelling and clearing before starting stops a superseded load. Clearing the cache is
        // needed because the old child rows are no longer in the list.
        loadJob?.cancel()
        entries.value = emptyList() // clear existing items
        this.config = config
        entriesCache.clear()
        // Read once, before switching threads, so the whole build uses one answer.
        val showAds = AdManager.shouldShowDashboardAds()
        loadJob = viewModelScope.launch(Dispatchers.Default) {
            val today = getTodayMillis()
            lastLoadTime = today
            val selected = config.selectedDate.toMillis()
            val items = mutableListOf<DashboardListItem>()
            // retrieve the daily totals
            @Suppress("UNCHECKED_CAST")
            val totals = (entryTable.listDailyTotals(
                config.categoryType.value, config.accountKey
            ) as List<EntryTable.KeyTotal>).toMutableList()
            // Adds a zero total for today if the table has none, so today always gets a header.
            addDateMarker(totals, today)
            // The cursor starts at the beginning of the current cycle and moves back as older
            // dates cross cycle boundaries.
            var cursor =
                computeCycleStart(getTodayMillis(), config.cycleType, config.cycleStartDay)
            var selectedPos = -1
            totals.forEachIndexed { index, total ->
                if (index <= 31) {
                    cursor = addPastCycleStart(
                        total.key, cycleStart = cursor, loadConfig = config, items = items
                    )
                    val expanded = selected == total.key
                    items.add(HeaderItem(total.key, total.amount, expanded))
                    if (expanded) {
                        // Records the header position so the selected day's children can be
                        // inserted right after it.
                        selectedPos = items.size - 1
                    }
                }
                // add ad for today if needed
                if (total.key == today && showAds) {
                    // The small ad row goes after today's header only if the ad is already cached.
                    // Otherwise a load is requested, and getAdIndex inserts the row once it
                    // arrives.
                    val adKey = context.getString(R.string.dashboard_native_small_id)
                    val ad = AdManager.getNativeAd(adKey)
                    if (ad != null) {
                        items.add(NativeAdItem(R.string.dashboard_native_small_id))
                    } else {
                        AdManager.loadNativeAdFromResource(R.string.dashboard_native_small_id)
                    }
                }
                // insert the medium ad after the header at index 16
                if (index == 16 && showAds) {
                    // Adds the medium ad right after the header built for the seventeenth total.
                    addNativeAd(
                        "midAd",
                        R.string.dashboard_native_medium_id,
                        items,
                        context
                    )
                }
            }
            // create the last navigation button
            if (totals.size >= 31) {
                // With 31 or more totals, the list ends with an optional ad followed by the More
                // button.
                if (showAds) {
                    addNativeAd("lastAd", R.string.dashboard_native_more_id, items, context)
                }
                items.add(MoreItem())
            }
            // LiveData values are set on the main thread, and the selected day's children are
            // inserted there before publishing.
            withContext(Dispatchers.Main) {
                if (selectedPos != -1) {
                    // A placeholder row is requested only when the selected day is today.
                    populateDayEntries(selected, selectedPos, config, items, selected == today)
                }
                entries.value = items
                // Set after the list is published, so observers can find the header at this index.
                if (selectedPos != -1) selectedIndex.value = selectedPos
            }
        }
    }

    private fun addNativeAd(
        triggerTarget: String, slotId: Int, items: MutableList<DashboardListItem>, context: Context
    ) {
        val adKey = context.getString(slotId)
        val ad = AdManager.getNativeAd(adKey)
        if (ad != null) {
            // The position name is stored on the row so placeMidAd and placeLastAd can find an
            // already placed ad.
            items.add(NativeAdMediumItem(slotId, triggerTarget))
        } else {
            AdManager.loadNativeAdFromResource(slotId)
        }
    }

    private fun placeLastAd(adSlotId: Int, key: String): Int {
        var nativeAdItem: NativeAdMediumItem? = null
        var moreItemIndex = -1
        // getAdIndex has already checked that the list is non-empty.
        val newList = entries.value!!.toMutableList()
        for (i in 0 until newList.size) {
            val item = newList[i]
            if (item is NativeAdMediumItem && item.name == "lastAd") {
                nativeAdItem = item
            }
            // Remembers the last More row. The ad is inserted directly before it, pushing the
            // button down one place. For example, with More at 39 the ad takes 39, More moves to
            // 40, and 39 is returned.
            if (item is MoreItem) moreItemIndex = i
        }
        if (moreItemIndex >= 0) {
            val insertIndex: Int
            if (nativeAdItem == null) {
                Logger.log("[Debug-ad] $key add ad item for lastAd at index $moreItemIndex")
                newList.add(moreItemIndex, NativeAdMediumItem(adSlotId, "lastAd"))
                insertIndex = moreItemIndex
                entries.value = newList
            } else {
                // The ad is already present, so its existing position is returned and the list is
                // left unchanged.
                insertIndex = newList.indexOf(nativeAdItem)
                Logger.log("[Debug-ad] $key return index $insertIndex for lastAd")
            }
            return insertIndex
        } else {
            return -1
        }
    }

    private fun placeMidAd(adSlotId: Int, key: String): Int {
        var nativeAdItem: NativeAdMediumItem? = null
        var index16 = -1
        val newList = entries.value!!.toMutableList()
        var counter = 0
        for (i in 0 until newList.size) {
            val item = newList[i]
            if (item is NativeAdMediumItem && item.name == "midAd") {
                nativeAdItem = item
            }
            if (item is HeaderItem) {
                // index16 is the position of the seventeenth header, and the ad is inserted before
                // it. For example, with no separators and day 3 expanded with two entries, headers
                // sit at 0–2 and 5–18, so the ad goes in at 18.
                if (counter == 16) index16 = i
                counter++
            }
        }
        if (index16 >= 0) {
            val insertIndex: Int
            if (nativeAdItem == null) {
                Logger.log("[Debug-ad] $key add ad item for midAd at index $index16")
                newList.add(index16, NativeAdMediumItem(adSlotId, "midAd"))
                insertIndex = index16
                entries.value = newList
            } else {
                insertIndex = newList.indexOf(nativeAdItem)
                Logger.log("[Debug-ad] $key return index $insertIndex for midAd")
            }
            return insertIndex
        } else {
            return -1
        }
    }

    private fun placeSmallAd(adSlotRes: Int, key: String): Int {
        val todaysMillis = getTodayMillis()
        var todaysIndex = -1
        var adItem: NativeAdItem? = null
        val newList = entries.value!!.toMutableList()
        // find today's date header item
        for (i in newList.size - 1 downTo 0) {
            val item = newList[i]
            val found = when (item) {
                is HeaderItem -> item.date == todaysMillis
                is EntryItem -> item.date == todaysMillis
                is EntryPlaceholderItem -> item.date == todaysMillis
                is NativeAdItem -> {
                    adItem = item
                    false
                }
                else -> false
            }
            if (found) {
                todaysIndex = i + 1
                break
            }
        }
        if (todaysIndex >= 0) {
            val insertIndex: Int
            if (adItem == null) {
                insertIndex = todaysIndex
                newList.add(todaysIndex, NativeAdItem(adSlotRes))
                entries.value = newList
            } else {
                insertIndex = newList.indexOf(adItem)
            }
            return insertIndex
        } else {
            return -1
        }
    }

    /**
     * if item is a header mark target status
     * if target is already expanded then collapse its entries
     */
    fun updateSelection(item: HeaderItem) {
        // Looks the header up by equality. If it is not in the current list, the call does
        // nothing.
        val currentIndex = entries.value?.indexOf(item)
        if (currentIndex == null || currentIndex == -1) return
        val items = entries.value!!.toMutableList()
        if (item.expanded) {
            // we want to collapse current header's entries
            clearSelection(item, currentIndex, items)
            entries.value = items
        } else {
            // we want to select current header item & populate its daily list
            var selectedIndex = -1
            // Collapses any other expanded header first, so only one day is open at a time.
            for (i in items.indices) {
                val listItem = items[i]
                if (listItem is HeaderItem && listItem.expanded) {
                    selectedIndex = i
                    break
                }
            }
            if (selectedIndex >= 0) {
                clearSelection(items[selectedIndex] as HeaderItem, selectedIndex, items)
            }
            // Looked up again because removing the other header's children may have shifted this
            // header's position.
            val index = items.indexOf(item)
            config?.let {
                items[index] = item.copy(expanded = true)
                // A placeholder is offered only for the day that was today at the last load.
                populateDayEntries(item.date, index, it, items, item.date == lastLoadTime)
            }
            entries.value = items
            // Updated only on expansion, so a collapse leaves the previous index in place.
            this.selectedIndex.value = index
        }
    }

    private fun clearSelection(
        current: HeaderItem, currentIndex: Int, items: MutableList<DashboardListItem>
    ) {
        // Children always follow their header, so removing them does not shift currentIndex.
        entriesCache[current.date]?.let {
            items.removeAll(it)
        }
        items[currentIndex] = current.copy(expanded = false)
    }

    private fun addPastCycleStart(
        date: Long, cycleStart: Long, loadConfig: LoadConfig, items: MutableList<DashboardListItem>
    ): Long {
        // When the date is older than the running cycle start, a separator stamped with that start
        // is emitted, and the start of the date's own cycle is returned. For example, with monthly
        // cycles starting on day 1, a cursor at the 1st of a month and a date two days earlier
        // emit one separator and return the 1st of the previous month. Skipped cycles still yield
        // one separator, because the start is recomputed from the date itself.
        val latestCycleStart = if (cycleStart > date) {
            items.add(CycleSeparatorItem(cycleStart))
            computeCycleStart(date, loadConfig.cycleType, loadConfig.cycleStartDay)
        } else {
            cycleStart
        }
        return latestCycleStart
    }

    /**
     * populate daily entries starting at sibling index
     */
    private fun populateDayEntries(
        date: Long,
        siblingIndex: Int,
        loadConfig: LoadConfig,
        items: MutableList<DashboardListItem>,
        addPlaceholder: Boolean
    ) {
        // On a cache hit, the same row objects are reinserted; only a miss queries the table.
        var subItems = entriesCache[date]
        if (subItems == null) {
            // This local name hides the LiveData field within this block.
            val entries = EntryTable.listByDate(
                loadConfig.categoryType.value, date, loadConfig.accountKey
            )
            subItems = mutableListOf()
            entries.forEachIndexed { index, entry ->
                val isLastEntry = entries.size == index + 1
                val entryItem = EntryItem(date, entry, isLastEntry)
                // Entries are inserted in query order, directly beneath the header.
                items.add(index + siblingIndex + 1, entryItem)
                subItems.add(entryItem)
            }
            // An empty day without the placeholder flag caches an empty list, so later expansions
            // of that day add nothing.
            if (subItems.isEmpty() && addPlaceholder) {
                val placeholderItem = EntryPlaceholderItem(date)
                items.add(siblingIndex + 1, placeholderItem)
                subItems.add(placeholderItem)
            }
            entriesCache[date] = subItems
        } else {
            subItems.forEachIndexed { index, entryItem ->
                items.add(siblingIndex + index + 1, entryItem)
            }
        }
    }

    /**
     * calculate cycle start millis
     */
    private fun computeCycleStart(todaysMillis: Long, cycleType: CycleType, cycleStartDay: Int): Long {
        val calendar = newCalendarAt(todaysMillis)
        when (cycleType) {
            CycleType.Weekly -> {
                val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) // Sunday is 1, Monday is 2, ...
                // Steps back to the most recent cycleStartDay, counted as a Calendar day of week
                // (1 through 7). For example, on a Wednesday (4) with a Monday start (2) it goes
                // back 2 days; with a Friday start (6) it goes back 4 + 7 − 6 = 5 days.
                val minusDays = (if (cycleStartDay > dayOfWeek) dayOfWeek + 7 else dayOfWeek) - cycleStartDay
                calendar.add(Calendar.DAY_OF_MONTH, -minusDays)
            }
            CycleType.BiWeekly -> {
                val weekIndex = calendar.get(Calendar.WEEK_OF_YEAR)
                // Week-of-year parity picks which week starts a cycle. For example, on day 4 with
                // start 2, an odd week goes back 2 days and an even week goes back 9.
                val isEvenWeekIndex = weekIndex % 2 == 0
                val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) // Sunday is 1, Monday is 2, ...
                val minusDays = if (cycleStartDay > dayOfWeek) {
                    if (isEvenWeekIndex) 7 - (cycleStartDay - dayOfWeek)
                    else 14 - (cycleStartDay - dayOfWeek)
                } else {
                    if (isEvenWeekIndex) 7 + (dayOfWeek - cycleStartDay) else dayOfWeek - cycleStartDay
                }
                calendar.add(Calendar.DAY_OF_MONTH, -minusDays)
            }
            else -> {
                val currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
                // The start day is clamped to this month's length. If today is before it, the
                // cycle began last month. For example, with start day 31 on the 15th, the cycle
                // starts on last month's final day, up to the 31st.
                if (currentDayOfMonth < minOf(cycleStartDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))) {
                    calendar.add(Calendar.MONTH, -1)
                }
                // Used only for the month's length. Calendar.MONTH is zero-based, hence the +1.
                val javaDate = LocalDate.of(
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1
                )
                calendar.set(
                    Calendar.DAY_OF_MONTH, if (cycleStartDay > javaDate.lengthOfMonth()) {
                        javaDate.lengthOfMonth()
                    } else cycleStartDay
                )
            }
        }
        return calendar.timeInMillis
    }

    private fun addDateMarker(totals: MutableList<EntryTable.KeyTotal>, selectedDate: Long) {
        val initialSize = totals.size
        // An empty list counts as found, so the marker goes in at index 0.
        var found = initialSize == 0
        var insertAt = 0
        var index = 0
        for (total in totals) {
            if (found) {
                break
            }
            if (total.key == selectedDate) {
                return
            } else if (total.key < selectedDate) {
                found = true
                insertAt = index
            }
            index++
        }
        val addition = if (found) insertAt else totals.size
        totals.add(addition, EntryTable.KeyTotal(selectedDate, 0.0))
    }

    /**
     * Holds the inputs for one load. cycleStartDay is read as a day of week for weekly and
     * bi-weekly cycles, and as a day of month otherwise.
     */
    data class LoadConfig(
        val selectedDate: SimpleDate,
        val categoryType: CategoryType,
        val accountKey: Long,
        val cycleType: CycleType,
        val cycleStartDay: Int
    )

    companion object
}
