package com.eldator.monny.android.model.db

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
}
