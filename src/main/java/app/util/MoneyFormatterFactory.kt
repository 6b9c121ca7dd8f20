package app.util

import android.content.Context
import java.util.Currency

/**
 * Builds a MoneyFormatter of its own for one currency and digit count, apart from the shared
 * MoneyFormatter.INSTANCE of the active account.
 */
object MoneyFormatterFactory {

    fun create(currencyCode: String, digits: Int, context: Context): MoneyFormatter =
        MoneyFormatter().apply { setupExport(context, currencyCode, digits) }

    // With the currency's own number of decimal digits (USD 2, JPY 0).
    fun create(currencyCode: String, context: Context): MoneyFormatter =
        create(currencyCode, Currency.getInstance(currencyCode).defaultFractionDigits, context)
}
