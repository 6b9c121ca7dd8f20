/*
 * Holds a plain year, month and day with a 1-based month. It can be built from the current time, a
 * Calendar, epoch milliseconds or explicit numbers. Equality, hashing and toString use only these
 * three fields.
 */
package app.account.dao;

import app.util.AppUtilsKt;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Objects;

public class SimpleDate implements Serializable {
    /**
     * Captured once when the class loads and never refreshed; its fields are public and can be
     * changed by any caller, for example through copyFrom.
     */
    public static final SimpleDate today;

    public int day;

    public int month;

    public int year;

    static {
        today = new SimpleDate();
    }

    public SimpleDate() {
        try {
            Calendar calendar = Calendar.getInstance();
            this.year = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so 1 is added to store January as 1.
            this.month = calendar.get(Calendar.MONTH) + 1;
            this.day = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception igonred) {
            this.day = 0;
            this.month = 0;
            this.year = 0;
        }
    }

    /**
     * Builds a Calendar for the instant through AppUtilsKt.newCalendarAt and copies its fields.
     */
    public static SimpleDate fromMillis(Long millis) {
        return new SimpleDate(AppUtilsKt.newCalendarAt(millis));
    }

    public SimpleDate(Calendar calendar) {
        try {
            this.year = calendar.get(Calendar.YEAR);
            this.month = calendar.get(Calendar.MONTH) + 1;
            this.day = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception igonred) {
            this.day = 0;
            this.month = 0;
            this.year = 0;
        }
    }

    /**
     * Values are stored as given, without range checks.
     */
    public SimpleDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void copyFrom(SimpleDate date) {
        this.year = date.year;
        this.month = date.month;
        this.day = date.day;
    }

    /**
     * Converts through AppUtilsKt.gmtMillis, passing the 1-based month.
     */
    public long toMillis() {
        return AppUtilsKt.gmtMillis(year, month, day);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SimpleDate that = (SimpleDate) o;
        if (this.year != that.year) {
            return false;
        }
        if (this.month != that.month) {
            return false;
        }
        if (this.day != that.day) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return Objects.hash(this.year, this.month, this.day);
    }

    public String toString() {
        // Zero-pads to yyyyMMdd: four digits for the year and two each for the month and day.
        return String.format("%04d%02d%02d", new Object[]{Integer.valueOf(this.year), Integer.valueOf(this.month), Integer.valueOf(this.day)});
    }
}
