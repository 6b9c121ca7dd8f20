/*
 * Plain value holding a round label and diary index, with start and completion times that default
 * to zero.
 */
package com.eldator.monny.android.challenge.model

data class GameRoundData(
        val round: String,
        val diaryIndex: Int,
        val startedDate: Long = 0,
        val completedDate: Long = 0
)
