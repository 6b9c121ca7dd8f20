package app.dao;

import java.util.List;

import app.account.dao.Invoice;
import m8.Continuation;

/**
 * getInvoiceIdByKey returns directly, while getAllInvoices completes through its continuation.
 */
public interface InvoiceDao {
    Object getAllInvoices(Continuation<? super List<Invoice>> $completion);

    String getInvoiceIdByKey(long key);
}
