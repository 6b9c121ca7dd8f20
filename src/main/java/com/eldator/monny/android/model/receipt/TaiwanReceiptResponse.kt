package com.eldator.monny.android.model.receipt

/** The e-invoice API's qryInvDetail answer, read with Gson. */
data class TaiwanReceiptResponse(
    val code: String?,
    val msg: String?,
    val invStatus: String?,
    val invDate: String?,
    val sellerName: String?,
    val details: List<TaiwanReceiptResponseDetails>,
)
