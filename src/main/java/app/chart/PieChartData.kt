/*
 * Holds one category's pie slice: amount, share of the sum and sweep in degrees. The grouped icon
 * and category list are set only on the merged slice. toChartItem turns a slice into a list row.
 */
package app.chart

import app.account.dao.MNCategory
import app.util.MoneyFormatter

data class PieChartData(
    val category: MNCategory,
    val amount: Double = 0.0,
    val percentage: Double = 0.0,
    val degree: Int = 0,
    val groupedIconId: Int = 0,
    val groupedCategories: List<MNCategory>? = null,
) {
    fun toChartItem(total: Double, formatter: MoneyFormatter): ChartItem.Item {
        val relativePercentage = amount / total
        // Example: amount 25 against total 100 gives relative 0.25 and translate 0.75. A tiny
        // amount gives 0.999, which is capped to 0.99.
        val translatePercentage = (1 - relativePercentage).coerceAtMost(0.99)
        val title = formatter.formatWithSymbol(amount)
        return ChartItem.Item(
            category = category,
            amountText = title,
            amount = amount,
            percentage = this.percentage,
            relativePercentage = relativePercentage,
            translatePercentage = translatePercentage
        )
    }
}
