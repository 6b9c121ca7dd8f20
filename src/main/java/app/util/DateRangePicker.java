package app.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import app.account.dao.UserStore;
import app.ui.CustomReportIntervalDialog;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Manages date range selection with period-based navigation (month, week, year)
 * and a calendar picker dialog for customising the range.
 *
 * <p>Supports three period types:
 * <ul>
 *   <li>{@link PeriodType#MONTH} — arbitrary start day, 1–31 (variable length)</li>
 *   <li>{@link PeriodType#WEEK}  — 7-day (weekly) or 14-day (fortnightly) periods</li>
 *   <li>{@link PeriodType#YEAR}  — calendar year 1 Jan – 31 Dec</li>
 * </ul>
 */
public class DateRangePicker {

    public enum PeriodType { YEAR, MONTH, WEEK }

    // ── State ─────────────────────────────────────────────────────────────

    public Calendar startDate;
    public Calendar endDate;
    /**
     * Numeric codes shared with UserStore.UserRecord.billingPeriodType. getPeriodType maps 2 and 3 to WEEK,
     * 4 to YEAR, and anything else to MONTH.
     */
    public int periodType;   // 1=MONTHLY, 2=WEEKLY, 3=FORTNIGHTLY, 4=YEARLY
    public int anchorDay;

    /** Period type and anchor day read from the settings at construction. */
    public int settingType;
    public int settingAnchor;

    public WeakReference<UserStore> settingsRef;
    public WeakReference<Context> contextRef;

    // ── Functional interface ──────────────────────────────────────────────

    public interface RangeChangeListener {
        void onRangeChanged();
    }

    // ── Field ─────────────────────────────────────────────────────────────

    public RangeChangeListener listener;

    // ── Constructor ───────────────────────────────────────────────────────

    public DateRangePicker(Context context, UserStore settings) {
        UserStore.UserRecord interval = settings.getUser();
        int type = interval.billingPeriodType;
        int anchor = interval.billingStartDay;
        this.settingType = type;
        this.settingAnchor = anchor;
        this.periodType = type;
        this.anchorDay = anchor;
        this.contextRef = new WeakReference<>(context);
        this.settingsRef = new WeakReference<>(settings);
        update();
    }

    // ── Public API ────────────────────────────────────────────────────────

    /**
     * Returns the start date milliseconds.
     */
    public long getStartMillis() {
        return AppUtilsKt.toDayStartMillis(startDate);
    }

    /**
     * Returns the inclusive end date (last day) milliseconds.
     */
    public long getLastDayMillis() {
        Calendar last = newCalendar();
        // endDate is the exclusive start of the next period, so the last day of the range is one
        // day before it.
        last.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE));
        last.add(Calendar.DATE, -1);
        return AppUtilsKt.toDayStartMillis(last);
    }

    /**
     * Returns the exclusive end date milliseconds.
     */
    public long getEndMillis() {
        return AppUtilsKt.toDayStartMillis(endDate);
    }

    /**
     * Sets the period type. The anchor day adjusts to match the type:
     * MONTH uses the configured start day if the settings are monthly, WEEK uses the configured
     * weekly/fortnightly setup if present, otherwise weekly starting on Sunday (day 1).
     */
    public void setPeriodType(PeriodType type) {
        int newType;
        int newAnchorDay;
        switch (type) {
            case YEAR:
                newType = 4; // YEARLY
                newAnchorDay = 1;
                break;
            case WEEK:
                // Keep existing WEEKLY or FORTNIGHTLY; default to WEEKLY anchored to Sunday.
                if (settingType == 2 || settingType == 3) {
                    newType = settingType;
                    newAnchorDay = settingAnchor;
                } else {
                    newType = 2; // WEEKLY
                    newAnchorDay = 1;
                }
                break;
            case MONTH:
            default:
                newType = 1; // MONTHLY
                // The configured start day applies only when the settings are monthly. Otherwise
                // the month starts on the 1st.
                newAnchorDay = (settingType == 1) ? settingAnchor : 1;
                break;
        }

        // Nothing is recomputed when the numeric type is unchanged, so the current anchorDay is
        // kept. Going from WEEKLY to WEEK again keeps the range as it is.
        if (this.periodType != newType) {
            this.periodType = newType;
            this.anchorDay = newAnchorDay;
            update();
        }
    }

    /**
     * Sets the current date range directly without notifying the listener.
     */
    public void setRange(Pair<Calendar, Calendar> range) {
        this.startDate = range.first;
        this.endDate = range.second;
    }

    /**
     * Returns copies of the start/end as a range.
     */
    public Pair<Calendar, Calendar> getRange() {
        // Clones, so callers cannot move this picker's range by mutating the result.
        return new Pair<>((Calendar) startDate.clone(), (Calendar) endDate.clone());
    }

    /**
     * Validates a custom date range against the period type from the settings.
     * Returns true if the range length is acceptable for that period type.
     */
    public boolean isValidRange(Pair<Long, Long> range) {
        long startMillis = range.first;
        long endMillis = range.second;
        // Integer division truncates toward zero, so a 6-day-23-hour span counts as 6 days. A
        // reversed range gives a negative count and fails every case below. The divisor 86,400,000
        // fits in an int.
        long durationDays = (endMillis - startMillis) / (1000 * 60 * 60 * 24);

        // Checks settingType, not the current periodType. YEARLY (4) falls into the default and
        // gets the 25–33 day bounds.
        switch (settingType) {
            case 2: // WEEKLY: allow ± 1 day
                return durationDays >= 6 && durationDays <= 8;
            case 3: // FORTNIGHTLY: allow ± 1 day
                return durationDays >= 13 && durationDays <= 15;
            default: // MONTHLY and any other type: 25–33 days
                return durationDays >= 25 && durationDays <= 33;
        }
    }

    public void setListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a calendar picker dialog to customise the date range. The dialog takes the first day
     * and the last day's last instant and gives the first and the last day, so endDate becomes the
     * day after the chosen last day.
     */
    public void showPicker(Context context) {
        CustomReportIntervalDialog.newInstance(new Pair<>(getStartMillis(), getEndMillis() - 1))
                .setOnIntervalSelectedListener(range -> {
                    // The listener is notified only if one is set.
                    this.startDate = dayAt(range.first, 0);
                    this.endDate = dayAt(range.second, 1);
                    if (listener != null) {
                        listener.onRangeChanged();
                    }
                })
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "MNCustomReportIntervalDialog");
    }

    /**
     * Detects and applies period changes from the settings without triggering
     * a listener notification.
     */
    public void syncWithSettings() {
        UserStore us = settingsRef.get();
        // The settings are weakly held. Once they are collected, syncing does nothing.
        if (us == null) return;

        UserStore.UserRecord interval = us.getUser();
        boolean changed = false;

        int st = interval.billingPeriodType;
        if (st != this.periodType) {
            this.periodType = st;
            changed = true;
        }

        int sd = interval.billingStartDay;
        if (sd != this.anchorDay) {
            this.anchorDay = sd;
            changed = true;
        }

        if (changed) {
            update();
        }
    }

    /**
     * Returns the period kind for the current period type.
     */
    public PeriodType getPeriodType() {
        switch (periodType) {
            case 2:
            case 3:
                return PeriodType.WEEK;
            case 4:
                return PeriodType.YEAR;
            case 1:
            default:
                return PeriodType.MONTH;
        }
    }

    /**
     * Returns a display title for the current date range:
     * the year for a full calendar year, the month for a full calendar month,
     * otherwise "first day - last day".
     */
    public String getTitle() {
        Context context = contextRef.get();
        // The context is weakly held. Once it is collected no title can be formatted.
        if (context == null) return "";

        // Not cleared, so the time of day is kept. Only the date fields are compared below.
        Calendar lastDay = Calendar.getInstance();
        lastDay.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE));
        lastDay.add(Calendar.DAY_OF_MONTH, -1); // The last day of the period

        int dayOfMonthEnd = endDate.get(Calendar.DAY_OF_MONTH);

        // A full year: 1 Jan through 31 Dec, with the exclusive end on 1 Jan of the next year.
        if (periodType == 4 // YEARLY
                && startDate.get(Calendar.YEAR) == lastDay.get(Calendar.YEAR)
                && startDate.get(Calendar.MONTH) == Calendar.JANUARY
                && startDate.get(Calendar.DAY_OF_MONTH) == 1
                && lastDay.get(Calendar.MONTH) == Calendar.DECEMBER
                && dayOfMonthEnd == 1) {
            return Integer.toString(startDate.get(Calendar.YEAR));
        }

        // A full calendar month: anchored on the 1st, with the last day in the same month and year
        // as the start.
        if (periodType == 1 && anchorDay == 1 && dayOfMonthEnd == 1 // MONTHLY, anchored to the 1st
                && startDate.get(Calendar.YEAR) == lastDay.get(Calendar.YEAR)
                && startDate.get(Calendar.MONTH) == lastDay.get(Calendar.MONTH)) {
            return DateFormatUtils.formatMonthYear(context, getStartMillis());
        }

        return DateFormatUtils.formatMonthDay(context, getStartMillis()) + " - " +
                DateFormatUtils.formatMonthDay(context, getLastDayMillis());
    }

    /**
     * Moves to the next period.
     */
    public void shiftToNextPeriod() {
        // The exclusive end date is the first day of the next period.
        Calendar referenceDate = newCalendar();
        referenceDate.set(
                endDate.get(Calendar.YEAR),
                endDate.get(Calendar.MONTH),
                endDate.get(Calendar.DAY_OF_MONTH));

        // Start and end come from the same reference date, so they always bound one period.
        startDate = computePeriodStart(referenceDate);
        endDate = computePeriodEnd(referenceDate);
    }

    /**
     * Moves to the previous period.
     */
    public void shiftToPreviousPeriod() {
        // Build a calendar at (start - 1 day) to land inside the preceding period,
        // then seed computePeriodStart/End from that anchor date.
        Calendar refDate = newCalendar();
        refDate.set(startDate.get(Calendar.YEAR),
                startDate.get(Calendar.MONTH),
                startDate.get(Calendar.DAY_OF_MONTH));
        refDate.add(Calendar.DATE, -1); // step inside the previous period

        startDate = computePeriodStart(refDate);
        endDate = computePeriodEnd(refDate);
    }

    // ── Private helpers ───────────────────────────────────────────────────

    public final void update() {
        Calendar today = Calendar.getInstance();
        // If the current range lies entirely in the future or in the past, keep its position
        // and realign it to the current period type; otherwise use the period containing today.
        if (startDate != null && (startDate.compareTo(today) > 0 || today.compareTo(endDate) >= 0)) {
            // Both values are derived from the old startDate. The end is computed before startDate
            // is reassigned.
            endDate = computePeriodEnd(startDate);
            startDate = computePeriodStart(startDate);
        } else {
            // Initialize with today
            startDate = computePeriodStart(today);
            endDate = computePeriodEnd(today);
        }
    }

    public final Calendar computePeriodStart(Calendar ref) {
        Calendar r = newCalendar();
        switch (periodType) {
            case 4: // YEARLY
                r.set(ref.get(Calendar.YEAR), Calendar.JANUARY, 1);
                break;
            case 3: { // FORTNIGHTLY (custom anchor day)
                // Fortnights are aligned to odd weeks of the year.
                int dow = ref.get(Calendar.DAY_OF_WEEK);
                int weekOfYear = ref.get(Calendar.WEEK_OF_YEAR);
                boolean isEve = weekOfYear % 2 == 0;
                // Step back to the anchor day in an odd week. Anchor Monday (2) on a Sunday (1):
                // in an even week that is 7 - 1 = 6 days back, which lands on Monday of the
                // preceding odd week. In an odd week it is 14 - 1 = 13 days back, which lands on
                // Monday two weeks earlier.
                int diff = (dow >= anchorDay) ? (isEve ? dow - anchorDay + 7 : dow - anchorDay) :
                        isEve ? (7 - (anchorDay - dow)) : (14 - (anchorDay - dow));
                // Subtract diff
                r.set(ref.get(Calendar.YEAR), ref.get(Calendar.MONTH), ref.get(Calendar.DAY_OF_MONTH));
                r.add(Calendar.DATE, -diff);
                break;
            }
            case 2: { // WEEKLY (custom anchor day)
                // Step back to the most recent anchor day of the week.
                int dow = ref.get(Calendar.DAY_OF_WEEK);
                // Days since the latest anchor day. Anchor Monday (2): Wednesday (4) gives 2,
                // Sunday (1) gives 1 + 7 - 2 = 6.
                int diff = (dow < anchorDay ? dow + 7 : dow) - anchorDay;
                r.set(ref.get(Calendar.YEAR), ref.get(Calendar.MONTH), ref.get(Calendar.DAY_OF_MONTH));
                r.add(Calendar.DATE, -diff);
                break;
            }
            case 1: // MONTHLY (custom anchor day)
            default:
                // Ref on 5 Mar with anchor 10 gives a start of 10 Feb. Ref on 12 Mar gives 10 Mar.
                if (ref.get(Calendar.DAY_OF_MONTH) >= Math.min(anchorDay, ref.getActualMaximum(Calendar.DAY_OF_MONTH))) {
                    r = anchoredIn(ref.get(Calendar.YEAR), ref.get(Calendar.MONTH));
                } else {
                    // The anchor day is placed in the previous month, capped at that month's
                    // last day.
                    r = anchoredIn(ref.get(Calendar.YEAR), ref.get(Calendar.MONTH) - 1);
                }
                break;
        }
        return r;
    }

    public final Calendar computePeriodEnd(Calendar ref) {
        // End is consistently the start of the next period
        Calendar r = newCalendar();
        switch (periodType) {
            case 4: // YEARLY
                r.set(ref.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
                break;
            case 3: { // FORTNIGHTLY (custom anchor day)
                // Period start as in computePeriodStart, plus 14 days.
                int dow = ref.get(Calendar.DAY_OF_WEEK);
                int weekOfYear = ref.get(Calendar.WEEK_OF_YEAR);
                boolean isEve = weekOfYear % 2 == 0;
                int diffToStart = (dow >= anchorDay) ? (isEve ? dow - anchorDay + 7 : dow - anchorDay)
                        : isEve ? (7 - (anchorDay - dow)) : (14 - (anchorDay - dow));
                r.set(ref.get(Calendar.YEAR), ref.get(Calendar.MONTH), ref.get(Calendar.DAY_OF_MONTH));
                // Start of the fortnight plus 14 days, which is the exclusive end.
                r.add(Calendar.DATE, -diffToStart + 14);
                break;
            }
            case 2: { // WEEKLY (custom anchor day)
                // Period start as in computePeriodStart, plus 7 days.
                int dow = ref.get(Calendar.DAY_OF_WEEK);
                int diffToStart = (dow < anchorDay ? dow + 7 : dow) - anchorDay;
                r.set(ref.get(Calendar.YEAR), ref.get(Calendar.MONTH), ref.get(Calendar.DAY_OF_MONTH));
                r.add(Calendar.DATE, -diffToStart + 7);
                break;
            }
            case 1: // MONTHLY (custom anchor day)
            default:
                // Same branch test as computePeriodStart, so start and end always bound the same
                // period. For example, 10 Feb to 10 Mar.
                if (ref.get(Calendar.DAY_OF_MONTH) >= Math.min(anchorDay, ref.getActualMaximum(Calendar.DAY_OF_MONTH))) {
                    // On or past the anchor day: the period ends on next month's anchor day.
                    r = anchoredIn(ref.get(Calendar.YEAR), ref.get(Calendar.MONTH) + 1);
                } else {
                    // Before the anchor day: the period ends on this month's anchor day.
                    r = anchoredIn(ref.get(Calendar.YEAR), ref.get(Calendar.MONTH));
                }
                break;
        }
        return r;
    }

    /**
     * A local calendar on the day of the stored date millis, moved on by the given days.
     */
    public static Calendar dayAt(long dayMillis, int days) {
        Calendar day = AppUtilsKt.newCalendarAt(dayMillis);
        Calendar r = Calendar.getInstance();
        r.clear();
        r.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE) + days);
        return r;
    }

    /**
     * The anchor day in the given month, capped at that month's last day.
     */
    private Calendar anchoredIn(int year, int month) {
        Calendar c = newCalendar();
        c.set(year, month, 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(anchorDay, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    public final Calendar newCalendar() {
        Calendar c = Calendar.getInstance();
        // Clearing zeroes the time fields. A later set(year, month, day) then yields midnight of
        // that date instead of the current time of day.
        c.clear();
        return c;
    }

}
