/*
 * Immutable value holding entry and invoice string ids plus a Long invoice key.
 */
package app.account.dao

data class InvoiceInsertResult(
    val entryID: String,
    val invoiceID: String,
    val invoiceKey: Long,
)
