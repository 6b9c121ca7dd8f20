/*
 * Drives the category chart screen. After init supplies the repository, date picker and account
 * session, each change of period, interval or transaction type calls reload. Reload cancels any
 * running load, queries per-category amounts on a background dispatcher, and publishes pie slices,
 * list items, the period id and the title through LiveData on the main thread. Until init runs,
 * the navigation and interval methods do nothing. Small slices are merged into one grouped slice
 * for the pie only, while the list keeps every category behind a Total header.
 */
package app.chart

import ads.AccountSession
import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.dao.MNCategory
import model.CategoryType
import app.util.MoneyFormatterFactory
import app.util.DateRangePicker
import app.util.DateRangePicker.PeriodType
import app.util.MoneyFormatter
import com.eldator.monny.android.MonnyApplication
import com.eldator.monny.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.roundToInt

class ChartViewModel : ViewModel() {

    private lateinit var repo: ChartRepository
    private lateinit var dateIntervalManager: DateRangePicker
    private lateinit var accountSelector: AccountSession

    val itemsLive = MutableLiveData<List<ChartItem>>()
    val pieDataLive = MutableLiveData<List<PieChartData>>()
    val intervalLive = MutableLiveData<String>()
    val periodLive = MutableLiveData<Int>()

    /**
     * Sum of the latest loaded amounts, written on the main thread just before buildItems reads it
     * for the Total header.
     */
    private var totalSum = 0.0
    private var initialized = false
    /**
     * The latest load; reload cancels it so an older query cannot publish after a newer one.
     */
    private var updateJob: Job? = null

    /**
     * Changed only through setTransactionType, which reloads when the value differs.
     */
    var transactionType: CategoryType = CategoryType.Expense
        private set

    val calendars: Pair<Calendar, Calendar>
        get() = dateIntervalManager.range

    val isReady: Boolean
        get() = initialized


    fun moveNext() {
        if (initialized == false) return
        dateIntervalManager.shiftToNextPeriod()
        reload()
    }

    fun movePrevious() {
        if (initialized == false) return
        dateIntervalManager.shiftToPreviousPeriod()
        reload()
    }

    fun setTimePeriod(mode: PeriodType) {
        if (initialized == false) return
        if (dateIntervalManager.getPeriodType() != mode) {
            dateIntervalManager.setPeriodType(mode)
            reload()
        }
    }

    // Groups the slices of 3% or less into one slice, when there are at least two of them
    private fun buildPieData(source: List<PieChartData>): List<PieChartData> {
        val built = source.filterNot { isNegligible(it) }

        // If no slice, or only one slice, is negligible, the source is returned unchanged, so a
        // lone small slice keeps its own category.
        if (built.size == source.size || built.size == source.size - 1) {
            return source
        }

        // Example: shares 0.6, 0.37, 0.02 and 0.01 give remainingPart 0.97, so the grouped slice
        // gets percentage 0.03 and degree round(10.8) = 11, with the two small amounts summed.
        var remainingPart = 0.0
        var remainingValue = 0.0
        val remainingCategories: MutableList<MNCategory> = mutableListOf()
        source.forEach {
            if (it.percentage > 0.03) {
                remainingPart += it.percentage
            } else {
                remainingCategories.add(it.category)
                remainingValue += it.amount
            }
        }

        // The grouped slice reuses the first small category, shows the "more" icon and lists every
        // merged category. Its share is 1 minus the kept shares, with NaN mapped to 0.
        return remainingCategories.firstOrNull()
            ?.let { category ->
                val percentage = (1 - remainingPart).takeIf { it.isNaN().not() } ?: 0.0
                val degree = (360.0 * percentage).roundToInt()
                built.toMutableList().apply {
                    add(
                        PieChartData(
                            category = category,
                            amount = remainingValue,
                            percentage = percentage,
                            degree = degree,
                            groupedIconId = R.drawable.categoryiconmore,
                            groupedCategories = remainingCategories)
                    )
                }
            } ?: built
    }

    private fun buildItems(source: List<PieChartData>, formatter: MoneyFormatter): List<ChartItem> {
        // Relative percentages are measured against the first entry's amount, not against the sum.
        val total = source.firstOrNull()?.amount ?: 0.0

        return ArrayList<ChartItem>(source.size).apply {
            source.forEach {
                add(it.toChartItem(total, formatter))
            }
        }.toMutableList().apply {
            // The header goes in at index 0, so category items start at position 1.
            val titleText = formatter.formatWithSymbol(totalSum)
            add(
                index = 0,
                element = ChartItem.Total(totalSum, titleText)
            )
        }
    }

