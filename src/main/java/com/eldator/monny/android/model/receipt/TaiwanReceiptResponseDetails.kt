package com.eldator.monny.android.model.receipt

/** One item line of an e-invoice; amount as the API sends it, a decimal string. */
data class TaiwanReceiptResponseDetails(
    val description: String?,
    val amount: String?,
)
