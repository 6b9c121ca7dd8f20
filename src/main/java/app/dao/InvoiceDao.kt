package app.dao

import app.account.dao.MNInvoice

/**
 * getInvoiceIdByKey returns directly, while getAllInvoices completes through its continuation.
 */
interface InvoiceDao {
    suspend fun getAllInvoices(): List<MNInvoice>

    fun getInvoiceIdByKey(key: Long): String?
}
