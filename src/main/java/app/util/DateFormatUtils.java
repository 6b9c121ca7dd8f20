/*
 * Formats millisecond timestamps as locale-aware date strings. Most methods pass a different set
 * of DateUtils flags to formatDateWithFlags, which always renders in UTC, so a value stored as UTC
 * midnight shows the same calendar day on any device. The last two methods use the device's time
 * zone instead. formatDateOrToday adds a localized "today" marker when the value equals today's
 * timestamp.
 */
package app.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.eldator.monny.android.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public abstract class DateFormatUtils {
    public static String formatDateAbbrev(Context context, long dateMillis) {
        return formatDateWithFlags(context, dateMillis, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String formatDateFull(Context context, long dateMillis) {
        return formatDateWithFlags(context, dateMillis, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR);
    }

    public static String formatMonthYear(Context context, long dateMillis) {
        return formatDateWithFlags(context, dateMillis, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
    }

    public static String formatWeekdayDate(Context context, long dateMillis) {
        return formatDateWithFlags(context, dateMillis, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    public static String formatDateOrToday(Context context, long dateMillis) {
        // The label is built first because it is needed in both branches.
        String formatted = formatDateWithFlags(context, dateMillis, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
        // This is an exact millisecond comparison, so the marker is added only when the value
        // equals getTodayMillis to the millisecond, not for any time later that day.
        if (dateMillis == AppUtilsKt.getTodayMillis()) {
            // The result is "<date>(<today>)", with no space before the parenthesis.
            return String.format("%s(%s)", formatted, context.getString(R.string.today));
        }
        return formatted;
    }

    public static String formatMonthDay(Context context, long dateMillis) {
        return formatDateWithFlags(context, dateMillis, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String formatDateTimeLong(Context context, long dateMillis) {
        return formatDateWithFlags(context, dateMillis, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    public static String formatDateTimeShort(Context context, long dateMillis) {
        return formatDateWithFlags(context, dateMillis, DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    public static String formatDateWithFlags(Context context, long dateMillis, int flags) {
        // Passing the same value as start and end formats a single instant rather than a range. A
        // new Formatter is created on each call, so nothing is shared between calls, and it uses
        // the default locale.
        return DateUtils.formatDateRange(context, new Formatter(new StringBuilder(50), Locale.getDefault()), dateMillis, dateMillis, flags, "UTC").toString();
    }

    public static String formatDateTimeDefault(long date) {
        Date dateObject = new Date(date);
        // Uses java.text with a long date and a short time in the device's default time zone, not
        // UTC.
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.getDefault()).format(dateObject);
    }

    public static String formatDateTime(Context context, long date) {
        // DateUtils.formatDateTime uses the device's time zone, unlike the UTC-based wrappers
        // above.
        return DateUtils.formatDateTime(context, date, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }
}
