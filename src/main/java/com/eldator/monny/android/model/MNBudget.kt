/*
 * Holds one budget's stored fields and works out how far a given time lies through its period.
 */
package com.eldator.monny.android.model

import java.util.Date

/**
 * Row of MNBudget, as BudgetDaoImpl reads it.
 */
data class MNBudget(
    var key: Long,
    var id: String,
    var succeed: Boolean,
    var ended: Boolean,
    var amount: Double,
    var expenseAmount: Double,
    var startDate: Date,
    var endDate: Date,
    var name: String?,
    var carryRemainingOver: Boolean,
    var autoRepeat: Boolean,
    var createdAt: Date,
    var updatedAt: Date
) {
    /**
     * Progress from startDate to endDate in percent, 0..100, as MNSaving.dateProgressFrom.
     */
    fun dateProgressFrom(date: Long): Int {
        val _endDate = endDate.time
        val _startDate = startDate.time
        // A time before startDate gives 0 and one at or past endDate gives 100, so the division
        // runs only when endDate exceeds startDate; start 0, end 1000, date 250 gives 250/1000*100
        // = 25.
        return when {
            _startDate > date -> 0
            date >= _endDate -> 100
            else -> (((date - _startDate) / (_endDate - _startDate).toFloat()) * 100).toInt()
        }
    }
}
