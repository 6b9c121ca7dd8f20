package com.eldator.monny.android.model

import android.content.Context
import app.util.DateFormatUtils
import app.util.MoneyFormatterFactory

/**
 * A budget with the accounts linked to it through MNBudgetAccountPair.
 */
data class MNBudgetWithAccounts(
    val budget: MNBudget,
    val accounts: List<MNAccount>
) {
    // The names as the budget quest shows them, e.g. "Main, Wallet".
    val accountNames: String
        get() = accounts.joinToString(separator = ", ") { it.name ?: "" }

    // An amount in the accounts' currency (a budget's accounts share one currency).
    fun formattedValue(value: Double, context: Context): String =
        MoneyFormatterFactory.create(accounts.first().currency, context).formatter.format(value)

    fun formattedAmount(context: Context): String = formattedValue(budget.amount, context)

    // The budget's period; its end date is exclusive, so the last shown day is the day before.
    fun durationWith(context: Context): String = String.format(
        "%s - %s",
        DateFormatUtils.formatMonthDay(context, budget.startDate.time),
        DateFormatUtils.formatMonthDay(context, budget.endDate.time - 86400000)
    )
}
