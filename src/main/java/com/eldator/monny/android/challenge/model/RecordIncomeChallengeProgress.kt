/*
 * Holds income-recording challenge progress as Gson-mapped immutable fields and moves it between
 * purchase states with toStatus, which returns a copy.
 */
package com.eldator.monny.android.challenge.model

import app.account.dao.PurchaseState
import com.google.gson.annotations.SerializedName

data class RecordIncomeChallengeProgress(
    @SerializedName("level") override val level: String,
    @SerializedName("status") override val status: PurchaseState,
    @SerializedName("accepted_date") override val acceptedDate: Long = 0,
    @SerializedName("shown_completed") override val shownCompleted: Boolean = false,

    @SerializedName("current_count_by_month") val currentCountByMonth: Int = 0,
    @SerializedName("progress") override val progress: Int = 0,
    @SerializedName("last_non_complete_progress") override val lastNonCompleteProgress: Int = 0,
    @SerializedName("last_shown_progress") override val lastShownProgress: Int = 0,
    @SerializedName("completed_date") override val completedDate: Long = 0,
) :
    ChallengeProgress() {

    fun toStatus(status: PurchaseState): RecordIncomeChallengeProgress {
        // Asking for the same status returns this instance unchanged, so repeated calls never
        // restamp acceptedDate or completedDate.
        if (this.status == status) return this
        return when (status) {
            // Entering COMPLETED or ACCEPTED records the current wall-clock millis in the matching
            // date. Any other state changes only the status and keeps both dates.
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
