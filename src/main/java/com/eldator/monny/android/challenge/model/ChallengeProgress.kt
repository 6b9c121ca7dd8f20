package com.eldator.monny.android.challenge.model

import app.account.dao.PurchaseState
import quest.local.QuestLocalData

abstract class ChallengeProgress {
    abstract val level: String
    abstract val status: PurchaseState
    abstract val acceptedDate: Long
    abstract val completedDate: Long
    abstract val shownCompleted: Boolean
    abstract val progress: Int
    abstract val lastNonCompleteProgress: Int
    abstract val lastShownProgress: Int

    /**
     * Compares level, the three progress counters, the shown flag and both dates; status is not
     * compared. Objects of different classes are never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        val o = other as ChallengeProgress
        if (this.level != o.level) return false
        if (this.progress != o.progress) return false
        if (this.lastNonCompleteProgress != o.lastNonCompleteProgress) return false
        if (this.lastShownProgress != o.lastShownProgress) return false
        if (this.shownCompleted != o.shownCompleted) return false
        if (this.completedDate != o.completedDate) return false
        if (this.acceptedDate != o.acceptedDate) return false
        return true
    }

    /**
     * Uses only level, which equals also compares, so equal objects share a hash.
     */
    override fun hashCode(): Int {
        return level.hashCode()
    }

    /**
     * Writes nothing if the status is unchanged or the subclass is not listed below. Otherwise it
     * stores a copy whose date is stamped by that subclass's toStatus.
     */
    fun toStatus(status: PurchaseState, store: QuestLocalData) {
        if (this.status == status) return
        when (this) {
            is DurationChallengeProgress -> {
                store.setProgress(level, this.toStatus(status))
            }
            is BudgetChallengeProgress -> {
                store.setProgress(level, this.toStatus(status))
            }
            is RecordIncomeChallengeProgress -> {
                store.setProgress(level, this.toStatus(status))
            }
            is SavingChallengeProgress -> {
                store.setProgress(level, this.toStatus(status))
            }
        }
    }

    fun validate(): Boolean {
        // level is non-null in Kotlin, but Gson can leave it null when the JSON lacks it.
        if (level == null) return false
        // Only levels pass.
        if (!arrayOf("A-1", "A-2", "A-3", "A-4", "A-5", "A-6", "A-7", "A-8", "A-9").contains(level)) return false
        return true
    }

    /**
     * Always writes, even when lastShownProgress already equals progress.
     */
    fun syncShownProgress(store: QuestLocalData) {
        when (this) {
            is DurationChallengeProgress -> {
                store.setProgress(level, this.copy(lastShownProgress = progress))
            }
            is BudgetChallengeProgress -> {
                store.setProgress(level, this.copy(lastShownProgress = progress))
            }
            is RecordIncomeChallengeProgress -> {
                store.setProgress(level, this.copy(lastShownProgress = progress))
            }
            is SavingChallengeProgress -> {
                store.setProgress(level, this.copy(lastShownProgress = progress))
            }
        }
    }
}
