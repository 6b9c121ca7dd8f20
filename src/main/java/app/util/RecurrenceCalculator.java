/*
 * Walks the occurrence dates of a recurring entry in UTC, one per nextDate call, within the bounds
 * set in the constructor. The calendar field is the cursor: nextDate moves it by the step that
 * repeatMode selects and returns that same Calendar object. Callers must therefore read its value
 * before the next call, and a null return ends the walk.
 */
package app.util;

import app.account.dao.RecurringEntryStore;

import java.util.Calendar;
import java.util.TimeZone;

public class RecurrenceCalculator {

    public Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    /**
     * Lets the first call return the start date itself when no entry has been created yet.
     */
    public boolean first = true;
    public long startMillis;         // where the iteration starts: the later of the start date and the latest created entry date
    public long endMillis;           // inclusive upper bound: the earlier of the end date and today
    public RecurringEntryStore.RecurringEntry entry;
    public int dayOfWeek;    // 星期幾重複
    public int dayOfMonth;   // 幾號重複

    public RecurrenceCalculator(RecurringEntryStore.RecurringEntry entry) {
        startMillis = Math.max(entry.startDate, entry.latestCreatedEntryDate);
        endMillis = Math.min(entry.endDate, AppUtilsKt.getTodayMillis());
        this.entry = entry;
        calendar.setTimeInMillis(startMillis);

        // A separate local calendar reads the start date's weekday and day of month without moving
        // the cursor.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(this.entry.startDate);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public final void addDays(int amount) {
        calendar.add(Calendar.DATE, amount);
    }

    public final void addMonths(int amount) {
        // Stepping from day 1 keeps the month addition exact, and the start day is then reapplied.
        // Example with dayOfMonth 31: Jan 31 goes to Feb 1 and is clamped to Feb 28. The next call
        // takes Feb 28 to Mar 1 and then to Mar 31, so the date does not stay at 28.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, amount);
        if (dayOfMonth > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }
    }

    // 跳到當天以后的一個date
    public Calendar nextDate() {
        // With no entry created yet, the cursor already sits on the start date, so the first call
        // returns it unmoved; in every other case the call steps first.
        if (first && entry.latestCreatedEntryDate == 0L) {
            first = false;
        } else {
            switch (entry.repeatMode) {
                case 1: // every day
                    addDays(1);
                    break;
                case 2: // every week
                    addDays(7);
                    break;
                case 3: // every month
                    addMonths(1);
                    break;
                case 4: // every 2 days
                    addDays(2);
                    break;
                case 5: // every 3 days
                    addDays(3);
                    break;
                case 6: // every 4 days
                    addDays(4);
                    break;
                case 7: // every 5 days
                    addDays(5);
                    break;
                case 8: // every 6 days
                    addDays(6);
                    break;
                case 9: // every 2 weeks
                    addDays(14);
                    break;
                case 10: // every 3 weeks
                    addDays(21);
                    break;
                case 11: // every 2 months
                    addMonths(2);
                    break;
                case 12: // every 3 months
                    addMonths(3);
                    break;
                case 13: // every 4 months
                    addMonths(4);
                    break;
                case 14: // every 5 months
                    addMonths(5);
                    break;
                case 15: // every 6 months
                    addMonths(6);
                    break;
                case 16: // every year
                    // For a Feb 29 start, Calendar.add pins the result to Feb 28 in a non-leap
                    // year.
                    calendar.add(Calendar.YEAR, 1);
                    break;
                case 17: // every weekday
                    // Always moves at least one day, then skips Saturday and Sunday, so a Friday
                    // becomes the following Monday.
                    do {
                        calendar.add(Calendar.DATE, 1);
                    } while (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                                || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY);
                    break;
                case 18: // every weekend day
                    // Moves at least one day, then skips to the next Saturday or Sunday: Saturday
                    // goes to Sunday, and Sunday goes to the next Saturday.
                    do {
                        calendar.add(Calendar.DATE, 1);
                    } while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY
                                && calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY);
                    break;
                default:
                    break;
            }
        }
        // 不超過結束日期（包含）的結束date
        if (calendar.getTimeInMillis() > endMillis) {
            return null;
        } else {
            new StringBuilder().append("recurring entry date: ").append(calendar.getTime());
            return calendar;
        }
    }
}
