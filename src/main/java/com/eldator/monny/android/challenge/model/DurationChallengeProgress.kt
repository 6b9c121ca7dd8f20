/*
 * Holds the saved state of one duration-style challenge, mapped to Gson keys, with a running count
 * and the time that count last changed. Besides the shared progress fields, currentCount and
 * countUpdatedDate are extra state. ChallengeProgress.equals does not compare them. The record is
 * immutable, and toStatus yields a changed copy for the base class to store.
 */
package com.eldator.monny.android.challenge.model

import app.account.dao.PurchaseState
import com.google.gson.annotations.SerializedName

data class DurationChallengeProgress(
        @SerializedName("level")
        override val level: String,
        @SerializedName("status")
        override val status: PurchaseState,
        @SerializedName("accepted_date")
        override val acceptedDate: Long = 0,
        @SerializedName("count_updated_date")
        val countUpdatedDate: Long = 0,
        @SerializedName("shown_completed")
        override val shownCompleted: Boolean = false,
        @SerializedName("current_count")
        val currentCount: Int = 0,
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
     * Only COMPLETED and ACCEPTED stamp a time, each into its own date field. Any other target
     * status just swaps the status. Returning this on no change keeps existing timestamps intact.
     */
    fun toStatus(status: PurchaseState): DurationChallengeProgress {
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