    private fun isNegligible(it: PieChartData) = it.percentage <= 0.03

    /**
     * Not guarded by initialized: before init the type is stored and reload returns early, so the
     * new type takes effect at the first load.
     */
    fun setTransactionType(type: CategoryType) {
        if (type != transactionType) {
            transactionType = type
            reload()
        }
    }

    fun setCustomInterval(start: Calendar, end: Calendar) {
        if (initialized == false) return
        // Compares by millis, so a new Calendar pair for the same range does not trigger a reload.
        if (dateIntervalManager.range.first?.timeInMillis == start.timeInMillis &&
            dateIntervalManager.range.second?.timeInMillis == end.timeInMillis ) return

        dateIntervalManager.range = Pair(start, end)
        reload()
    }

    /**
     * Position 0 is the Total header.
     */
    fun getItem(position: Int) = itemsLive.value?.get(position)

    fun init(repo: ChartRepository, dateIntervalManager: DateRangePicker, accountSelector: AccountSession) {
        this.repo = repo
        this.dateIntervalManager = dateIntervalManager
        this.accountSelector = accountSelector
        initialized = true

        reload()
    }

    fun reload() {
        if (!initialized) return

        // Cancel first so only the latest request publishes. The two LiveData assignments below
        // set values directly, so reload must be called on the main thread.
        updateJob?.cancel()
        periodLive.value = getTimePeriodId(dateIntervalManager.getPeriodType())
        intervalLive.value = dateIntervalManager.title
        // The work runs off the main thread, so results are published back on the main thread.
        updateJob = viewModelScope.launch(Dispatchers.Default) {
            val amountParts = repo.getAmountParts(
                type = transactionType,
                accountIds = accountSelector.selectedIds.toList().toLongArray(),
                startMillis = dateIntervalManager.startMillis,
                endMillis = dateIntervalManager.lastDayMillis
            )

            val sum = amountParts.sumOf { it.second }
            // The currency of the first selected account formats all amounts. When that account is
            // not found, USD with 2 digits is used.
            val account = repo.getAccount(accountSelector.selectedIds[0])
            val moneyFormatter = account?.let {
                MoneyFormatterFactory.create(it.currency, it.currencyDigit, MonnyApplication.getAppContext())
            } ?: MoneyFormatterFactory.create("USD", 2, MonnyApplication.getAppContext())

            // Example: amounts 30 and 70 give sum 100, shares 0.3 and 0.7, and degrees 108 and
            // 252. A sum of 0 gives every share 0.
            val dataSource = amountParts.map {
                val percentage = if (sum > 0) it.second / sum else 0.0
                val usedPercentage = percentage.takeIf { it.isNaN().not() } ?: 0.0
                PieChartData(
                    category = it.first,
                    amount = it.second,
                    percentage = usedPercentage,
                    degree = (360.0 * usedPercentage).roundToInt()
                )
            }

            withContext(Dispatchers.Main) {
                // Skips publishing if a newer reload cancelled this load while it was running.
                ensureActive()
                totalSum = sum
                // The pie gets grouped slices, while the list is built from the ungrouped data.
                pieDataLive.value = buildPieData(dataSource)
                itemsLive.value = buildItems(dataSource, moneyFormatter)
            }
        }
    }

    companion object {
        /**
         * Unknown period types and unknown ids both fall back to month.
         */
        fun getTimePeriodId(value: PeriodType): Int {
            return getPeriodToIdMap()[value] ?: R.id.time_period_month
        }
        fun getPeriodToIdMap(): Map<PeriodType, Int> {
            return periodToIdMap
        }
        fun getIdToPeriodMap(): Map<Int, PeriodType> {
            return idToPeriodMap
        }

        /**
         * The renamed JVM getters keep these properties from clashing with the explicit
         * getIdToPeriodMap and getPeriodToIdMap functions.
         */
        @get:JvmName("lazyIdToPeriodMap")
        private val idToPeriodMap by lazy {
            // Must stay the inverse of periodToIdMap so ids and period types convert both ways.
            mapOf(
                R.id.time_period_year to PeriodType.YEAR,
                R.id.time_period_week to PeriodType.WEEK,
                R.id.time_period_month to PeriodType.MONTH
            )
        }

        @get:JvmName("lazyPeriodToIdMap")
        private val periodToIdMap by lazy {
            mapOf(
                PeriodType.YEAR to R.id.time_period_year,
                PeriodType.WEEK to R.id.time_period_week,
                PeriodType.MONTH to R.id.time_period_month
            )
        }

        fun getTimePeriodFromId(id: Int): PeriodType {
            return getIdToPeriodMap()[id] ?: PeriodType.MONTH
        }
    }
}
