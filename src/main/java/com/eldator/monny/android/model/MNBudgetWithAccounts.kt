package com.eldator.monny.android.model

/**
 * A budget with the accounts linked to it through MNBudgetAccountPair.
 */
data class MNBudgetWithAccounts(
    val budget: MNBudget,
    val accounts: List<MNAccount>
)
