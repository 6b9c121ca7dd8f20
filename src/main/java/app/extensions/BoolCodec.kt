@file:JvmName("BoolCodec")

package app.extensions

import androidx.core.util.Pair
import kotlin.math.abs

/**
 * Any positive byte reads as true; zero and negatives read as false.
 */
fun isPositive(b: Byte) = (b > 0)
fun toByte(bool: Boolean): Byte = if (bool) 1 else 0

/**
 * Turns -0.0 into 0.0; every other value passes through.
 */
fun absIfZero(d: Double) = if (d == 0.0) abs(d) else d

/**
 * This function converts [Pair] from AndroidX to Kotlin [kotlin.Pair].
 */
fun <A, B> Pair<A, B>.toKotlinPair(): kotlin.Pair<A, B>? = if (first==null||second==null) null else kotlin.Pair(first, second)

/**
 * This function converts [kotlin.Pair] from Kotlin to AndroidX [Pair].
 */
fun <A, B> kotlin.Pair<A, B>.toAndroidPair() = Pair(first, second)
