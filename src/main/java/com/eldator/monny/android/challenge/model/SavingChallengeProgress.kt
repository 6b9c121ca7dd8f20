/*
 * Holds saving challenge progress, with the linked saving and its expense, income and balance
 * totals, and moves it between purchase states through toStatus copies.
 */
package com.eldator.monny.android.challenge.model

import app.account.dao.PurchaseState
import com.google.gson.annotations.SerializedName
import com.eldator.monny.android.model.db.SavingWithAccounts

/**
 * shownCompleted is a var, so unlike the other fields it can change in place without a copy.
 * expense, income and balance carry no SerializedName, so Gson's default naming keys them by their
 * property names.
 */
data class SavingChallengeProgress(
    @SerializedName("level") override val level: String,
    @SerializedName("status") override val status: PurchaseState,
    @SerializedName("accepted_date") override val acceptedDate: Long = 0,
    @SerializedName("shown_completed") override var shownCompleted: Boolean = false,

    @SerializedName("saving_id")
    val savingId: String = "",
    @SerializedName("saving") val saving: SavingWithAccounts? = null,
    val expense: Double = 0.0,
    val income: Double = 0.0,
    val balance: Double = 0.0,

    @SerializedName("progress") override val progress: Int = 0,
    @SerializedName("last_non_complete_progress") override val lastNonCompleteProgress: Int = 0,
    @SerializedName("last_shown_progress") override val lastShownProgress: Int = 0,
    @SerializedName("completed_date") override val completedDate: Long = 0,
) : ChallengeProgress() {

    fun toStatus(status: PurchaseState): SavingChallengeProgress {
        // An unchanged status returns this, so existing timestamps are kept.
        if (this.status == status) return this
        // For example, ACCEPTED then COMPLETED leaves both acceptedDate and completedDate set, and
        // a later state outside these two keeps both.
        return when (status) {
            PurchaseState.COMPLETED -> copy(
                status = status,
                completedDate = System.currentTimeMillis()
            )
            PurchaseState.ACCEPTED -> copy(
                status = status,
                acceptedDate = System.currentTimeMillis()
            )
            else -> copy(status = status)
        }
    }
}
