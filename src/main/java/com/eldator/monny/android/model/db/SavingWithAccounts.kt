package com.eldator.monny.android.model.db

import android.content.Context
import app.util.DateFormatUtils
import app.util.MoneyFormatterFactory
import com.eldator.monny.android.model.MNAccount
import com.eldator.monny.android.model.MNSaving

/**
 * A saving with the accounts linked to it through MNSavingAccountRelation.
 */
data class SavingWithAccounts(
    val saving: MNSaving,
    val accounts: List<MNAccount>
) {
    // Set once saving.balance holds the balance calculated for uniqueBalanceKey.
    var loadedBalance = false

    val accountKeys: LongArray
        get() = accounts.map { it.key }.toLongArray()

    val accountIds: List<String>
        get() = accounts.map { it.id }

    // The names as the edit dialog shows them, e.g. "Main, Wallet".
    val accountNames: String
        get() = accounts.joinToString(separator = ", ") { it.name ?: "" }

    // Sorted keys joined with "+", so the same accounts in another order give the same string.
    val accountIdsString: String
        get() = accountKeys.sortedArray().joinToString("+")

    // The balance depends on the accounts and the date range only.
    val uniqueBalanceKey: String
        get() = "$accountIdsString:${saving.startDate.time}:${saving.endDate.time}"

    // An amount in the accounts' currency (a saving's accounts share one currency).
    fun formattedValue(value: Double, context: Context): String =
        MoneyFormatterFactory.create(accounts.first().currency, context).formatter.format(value)

    // The saving's period, e.g. "Jan 1 - Mar 31".
    fun durationWith(context: Context): String = String.format(
        "%s - %s",
        DateFormatUtils.formatMonthDay(context, saving.startDate.time),
        DateFormatUtils.formatMonthDay(context, saving.endDate.time)
    )
}
