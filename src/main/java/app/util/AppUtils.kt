package app.util

import android.app.Activity
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.view.inputmethod.InputMethodManager
import app.account.dao.EntryTable
import app.data.AppSettings
import com.eldator.monny.android.model.AccountDao
import app.extensions.getStringResource
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sign
import kotlin.random.Random

/**
 * Dates are stored as the GMT midnight of the local calendar day (entryDate), times as epoch
 * millis; the backup format writes times as epoch seconds.
 */

/** Values past this are millis; older rows stored seconds. */
fun isMillisTimestamp(time: Long): Boolean = time > 100_000_000_000L

fun toSeconds(millis: Long): Double = millis / 1000.0

fun toMillis(seconds: Double): Long = Math.round(seconds * 1000)

/** GMT midnight of year/month (1-12)/day. */
fun gmtMillis(year: Int, month: Int, day: Int): Long =
    Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply {
        clear()
        set(year, month - 1, day)
    }.timeInMillis

/** The stored date of the calendar's day. */
fun Calendar.toDayStartMillis(): Long =
    gmtMillis(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH))

fun getTodayMillis(): Long = Calendar.getInstance().toDayStartMillis()

/** A GMT calendar at the given stored date. */
fun newCalendarAt(millis: Long): Calendar =
    Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply { timeInMillis = millis }

/** A new row id: the current time, to the millisecond, and a random suffix. */
fun getTodayString(): String =
    SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(Date()) + "-" + Random.nextInt(100000, 1000000)

fun formatDate(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(millis))

fun formatSeconds(millis: Long): String = (millis / 1000).toString()

fun toSqlList(keys: Array<Long>): String = keys.joinToString(",")

fun toSqlList(ids: List<String>): String = ids.joinToString(",") { "'" + it.replace("'", "''") + "'" }

fun Locale?.getCurrencyCode(): String = Currency.getInstance(this ?: Locale.getDefault()).currencyCode

fun getDefaultCurrencyCode(): String =
    try {
        Locale.getDefault().getCurrencyCode()
    } catch (e: IllegalArgumentException) {
        "USD"
    }

fun Context.getCurrencyDigits(currencyCode: String): Int =
    Currency.getInstance(currencyCode).defaultFractionDigits

/** The app's own short name for a currency (a string resource named by its code), or "". */
fun Context.getCurrencyName(currencyCode: String): String = getStringResource(currencyCode) ?: ""

/**
 * The total of one category type (0 income, 1 expense) of an account in the billing cycle that holds today:
 * periodType 1 monthly from day startDay (clamped to the month's length), 2 weekly and 3 bi-weekly from
 * weekday startDay (Sunday = 1; bi-weekly cycles start in odd weeks of the year), up to the next cycle's start.
 */
fun calculateAmountForPeriod(periodType: Int, startDay: Int, categoryType: Int, accountKey: Long): Double {
    val calendar = newCalendarAt(getTodayMillis())
    if (periodType == 2 || periodType == 3) {
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - startDay + 7) % 7))
        if (periodType == 3 && calendar.get(Calendar.WEEK_OF_YEAR) % 2 == 0) calendar.add(Calendar.DAY_OF_MONTH, -7)
    } else {
        if (calendar.get(Calendar.DAY_OF_MONTH) < minOf(startDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))) calendar.add(Calendar.MONTH, -1)
        calendar.set(Calendar.DAY_OF_MONTH, minOf(startDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
    }
    val begin = calendar.timeInMillis
    if (periodType == 2 || periodType == 3) {
        calendar.add(Calendar.DAY_OF_MONTH, if (periodType == 2) 7 else 14)
    } else {
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.add(Calendar.MONTH, 1)
        calendar.set(Calendar.DAY_OF_MONTH, minOf(startDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
    }
    return EntryTable.sumOfCategoryType(accountKey, categoryType, begin, calendar.timeInMillis)
}

/** An account's decimal places: its currency's digits, else 2 with the decimals setting on, 0 with it off. */
fun resolvePrecision(settings: AppSettings?, account: AccountDao.Account2): Int =
    if (account.currencyDigit > 0) account.currencyDigit else if (settings?.isDecimals != false) 2 else 0

fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

fun hideKeyboard(activity: Activity?) {
    val view = activity?.currentFocus ?: return
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

/** PendingIntents are immutable where Android asks for a mutability flag. */
fun getPendingIntentFlags(): Int =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

fun isAppInBackground(context: Context): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    return manager.runningAppProcesses.orEmpty().none {
        it.processName == context.packageName &&
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }
}

/** The device lines added to support e-mails. */
fun getDeviceInfo(): String =
    "Device: ${Build.MANUFACTURER} ${Build.MODEL}\nAndroid: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

/** The app's store page: the store app, else the web page. */
fun openAppStore(activity: Activity) {
    try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
    } catch (e: ActivityNotFoundException) {
        activity.startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
    }
}

/**
 * The trend chart's axis step: rounded away from zero at its leading digit, e.g. 750 gives 800,
 * 334 gives 400 and -334 gives -400.
 */
fun roundUpMagnitude(value: Double): Double {
    if (value == 0.0) return 0.0
    val magnitude = 10.0.pow(floor(log10(abs(value))))
    return sign(value) * ceil(abs(value) / magnitude) * magnitude
}

/**
 * An amount as the keypad shows it, grouped in the default locale ("1,234.50"); text that holds
 * no number gives 0.
 */
fun parseNumber(text: String): Double =
    try {
        NumberFormat.getInstance().parse(text).toDouble()
    } catch (e: ParseException) {
        0.0
    }
