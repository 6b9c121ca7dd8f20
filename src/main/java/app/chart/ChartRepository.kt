package app.chart

import app.account.dao.MNCategory
import com.eldator.monny.android.model.MNAccount
import com.eldator.monny.android.model.db.AppDatabase
import model.CategoryType

/**
 * The pie chart's data from the Room DAOs: each category's summed amount in the period, largest
 * first, and the account whose currency formats the amounts.
 */
class ChartRepository(private val db: AppDatabase) {

    suspend fun getAmountParts(
        type: CategoryType,
        accountIds: LongArray,
        startMillis: Long,
        endMillis: Long
    ): List<Pair<MNCategory, Double>> {
        val categories = db.categoryDao().getByCategoryType(type.value).associateBy { it.key }
        return db.statisticsDao().getPageBetween(accountIds, startMillis, endMillis, type.value)
            .mapNotNull { sum -> categories[sum.categoryKey]?.let { it to sum.sum } }
            .sortedByDescending { it.second }
    }

    suspend fun getAccount(key: Long): MNAccount? = db.chartRepository().loadById(key)
}
