/*
 * Pairs a challenge's current progress with its previous progress, which may be null.
 */
package com.eldator.monny.android.challenge.model

data class QuestProgressChanges(
    val progress: ChallengeProgress,
    val prevProgress: ChallengeProgress?
)
