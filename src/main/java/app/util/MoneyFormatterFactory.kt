package app.util

import android.content.Context

/**
 * Builds a MoneyFormatter of its own for one currency and digit count, apart from the shared
 * MoneyFormatter.INSTANCE of the active account.
 */
object MoneyFormatterFactory {

    fun create(currencyCode: String, digits: Int, context: Context): MoneyFormatter =
        MoneyFormatter().apply { setupExport(context, currencyCode, digits) }
}
