package app.util;

import android.content.Context;
import android.database.Cursor;

import app.account.dao.EntryTable;
import app.account.dao.ExcelExportAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Builds a per-account .xls report, one sheet per selected account: a header block, annual,
 * monthly and category summaries and, unless skipDetails is set, a details list.
 */
public class ExcelExporter {

    public List accounts;
    public DateRange dateRange;

    public String filePath;
    public String passcode;
    public boolean skipDetails;

    /**
     * Keeps only the selected ExportAccountRow entries, in list order, and that order later sets
     * each sheet's index. An ExportCheckRow sets skipDetails from its checked flag; if several
     * appear, the last one wins. Other row types are ignored.
     */
    public ExcelExporter(Context context, List records, DateRange dateRange, String passcode) {
        this.passcode = passcode;
        // Fixed name inside the app's private files directory; fileName() returns the same name,
        // so the two must stay in step.
        filePath = context.getFilesDir() + "/MonnyExcel.xls";
        this.dateRange = dateRange;
        accounts = new ArrayList();
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i) instanceof ExcelExportAdapter.ExportCheckRow) {
                skipDetails = ((ExcelExportAdapter.ExportCheckRow)records.get(i)).checked;
            } else if (records.get(i) instanceof ExcelExportAdapter.ExportAccountRow && ((ExcelExportAdapter.ExportAccountRow)records.get(i)).selected) {
                accounts.add(records.get(i));
            }
        }
    }

    public static String formatYearMonth(int year, int month) {
        // Zero-padded with a 1-based month, e.g. year 7, month 3 gives "0007/03".
        return String.format("%04d/%02d", year, month);
    }

    public static String formatDate(int year, int month, int day) {
        return String.format("%04d/%02d/%02d", year, month, day);
    }

    public static String formatAmount(double amount) {
        // Grouped with two decimals in the default locale, e.g. 1234.5 gives "1,234.50" in an
        // English locale. The sheet receives text, not numbers.
        return String.format("%,.2f", amount);
    }

    public static String fileName() {
        return "MonnyExcel.xls";
    }

    /**
     * Writes a "Details" title at row cursor2, column headings on the next row, then one row per
     * entry of the account within dateRange. It returns nothing, so it has to be the last block
     * written on the sheet.
     */
    public final void writeDetails(ExcelExportAdapter.ExportAccountRow exportAccount, g8.i_2 sheet, int cursor2) {
        g8.h_2 cellFormat = new g8.h_2(g8.h_2.q, 12);
        cellFormat.C(e8.e_2.f);

        g8.h_2 titleFormat = new g8.h_2(g8.h_2.q, 12);
        titleFormat.C(e8.e_2.r);

        g8.g_2 headerStyle = new g8.g_2(cellFormat);
        headerStyle.Q(e8.a_2.f);
        headerStyle.T(e8.e_2.P);
        headerStyle.U(e8.b_2.d, e8.c_2.e);
        headerStyle.U(e8.b_2.e, e8.c_2.e);

        g8.g_2 titleStyle = new g8.g_2(cellFormat);
        titleStyle.Q(e8.a_2.e);

        g8.g_2 evenDateStyle = new g8.g_2(cellFormat);
        evenDateStyle.Q(e8.a_2.f);

        g8.g_2 evenDescStyle = new g8.g_2(cellFormat);
        evenDescStyle.Q(e8.a_2.g);

        g8.g_2 evenNumberStyle = new g8.g_2(titleFormat);
        evenNumberStyle.Q(e8.a_2.g);

        g8.g_2 oddDescStyle = new g8.g_2(cellFormat);
        oddDescStyle.Q(e8.a_2.e);
        oddDescStyle.T(e8.e_2.P);

        g8.g_2 oddDateStyle = new g8.g_2(cellFormat);
        oddDateStyle.Q(e8.a_2.f);
        oddDateStyle.T(e8.e_2.P);

        g8.g_2 oddNumberStyle = new g8.g_2(cellFormat);
        oddNumberStyle.Q(e8.a_2.g);
        oddNumberStyle.T(e8.e_2.P);

        g8.g_2 oddNumberStyle2 = new g8.g_2(titleFormat);
        oddNumberStyle2.Q(e8.a_2.g);
        oddNumberStyle2.T(e8.e_2.P);

        int cursor = cursor2 + 1;
        sheet.b(new g8.c_2(0, cursor2, "Details", titleStyle));
        cursor2 = cursor + 1;
        sheet.b(new g8.c_2(0, cursor, "Date", headerStyle));
        sheet.b(new g8.c_2(1, cursor, "Category", headerStyle));
        sheet.b(new g8.c_2(2, cursor, "Amount", headerStyle));
        sheet.b(new g8.c_2(3, cursor, "", headerStyle));
        sheet.b(new g8.c_2(4, cursor, "Description", headerStyle));
        // From here cursor only counts entries, to pick the alternating style; cursor2 stays the
        // row index.
        cursor = 0;
        Cursor entryCursor = EntryTable.queryPeriodByAccount(exportAccount.accountId, this.dateRange.getStartMillis(), this.dateRange.getEndMillis());
        while (entryCursor.moveToNext()) {
            String date = formatDate(entryCursor.getInt(entryCursor.getColumnIndex("year")), entryCursor.getInt(entryCursor.getColumnIndex("month")), entryCursor.getInt(entryCursor.getColumnIndex("day")));
            // Rows alternate between a shaded and a plain style
            if (cursor % 2 == 0) {
                sheet.b(new g8.c_2(0, cursor2, date, oddDateStyle));
                sheet.b(new g8.c_2(1, cursor2, CategoryLookup.getCategory(entryCursor.getInt(entryCursor.getColumnIndex("categoryType")), entryCursor.getInt(entryCursor.getColumnIndex("categoryID"))).label, oddNumberStyle));
                // Entries with categoryType 0 keep their stored sign; every other type is negated
                // before formatting.
                if (entryCursor.getInt(entryCursor.getColumnIndex("categoryType")) == 0) {
                    sheet.b(new g8.c_2(2, cursor2, formatAmount(entryCursor.getDouble(entryCursor.getColumnIndex("amount"))), oddNumberStyle2));
                } else {
                    sheet.b(new g8.c_2(2, cursor2, formatAmount(-entryCursor.getDouble(entryCursor.getColumnIndex("amount"))), oddNumberStyle));
                }
                sheet.b(new g8.c_2(3, cursor2, "", oddDescStyle));
                sheet.b(new g8.c_2(4, cursor2, entryCursor.getString(entryCursor.getColumnIndex("entryDescription")), oddDescStyle));
                cursor2++;
            } else {
                sheet.b(new g8.c_2(0, cursor2, date, evenDateStyle));
                sheet.b(new g8.c_2(1, cursor2, CategoryLookup.getCategory(entryCursor.getInt(entryCursor.getColumnIndex("categoryType")), entryCursor.getInt(entryCursor.getColumnIndex("categoryID"))).label, evenDescStyle));
                if (entryCursor.getInt(entryCursor.getColumnIndex("categoryType")) == 0) {
                    sheet.b(new g8.c_2(2, cursor2, formatAmount(entryCursor.getDouble(entryCursor.getColumnIndex("amount"))), evenNumberStyle));
                } else {
                    sheet.b(new g8.c_2(2, cursor2, formatAmount(-entryCursor.getDouble(entryCursor.getColumnIndex("amount"))), evenDescStyle));
                }
                sheet.b(new g8.c_2(3, cursor2, "", titleStyle));
                sheet.b(new g8.c_2(4, cursor2, entryCursor.getString(entryCursor.getColumnIndex("entryDescription")), titleStyle));
                cursor2++;
            }
            cursor++;
        }
    }

    /**
     * Writes six rows from cursor: blank, title, Name, Date, Passcode Backup, blank. Each row is
     * filled across columns 0–4 so the style spans the full width. Returns the first row after
     * them, e.g. 0 in gives 6.
     */
    public final int writeHeader(ExcelExportAdapter.ExportAccountRow exportAccount, g8.i_2 sheet, int cursor) {
        g8.h_2 cellFormat = new g8.h_2(g8.h_2.q, 18);
        cellFormat.C(e8.e_2.r);

        g8.h_2 smallCellFormat = new g8.h_2(g8.h_2.q, 12);
        smallCellFormat.C(e8.e_2.r);

        g8.g_2 boldCellStyle = new g8.g_2(cellFormat);
        boldCellStyle.Q(e8.a_2.e);
        boldCellStyle.T(e8.e_2.X);

        g8.g_2 smallBoldCell = new g8.g_2(smallCellFormat);
        smallBoldCell.Q(e8.a_2.e);
        smallBoldCell.T(e8.e_2.X);

        g8.g_2 smallCell = new g8.g_2(smallCellFormat);
        smallCell.Q(e8.a_2.g);
        smallCell.T(e8.e_2.X);

        // i and cursor leapfrog: each pair of assignments moves one row down.
        int i = cursor + 1;
        sheet.b(new g8.c_2(0, cursor, "", boldCellStyle));
        sheet.b(new g8.c_2(1, cursor, "", boldCellStyle));
        sheet.b(new g8.c_2(2, cursor, "", boldCellStyle));
        sheet.b(new g8.c_2(3, cursor, "", boldCellStyle));
        sheet.b(new g8.c_2(4, cursor, "", boldCellStyle));
        cursor = i + 1;
        sheet.b(new g8.c_2(0, i, "Monny Report", boldCellStyle));
        sheet.b(new g8.c_2(1, i, "", boldCellStyle));
        sheet.b(new g8.c_2(2, i, "", boldCellStyle));
        sheet.b(new g8.c_2(3, i, "", boldCellStyle));
        sheet.b(new g8.c_2(4, i, "", boldCellStyle));
        i = cursor + 1;
        sheet.b(new g8.c_2(0, cursor, "Name", smallBoldCell));
        // An empty name gets a placeholder; name must not be null here.
        if (exportAccount.name.length() == 0) {
            sheet.b(new g8.c_2(1, cursor, "account without name", smallCell));
        } else {
            sheet.b(new g8.c_2(1, cursor, exportAccount.name, smallCell));
        }
        sheet.b(new g8.c_2(2, cursor, "", smallBoldCell));
        sheet.b(new g8.c_2(3, cursor, "", smallBoldCell));
        sheet.b(new g8.c_2(4, cursor, "", smallBoldCell));
        cursor = i + 1;
        sheet.b(new g8.c_2(0, i, "Date", smallBoldCell));
        // Export date in the device's default time zone, unlike the UTC calendars used by the
        // summary.
        sheet.b(new g8.c_2(1, i, new SimpleDateFormat("yyyy/MM/dd").format(new Date()), smallCell));
        sheet.b(new g8.c_2(2, i, "", smallBoldCell));
        sheet.b(new g8.c_2(3, i, "", smallBoldCell));
        sheet.b(new g8.c_2(4, i, "", smallBoldCell));
        i = cursor + 1;
        sheet.b(new g8.c_2(0, cursor, "Passcode Backup", smallBoldCell));
        if (this.passcode != null) {
            sheet.b(new g8.c_2(1, cursor, this.passcode, smallCell));
        } else {
            sheet.b(new g8.c_2(1, cursor, "", smallCell));
        }
        sheet.b(new g8.c_2(2, cursor, "", smallBoldCell));
        sheet.b(new g8.c_2(3, cursor, "", smallBoldCell));
        sheet.b(new g8.c_2(4, cursor, "", smallBoldCell));
        cursor = i + 1;
        sheet.b(new g8.c_2(0, i, "", smallBoldCell));
        sheet.b(new g8.c_2(1, i, "", smallBoldCell));
        sheet.b(new g8.c_2(2, i, "", smallBoldCell));
        sheet.b(new g8.c_2(3, i, "", smallBoldCell));
        sheet.b(new g8.c_2(4, i, "", smallBoldCell));
        return cursor;
    }

    /**
     * Writes Annual, Monthly and Category summaries starting at cursor2. Every sum is limited to
     * dateRange. Returns the first row after the last category line.
     */
    public final int writeSummary(ExcelExportAdapter.ExportAccountRow exportAccount, g8.i_2 sheet, int cursor2) {
        int i;
        int year;
        int month;
        int cursor;
        g8.h_2 cellFormat = new g8.h_2(g8.h_2.q, 12);
        cellFormat.C(e8.e_2.f);

        g8.g_2 headerStyle = new g8.g_2(cellFormat);
        headerStyle.Q(e8.a_2.f);
        headerStyle.T(e8.e_2.P);
        headerStyle.U(e8.b_2.d, e8.c_2.e);
        headerStyle.U(e8.b_2.e, e8.c_2.e);

        g8.g_2 titleStyle = new g8.g_2(cellFormat);
        titleStyle.Q(e8.a_2.e);

        g8.g_2 labelStyle = new g8.g_2(cellFormat);
        labelStyle.Q(e8.a_2.f);

        g8.g_2 evenNumberStyle = new g8.g_2(cellFormat);
        evenNumberStyle.Q(e8.a_2.g);

        double income;
        double expense;
        long startTs;
        long endTs;
        long startAmount;

        // Year and month boundaries are computed in UTC, and the range ends are read as UTC
        // instants.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(this.dateRange.getStartMillis());
        Calendar calendar2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar2.setTimeInMillis(this.dateRange.getEndMillis());
        cursor = cursor2 + 1;
        sheet.b(new g8.c_2(0, cursor2, "Annual Summary", titleStyle));
        cursor2 = cursor + 1;
        sheet.b(new g8.c_2(0, cursor, "Year", headerStyle));
        sheet.b(new g8.c_2(1, cursor, "Income", headerStyle));
        sheet.b(new g8.c_2(2, cursor, "Expense", headerStyle));
        sheet.b(new g8.c_2(3, cursor, "Saving", headerStyle));
        // One past the end year, because the loop subtracts one before use; a range ending in year
        // Y starts the walk at Y.
        long startTs2 = calendar2.get(Calendar.YEAR) + 1;
        Calendar calendar3 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cursor = cursor2;
        // Walk back one year at a time from the end of the range until its start is covered
        do {
            long currentKey;
            calendar3.clear();
            currentKey = startTs2-1;
            calendar3.set((int)currentKey, 0, 1);
            startTs = calendar3.getTimeInMillis();
            calendar3.set((int)currentKey+1, 0, 1);
            endTs = calendar3.getTimeInMillis();
            // Each year's window is clipped to the range: the later of year start and range start,
            // up to the earlier of next year's start and range end.
            expense = -EntryTable.sumAmount(exportAccount.accountId, 1, startTs > calendar.getTimeInMillis() ? startTs : calendar.getTimeInMillis(), endTs > calendar2.getTimeInMillis() ? calendar2.getTimeInMillis() : endTs);
            startAmount = startTs > calendar.getTimeInMillis() ? startTs : calendar.getTimeInMillis();
            if (endTs > calendar2.getTimeInMillis()) {
                endTs = calendar2.getTimeInMillis();
            }
            income = EntryTable.sumAmount(exportAccount.accountId, 0, startAmount, endTs);
            // Years with neither income nor expense get no row.
            if (!(expense == 0.0d && income == 0.0d)) {
                String year2 = String.valueOf(currentKey);
                sheet.b(new g8.c_2(0, cursor, year2, labelStyle));
                String incomeString = formatAmount(income);
                sheet.b(new g8.c_2(1, cursor, incomeString, evenNumberStyle));
                String expenseString = formatAmount(expense);
                sheet.b(new g8.c_2(2, cursor, expenseString, evenNumberStyle));
                // Saving is the plain sum of the two shown values, so its sign follows the signs
                // these sums carry.
                String savingString = formatAmount(expense + income);
                sheet.b(new g8.c_2(3, cursor, savingString, evenNumberStyle));
                cursor++;
            }
            startTs2 = currentKey;
        } while (calendar.getTimeInMillis() < startTs);
        i = cursor + 1;
        sheet.b(new g8.c_2(0, cursor, "Monthly Summary", titleStyle));
        cursor = i + 1;
        sheet.b(new g8.c_2(0, i, "Month", headerStyle));
        sheet.b(new g8.c_2(1, i, "Income", headerStyle));
        sheet.b(new g8.c_2(2, i, "Expense", headerStyle));
        sheet.b(new g8.c_2(3, i, "Saving", headerStyle));
        i = cursor;
        year = calendar2.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based. Adding 1 here and decrementing at the loop head gives the end
        // month's 0-based value on the first pass.
        month = calendar2.get(Calendar.MONTH) + 1;
        // Walk back one month at a time, wrapping into the previous year
        while (true) {
            calendar3.clear();
            month--;
            int year3;
            // Stepping below January wraps to December of the previous year; year itself is only
            // updated when the loop goes on.
            if (month < 0) {
                year3 = year-1;
                month = 11;
            } else {
                year3 = year;
            }
            calendar3.set(year3, month, 1);
            startTs = calendar3.getTimeInMillis();
            // In December, month + 1 is 12, which a lenient Calendar rolls into January of the
            // next year.
            calendar3.set(year3, month + 1, 1);
            endTs = calendar3.getTimeInMillis();
            expense = -EntryTable.sumAmount(exportAccount.accountId, 1, startTs > calendar.getTimeInMillis() ? startTs : calendar.getTimeInMillis(), endTs > calendar2.getTimeInMillis() ? calendar2.getTimeInMillis() : endTs);
            startAmount = startTs > calendar.getTimeInMillis() ? startTs : calendar.getTimeInMillis();
            if (endTs > calendar2.getTimeInMillis()) {
                endTs = calendar2.getTimeInMillis();
            }
            income = EntryTable.sumAmount(exportAccount.accountId, 0, startAmount, endTs);
            if (!(expense == 0.0d && income == 0.0d)) {
                // month is 0-based here, hence +1 for the label, e.g. 0 gives ".../01".
                String year2 = formatYearMonth(year3, month + 1);
                sheet.b(new g8.c_2(0, i, year2, labelStyle));
                String incomeString = formatAmount(income);
                sheet.b(new g8.c_2(1, i, incomeString, evenNumberStyle));
                String expenseString = formatAmount(expense);
                sheet.b(new g8.c_2(2, i, expenseString, evenNumberStyle));
                String savingString = formatAmount(expense + income);
                sheet.b(new g8.c_2(3, i, savingString, evenNumberStyle));
                i++;
            }
            // Goes on while the range start lies before this month's start, so the month
            // containing the range start is the last one written.
            if (calendar.getTimeInMillis() < startTs) {
                year = year3;
            } else {
                break;
            }
        }

        cursor = i + 1;
        sheet.b(new g8.c_2(0, i, "Category Summary", titleStyle));
        i = cursor + 1;
        sheet.b(new g8.c_2(0, cursor, "Category", headerStyle));
        sheet.b(new g8.c_2(1, cursor, "Amount", headerStyle));
        sheet.b(new g8.c_2(2, cursor, "Percentage", headerStyle));
        cursor = i;

        // Percentages divide by the whole-range total, e.g. 50 out of 200 gives "25.00%".
        double expSum = EntryTable.sumAmount(exportAccount.accountId, 1, this.dateRange.getStartMillis(), this.dateRange.getEndMillis());
        Cursor categoryCursor = EntryTable.sumByCategoryGrouped(exportAccount.accountId, 1, this.dateRange.getStartMillis(), this.dateRange.getEndMillis());
        while (categoryCursor.moveToNext()) {
            String category = CategoryLookup.getCategory(1, categoryCursor.getInt(0)).label;
            double amount = categoryCursor.getDouble(1);
            sheet.b(new g8.c_2(0, cursor, category, labelStyle));
            String amountString = formatAmount(amount);
            sheet.b(new g8.c_2(1, cursor, amountString, evenNumberStyle));
            String percentString = formatAmount((amount * 100.0d) / expSum) + "%";
            sheet.b(new g8.c_2(2, cursor, percentString, evenNumberStyle));
            cursor++;
        }

        // One blank row separates the expense categories from the income ones; neither list has
        // its own heading.
        int cursor3 = cursor + 1;
        double incomeSum = EntryTable.sumAmount(exportAccount.accountId, 0, this.dateRange.getStartMillis(), this.dateRange.getEndMillis());
        categoryCursor = EntryTable.sumByCategoryGrouped(exportAccount.accountId, 0, this.dateRange.getStartMillis(), this.dateRange.getEndMillis());
        cursor = cursor3;
        while (categoryCursor.moveToNext()) {
            String category2 = CategoryLookup.getCategory(0, categoryCursor.getInt(0)).label;
            double amount2 = categoryCursor.getDouble(1);
            sheet.b(new g8.c_2(0, cursor, category2, labelStyle));
            String amountString = formatAmount(amount2);
            sheet.b(new g8.c_2(1, cursor, amountString, evenNumberStyle));
            String percentString2 = formatAmount((100.0d * amount2) / incomeSum) + "%";
            sheet.b(new g8.c_2(2, cursor, percentString2, evenNumberStyle));
            cursor++;
        }

        return cursor;
    }

    /**
     * Returns without output when no account is selected or the workbook cannot be opened; the
     * IOException is dropped.
     */
    public void export() {

        g8.j_2 workbook;
        if (this.accounts.size() == 0) {
            return;
        }

        try {
            workbook = y7.j_2.a(new File(this.filePath));
        } catch (IOException e) {
            return;
        }

        for (int i = 0; i < accounts.size(); i++) {
            int cursor = 0;
            // The sheet name comes from the account name, and index i follows the account's place
            // in the selection.
            g8.i_2 sheet = workbook.g(((ExcelExportAdapter.ExportAccountRow)accounts.get(i)).name, i);
            // Indexes 0–4 are the five columns the writers fill; 4 is the Description column.
            sheet.c(0, 22);
            sheet.c(1, 22);
            sheet.c(2, 22);
            sheet.c(3, 22);
            sheet.c(4, 60);

            ExcelExportAdapter.ExportAccountRow exportAccount = (ExcelExportAdapter.ExportAccountRow)accounts.get(i);
            // Layout: header from row 0, two blank rows, the summary, two more blank rows, then
            // the details.
            cursor = writeHeader(exportAccount, sheet, 0);
            cursor = writeSummary(exportAccount, sheet, cursor + 2);
            if (!skipDetails) {
                writeDetails(exportAccount, sheet, cursor + 2);
            }
        }

        workbook.h();
        workbook.f();
    }
}
