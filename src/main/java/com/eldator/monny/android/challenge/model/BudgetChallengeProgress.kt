/*
 * Holds the saved state of one budget challenge, with Gson reading and writing each field under
 * its SerializedName key, plus the linked budget and its expense, income and balance totals. These
 * three totals carry no SerializedName, so Gson uses the property names as keys. Changes are never
 * made in place except through shownCompleted. toStatus returns a new copy instead, which callers
 * then store.
 */
package com.eldator.monny.android.challenge.model

import app.account.dao.PurchaseState
import com.google.gson.annotations.SerializedName
import com.eldator.monny.android.model.MNBudgetWithAccounts

data class BudgetChallengeProgress(
        @SerializedName("level")
        override val level: String,
        @SerializedName("status")
        override val status: PurchaseState,
        @SerializedName("accepted_date")
        override val acceptedDate: Long = 0,
        @SerializedName("shown_completed")
        override var shownCompleted: Boolean = false,
        @SerializedName("budget_id")
        val budgetId: String = "",
        @SerializedName("budget")
        val budget: MNBudgetWithAccounts? = null,
        val expense: Double = 0.0,
        val income: Double = 0.0,
        val balance: Double = 0.0,
        @SerializedName("progress")
        override val progress: Int = 0,
        @SerializedName("last_non_complete_progress")
        override val lastNonCompleteProgress: Int = 0,
        @SerializedName("last_shown_progress")
        override val lastShownProgress: Int = 0,
        @SerializedName("completed_date")
        override val completedDate: Long = 0
) : ChallengeProgress() {

    /**
     * Returns this same instance when the status is unchanged, so an earlier acceptedDate or
     * completedDate is not restamped. Otherwise it copies with the new status. For example,
     * ACCEPTED to COMPLETED sets completedDate to the current epoch milliseconds and keeps
     * acceptedDate.
     */
    fun toStatus(status: PurchaseState): BudgetChallengeProgress {
        if (this.status == status) {
            return this
        }
        return when (status) {
            PurchaseState.COMPLETED -> {
                this.copy(status = status, completedDate = System.currentTimeMillis())
            }
            PurchaseState.ACCEPTED -> {
                this.copy(status = status, acceptedDate = System.currentTimeMillis())
            }
            else -> {
                this.copy(status = status)
            }
        }
    }
}
