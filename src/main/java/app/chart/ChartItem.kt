/*
 * List entries for the chart screen: a Total header with the overall sum, then one Item per
 * category.
 */
package app.chart

import app.account.dao.MNCategory

sealed class ChartItem {
    data class Total(val total: Double, val totalText: String) : ChartItem()
    data class Item(
        val category: MNCategory,
        val amountText: String,
        val amount: Double,
        val percentage: Double,
        val relativePercentage: Double,
        val translatePercentage: Double
    ) : ChartItem()
}
