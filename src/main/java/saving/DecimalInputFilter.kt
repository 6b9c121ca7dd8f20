/*
 * Decides each edit to an amount field by the text the edit would leave behind.
 */
package saving

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets an amount field take digits and at most one decimal separator.
 */
class DecimalInputFilter(private val decimalSeparator: Char) : InputFilter {

    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        // The edit is applied to a copy, so a paste or replacement is judged as a whole; an empty
        // result passes, and returning null keeps the edit while an empty string drops it.
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        val valid = result.all { it.isDigit() || it == decimalSeparator } &&
                result.count { it == decimalSeparator } <= 1
        return if (valid) null else ""
    }
}
