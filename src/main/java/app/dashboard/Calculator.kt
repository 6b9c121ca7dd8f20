/*
 * Keeps a keypad-entered amount as two digit strings, one for the integer part and one for the
 * fraction part, and publishes a formatted rendering through LiveData after each change. Amounts
 * loaded at construction or through setAmount are rounded half-up to fractionDigits and split into
 * those strings. Key presses then append or remove digits, and a flag decides which part grows.
 * getAmount and getDoubleAmount rebuild the number by joining both parts with a dot.
 */
package app.dashboard

import androidx.lifecycle.MutableLiveData
import app.util.MoneyFormatter
import java.math.BigDecimal
import java.math.RoundingMode
import logging.Logger

class Calculator(amount: Double, val fractionDigits: Int, private val currencyFormatter: MoneyFormatter) {

    /**
     * Updated with setValue, so every mutating call must run on the main thread.
     */
    val display = MutableLiveData<String>()
    private var integerPart = StringBuilder()
    private var fractionPart = StringBuilder()
    /**
     * True while keypad digits go to the fraction part rather than the integer part.
     */
    private var decimalEntered: Boolean = false

    init {
        val (int, frac) = splitAmount(amount)

        // init integer part
        if (int != 0L) {
            integerPart.append(int.toString())
        }

        // init fraction part
        if (frac != 0) {
            // Zero-pads to fractionDigits, so 5 with two digits becomes "05" and later reads back
            // as .05, not .5.
            fractionPart.append(String.format("%0${fractionDigits}d", frac))
        }

        display.setValue(formatDisplay())
    }

    private fun splitAmount(amount: Double): Pair<Long, Int> {
        // BigDecimal(double) takes the exact binary value before rounding. Example with
        // fractionDigits 2 and amount 3.5: scaled 3.50, int 3, unscaled 350 minus 300 gives frac
        // 50.
        val bigDecimal = BigDecimal(amount).setScale(fractionDigits, RoundingMode.HALF_UP)
        val int = bigDecimal.setScale(0, RoundingMode.FLOOR)
        val frac = if (fractionDigits > 0) {
            bigDecimal.unscaledValue().subtract(int.scaleByPowerOfTen(fractionDigits).toBigInteger())
                .toInt()
        } else {
            0
        }

        Logger.d("[Debug - calculator] amount: $amount")
        Logger.d("[Debug - calculator] $int, $frac")
        return Pair(int.toLong(), frac)
    }

    /**
     * Same split as the Double overload, but it starts from an exact decimal, so no binary error
     * enters the rounding.
     */
    private fun splitAmount(bigDecimal: BigDecimal): Pair<Long, Int> {

        val setScale = bigDecimal.setScale(fractionDigits, RoundingMode.HALF_UP)
        val int = setScale.setScale(0, RoundingMode.FLOOR)
        val frac = if (fractionDigits > 0) {
            setScale.unscaledValue().subtract(int.scaleByPowerOfTen(fractionDigits).toBigInteger())
                .toInt()
        } else {
            0
        }

        Logger.d("[Debug - calculator] amount: $bigDecimal")
        Logger.d("[Debug - calculator] $int, $frac")
        return Pair(int.toLong(), frac)
    }

    fun appendDigit(value: String) {

        // Pressing "00" always returns input to the integer part, even after the separator was
        // entered.
        val lastIsDouble = "00" == value
        if (lastIsDouble) {
            decimalEntered = false
        }

        when {
            // The separator only switches mode; it appends nothing, so the display stays as it is.
            value == currencyFormatter.decimalSeparator2 -> {
                decimalEntered = true
            }
            // decimal
            decimalEntered -> {
                // Digits beyond fractionDigits are ignored.
                if (fractionPart.length < fractionDigits) {
                    fractionPart.append(value)
                    display.setValue(formatDisplay())
                }
            }
            // start integer
            integerPart.length == 0 && ("0" == value || "00" == value) -> {
                // cannot start with 0
                return
            }
            // integer part limit
            integerPart.length < 10 -> {
                // Appends only while the integer part is under 10 characters; further presses are
                // ignored.
                integerPart.append(value)
                display.setValue(formatDisplay())
            }
        }
    }

    fun deleteDigit() {
        if (fractionPart.isNotEmpty()) {
            // Kept true so the next digit continues the fraction; it is cleared once the fraction
            // is empty so input returns to the integer part.
            decimalEntered = true
            fractionPart.deleteCharAt(fractionPart.length - 1)
            if (fractionPart.isEmpty()) {
                decimalEntered = false
            }
            display.setValue(formatDisplay())
        } else if (integerPart.isNotEmpty()) {
            integerPart.deleteCharAt(integerPart.length - 1)
            display.setValue(formatDisplay())
        }
    }

    fun clear() {
        integerPart.clear()
        fractionPart.clear()
        decimalEntered = false

        display.setValue(formatDisplay())
    }

    fun getAmount(): BigDecimal {
        return if (isEmpty()) {
            BigDecimal.ZERO
        } else {
            // Example: integer "12" and fraction "5" give 12.5; an empty integer part gives ".5",
            // which BigDecimal reads as 0.5.
            BigDecimal("$integerPart.$fractionPart")
        }
    }

    fun getDoubleAmount(): Double {
        return if (isEmpty()) {
            0.0
        } else {
            "$integerPart.$fractionPart".toDoubleOrNull() ?: 0.0
        }
    }

    private fun formatDisplay(): String {
        // Formats through a double with the default locale's grouping, so precision is limited to
        // that of a double.
        return String.format("%,.${fractionDigits}f", getDoubleAmount())
    }

    fun isEmpty(): Boolean {
        return integerPart.isEmpty() && fractionPart.isEmpty()
    }

    fun setAmount(amount: Double) {
        val (int, frac) = splitAmount(amount)
        integerPart.clear()
        // init integer part
        if (int != 0L) {
            integerPart.append(int.toString())
        }
        fractionPart.clear()
        // init fraction part
        if (frac != 0) {
            fractionPart.append(String.format("%0${fractionDigits}d", frac))
        }
        display.setValue(formatDisplay())
        // Reset so the next digit extends the integer part.
        decimalEntered = false
    }

    fun setAmount(amount: BigDecimal) {
        val (int, frac) = splitAmount(amount)
        integerPart.clear()
        // init integer part
        if (int != 0L) {
            integerPart.append(int.toString())
        }
        fractionPart.clear()
        // init fraction part
        if (frac != 0) {
            fractionPart.append(String.format("%0${fractionDigits}d", frac))
        }
        display.setValue(formatDisplay())
        decimalEntered = false
    }
}
