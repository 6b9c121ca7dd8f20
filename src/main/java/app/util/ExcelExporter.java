/*
 * Writes an .xls workbook, using jxl, to the app's files directory. It has one sheet for each
 * account row the user checked. The constructor sorts the selection rows into checked accounts and
 * a flag that skips the details table. export then fills each sheet from the top in a fixed order:
 * a header block, the annual, monthly and category summaries, and, unless skipped, a per-entry
 * details table. A row index is passed through the return values, each block starts two rows below
 * the previous one, and each block reads entry totals and rows from EntryTable over the chosen
 * date range.
 */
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

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelExporter {

    /**
     * Holds only ExportAccountRow objects whose checked flag was set. export casts every element
     * to that type.
     */
    public List accounts;
    public DateRangePicker dateRange;

    /**
     * Fixed location inside the app's private files directory, so each export overwrites the
     * previous file. The name matches fileName().
     */
    public String filePath;
    /**
     * Written as-is into the header's "Passcode Backup" row. When it is null, that cell is left
     * empty.
     */
    public String passcode;
    /**
     * Taken from the checked state of the check row. When several check rows are present the last
     * one wins, and when none is present it stays false and details are written.
     */
    public boolean skipDetails;

    /**
     * Records of any other type, and unchecked account rows, are dropped. The original order of
     * the checked accounts is kept, and that order sets the sheet order.
     */
    public ExcelExporter(Context context, List records, DateRangePicker dateRange, String passcode) {
        this.passcode = passcode;
        filePath = context.getFilesDir() + "/MonnyExcel.xls";
        this.dateRange = dateRange;
        accounts = new ArrayList();
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i) instanceof ExcelExportAdapter.ExportCheckRow) {
                skipDetails = ((ExcelExportAdapter.ExportCheckRow)records.get(i)).checked;
            } else if (records.get(i) instanceof ExcelExportAdapter.ExportAccountRow && ((ExcelExportAdapter.ExportAccountRow)records.get(i)).checked) {
                accounts.add(records.get(i));
            }
        }
    }

    /**
     * For example, (2024, 3) gives "2024/03". The month is expected to be 1-based.
     */
    public static String formatYearMonth(int year, int month) {
        return String.format("%04d/%02d", year, month);
    }

    public static String formatDate(int year, int month, int day) {
        return String.format("%04d/%02d/%02d", year, month, day);
    }

    /**
     * Uses the default locale for grouping and the decimal mark. For example, 1234.5 gives
     * "1,234.50" in an English locale.
     */
    public static String formatAmount(double amount) {
        return String.format("%,.2f", amount);
    }

    /**
     * Returns only the file name. The full path is built in the constructor.
     */
    public static String fileName() {
        return "MonnyExcel.xls";
    }

    /**
     * Writes a "Details" title at the given row, a five-column header below it, and then one row
     * per entry of the account in the date range. It returns nothing, so export calls it last.
     * Fonts and styles are created on every call: the green font marks income amounts, and a
     * turquoise background shades every other row.
     */
    public final void writeDetails(ExcelExportAdapter.ExportAccountRow exportAccount, WritableSheet sheet, int cursor2) throws WriteException {
        WritableFont cellFormat = new WritableFont(WritableFont.ARIAL, 12);
        cellFormat.setColour(Colour.BLACK);

        WritableFont titleFormat = new WritableFont(WritableFont.ARIAL, 12);
        titleFormat.setColour(Colour.GREEN);

        WritableCellFormat headerStyle = new WritableCellFormat(cellFormat);
        headerStyle.setAlignment(Alignment.CENTRE);
        headerStyle.setBackground(Colour.LIGHT_TURQUOISE);
        headerStyle.setBorder(Border.TOP, BorderLineStyle.THIN);
        headerStyle.setBorder(Border.BOTTOM, BorderLineStyle.THIN);

        WritableCellFormat titleStyle = new WritableCellFormat(cellFormat);
        titleStyle.setAlignment(Alignment.LEFT);

        WritableCellFormat evenDateStyle = new WritableCellFormat(cellFormat);
        evenDateStyle.setAlignment(Alignment.CENTRE);

        WritableCellFormat evenDescStyle = new WritableCellFormat(cellFormat);
        evenDescStyle.setAlignment(Alignment.RIGHT);

        WritableCellFormat evenNumberStyle = new WritableCellFormat(titleFormat);
        evenNumberStyle.setAlignment(Alignment.RIGHT);

        WritableCellFormat oddDescStyle = new WritableCellFormat(cellFormat);
        oddDescStyle.setAlignment(Alignment.LEFT);
        oddDescStyle.setBackground(Colour.LIGHT_TURQUOISE);

        WritableCellFormat oddDateStyle = new WritableCellFormat(cellFormat);
        oddDateStyle.setAlignment(Alignment.CENTRE);
        oddDateStyle.setBackground(Colour.LIGHT_TURQUOISE);

        WritableCellFormat oddNumberStyle = new WritableCellFormat(cellFormat);
        oddNumberStyle.setAlignment(Alignment.RIGHT);
        oddNumberStyle.setBackground(Colour.LIGHT_TURQUOISE);

        WritableCellFormat oddNumberStyle2 = new WritableCellFormat(titleFormat);
        oddNumberStyle2.setAlignment(Alignment.RIGHT);
        oddNumberStyle2.setBackground(Colour.LIGHT_TURQUOISE);

        // The title goes on row cursor2 and the header on the row after it, and cursor2 then
        // points at the first data row. For example, a start of 40 puts the title on 40, the
        // header on 41 and data from 42.
        int cursor = cursor2 + 1;
        sheet.addCell(new Label(0, cursor2, "Details", titleStyle));
        cursor2 = cursor + 1;
        sheet.addCell(new Label(0, cursor, "Date", headerStyle));
        sheet.addCell(new Label(1, cursor, "Category", headerStyle));
        sheet.addCell(new Label(2, cursor, "Amount", headerStyle));
        sheet.addCell(new Label(3, cursor, "", headerStyle));
        sheet.addCell(new Label(4, cursor, "Description", headerStyle));
        // From here cursor counts entries, starting at 0, and only chooses the shading. Rows with
        // an even count, including the first data row, get the turquoise styles.
        cursor = 0;
        Cursor entryCursor = EntryTable.queryEntriesInPeriod(exportAccount.accountId, this.dateRange.getStartMillis(), this.dateRange.getEndMillis());
        while (entryCursor.moveToNext()) {
            // The date is built from separate year, month and day columns, not from a timestamp.
            String date = formatDate(entryCursor.getInt(entryCursor.getColumnIndex("year")), entryCursor.getInt(entryCursor.getColumnIndex("month")), entryCursor.getInt(entryCursor.getColumnIndex("day")));
            // Rows alternate between a shaded and a plain style
            if (cursor % 2 == 0) {
                sheet.addCell(new Label(0, cursor2, date, oddDateStyle));
                // Every entry's type and id must exist in CategoryLookup, because the label is
                // read straight from the lookup result.
                sheet.addCell(new Label(1, cursor2, CategoryLookup.getCategory(entryCursor.getInt(entryCursor.getColumnIndex("categoryType")), entryCursor.getInt(entryCursor.getColumnIndex("categoryID"))).label, oddNumberStyle));
                // Entries of category type 0 keep their stored amount and use the green font. All
                // other types are negated and shown in black.
                if (entryCursor.getInt(entryCursor.getColumnIndex("categoryType")) == 0) {
                    sheet.addCell(new Label(2, cursor2, formatAmount(entryCursor.getDouble(entryCursor.getColumnIndex("amount"))), oddNumberStyle2));
                } else {
                    sheet.addCell(new Label(2, cursor2, formatAmount(-entryCursor.getDouble(entryCursor.getColumnIndex("amount"))), oddNumberStyle));
                }
                sheet.addCell(new Label(3, cursor2, "", oddDescStyle));
                sheet.addCell(new Label(4, cursor2, entryCursor.getString(entryCursor.getColumnIndex("entryDescription")), oddDescStyle));
                cursor2++;
            } else {
                sheet.addCell(new Label(0, cursor2, date, evenDateStyle));
                sheet.addCell(new Label(1, cursor2, CategoryLookup.getCategory(entryCursor.getInt(entryCursor.getColumnIndex("categoryType")), entryCursor.getInt(entryCursor.getColumnIndex("categoryID"))).label, evenDescStyle));
                if (entryCursor.getInt(entryCursor.getColumnIndex("categoryType")) == 0) {
                    sheet.addCell(new Label(2, cursor2, formatAmount(entryCursor.getDouble(entryCursor.getColumnIndex("amount"))), evenNumberStyle));
                } else {
                    sheet.addCell(new Label(2, cursor2, formatAmount(-entryCursor.getDouble(entryCursor.getColumnIndex("amount"))), evenDescStyle));
                }
                sheet.addCell(new Label(3, cursor2, "", titleStyle));
                sheet.addCell(new Label(4, cursor2, entryCursor.getString(entryCursor.getColumnIndex("entryDescription")), titleStyle));
                cursor2++;
            }
            cursor++;
        }
        // Closed only after the loop finishes normally. An exception from addCell leaves it open.
        entryCursor.close();
    }

    /**
     * Writes a six-row block filled across columns 0–4: a blank banner row, a report title, the
     * account name, today's date, the passcode row and a blank row. It returns the next free row.
     * Starting at 0, it fills rows 0 to 5 and returns 6.
     */
    public final int writeHeader(ExcelExportAdapter.ExportAccountRow exportAccount, WritableSheet sheet, int cursor) throws WriteException {
        WritableFont cellFormat = new WritableFont(WritableFont.ARIAL, 18);
        cellFormat.setColour(Colour.GREEN);

        WritableFont smallCellFormat = new WritableFont(WritableFont.ARIAL, 12);
        smallCellFormat.setColour(Colour.GREEN);

        WritableCellFormat boldCellStyle = new WritableCellFormat(cellFormat);
        boldCellStyle.setAlignment(Alignment.LEFT);
        boldCellStyle.setBackground(Colour.AQUA);

        WritableCellFormat smallBoldCell = new WritableCellFormat(smallCellFormat);
        smallBoldCell.setAlignment(Alignment.LEFT);
        smallBoldCell.setBackground(Colour.AQUA);

        WritableCellFormat smallCell = new WritableCellFormat(smallCellFormat);
        smallCell.setAlignment(Alignment.RIGHT);
        smallCell.setBackground(Colour.AQUA);

        // i and cursor take turns pointing at the current row and the next row, moving forward two
        // at a time.
        int i = cursor + 1;
        sheet.addCell(new Label(0, cursor, "", boldCellStyle));
        sheet.addCell(new Label(1, cursor, "", boldCellStyle));
        sheet.addCell(new Label(2, cursor, "", boldCellStyle));
        sheet.addCell(new Label(3, cursor, "", boldCellStyle));
        sheet.addCell(new Label(4, cursor, "", boldCellStyle));
        cursor = i + 1;
        sheet.addCell(new Label(0, i, "Monny Report", boldCellStyle));
        sheet.addCell(new Label(1, i, "", boldCellStyle));
        sheet.addCell(new Label(2, i, "", boldCellStyle));
        sheet.addCell(new Label(3, i, "", boldCellStyle));
        sheet.addCell(new Label(4, i, "", boldCellStyle));
        i = cursor + 1;
        sheet.addCell(new Label(0, cursor, "Name", smallBoldCell));
        // An empty account name gets a fixed placeholder instead of a blank cell. A null name is
        // not handled here.
        if (exportAccount.name.length() == 0) {
            sheet.addCell(new Label(1, cursor, "account without name", smallCell));
        } else {
            sheet.addCell(new Label(1, cursor, exportAccount.name, smallCell));
        }
        sheet.addCell(new Label(2, cursor, "", smallBoldCell));
        sheet.addCell(new Label(3, cursor, "", smallBoldCell));
        sheet.addCell(new Label(4, cursor, "", smallBoldCell));
        cursor = i + 1;
        sheet.addCell(new Label(0, i, "Date", smallBoldCell));
        // Shows the day the export ran, formatted in the device's default time zone, not the
        // report's date range.
        sheet.addCell(new Label(1, i, new SimpleDateFormat("yyyy/MM/dd").format(new Date()), smallCell));
        sheet.addCell(new Label(2, i, "", smallBoldCell));
        sheet.addCell(new Label(3, i, "", smallBoldCell));
        sheet.addCell(new Label(4, i, "", smallBoldCell));
        i = cursor + 1;
        sheet.addCell(new Label(0, cursor, "Passcode Backup", smallBoldCell));
        if (this.passcode != null) {
            sheet.addCell(new Label(1, cursor, this.passcode, smallCell));
        } else {
            sheet.addCell(new Label(1, cursor, "", smallCell));
        }
        sheet.addCell(new Label(2, cursor, "", smallBoldCell));
        sheet.addCell(new Label(3, cursor, "", smallBoldCell));
        sheet.addCell(new Label(4, cursor, "", smallBoldCell));
        cursor = i + 1;
        sheet.addCell(new Label(0, i, "", smallBoldCell));
        sheet.addCell(new Label(1, i, "", smallBoldCell));
        sheet.addCell(new Label(2, i, "", smallBoldCell));
        sheet.addCell(new Label(3, i, "", smallBoldCell));
        sheet.addCell(new Label(4, i, "", smallBoldCell));
        // At this point cursor is the start row plus 6.
        return cursor;
    }

    /**
     * Writes three tables one under another and returns the next free row. The annual and monthly
     * tables walk backwards from the end of the date range, query income (type 0) and expense
     * (type 1) totals for each period clipped to the range, and skip periods where both are zero.
     * Then come a per-category expense table and a per-category income table, with one blank row
     * between them, each showing amounts and shares of the total.
     */
    public final int writeSummary(ExcelExportAdapter.ExportAccountRow exportAccount, WritableSheet sheet, int cursor2) throws WriteException {
        int i;
        int year;
        int month;
        int cursor;
        WritableFont cellFormat = new WritableFont(WritableFont.ARIAL, 12);
        cellFormat.setColour(Colour.BLACK);

        WritableCellFormat headerStyle = new WritableCellFormat(cellFormat);
        headerStyle.setAlignment(Alignment.CENTRE);
        headerStyle.setBackground(Colour.LIGHT_TURQUOISE);
        headerStyle.setBorder(Border.TOP, BorderLineStyle.THIN);
        headerStyle.setBorder(Border.BOTTOM, BorderLineStyle.THIN);

        WritableCellFormat titleStyle = new WritableCellFormat(cellFormat);
        titleStyle.setAlignment(Alignment.LEFT);

        WritableCellFormat labelStyle = new WritableCellFormat(cellFormat);
        labelStyle.setAlignment(Alignment.CENTRE);

        WritableCellFormat evenNumberStyle = new WritableCellFormat(cellFormat);
        evenNumberStyle.setAlignment(Alignment.RIGHT);

        double income;
        double expense;
        long startTs;
        long endTs;
        long startAmount;

        // All period boundaries are computed in UTC. calendar holds the range start and calendar2
        // holds the range end.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(this.dateRange.getStartMillis());
        Calendar calendar2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar2.setTimeInMillis(this.dateRange.getEndMillis());
        cursor = cursor2 + 1;
        sheet.addCell(new Label(0, cursor2, "Annual Summary", titleStyle));
        cursor2 = cursor + 1;
        sheet.addCell(new Label(0, cursor, "Year", headerStyle));
        sheet.addCell(new Label(1, cursor, "Income", headerStyle));
        sheet.addCell(new Label(2, cursor, "Expense", headerStyle));
        sheet.addCell(new Label(3, cursor, "Saving", headerStyle));
        // Starts one year past the end year, so the first pass of the loop, which subtracts one,
        // covers the end year itself.
        long startTs2 = calendar2.get(Calendar.YEAR) + 1;
        Calendar calendar3 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cursor = cursor2;
        // Walk back one year at a time from the end of the range until its start is covered
        do {
            long currentKey;
            calendar3.clear();
            currentKey = startTs2-1;
            // Sets January 1 of the year and then January 1 of the next year, giving a half-open
            // window for one calendar year.
            calendar3.set((int)currentKey, 0, 1);
            startTs = calendar3.getTimeInMillis();
            calendar3.set((int)currentKey+1, 0, 1);
            endTs = calendar3.getTimeInMillis();
            // Each window is clipped to the report range: its start is raised to the range start
            // and its end is lowered to the range end. The type-1 sum is negated, so saving below
            // is income minus that sum.
            expense = -EntryTable.sumOfCategoryType(exportAccount.accountId, 1, startTs > calendar.getTimeInMillis() ? startTs : calendar.getTimeInMillis(), endTs > calendar2.getTimeInMillis() ? calendar2.getTimeInMillis() : endTs);
            startAmount = startTs > calendar.getTimeInMillis() ? startTs : calendar.getTimeInMillis();
            if (endTs > calendar2.getTimeInMillis()) {
                endTs = calendar2.getTimeInMillis();
            }
            income = EntryTable.sumOfCategoryType(exportAccount.accountId, 0, startAmount, endTs);
            // Years with no activity get no row.
            if (!(expense == 0.0d && income == 0.0d)) {
                String year2 = String.valueOf(currentKey);
                sheet.addCell(new Label(0, cursor, year2, labelStyle));
                String incomeString = formatAmount(income);
                sheet.addCell(new Label(1, cursor, incomeString, evenNumberStyle));
                String expenseString = formatAmount(expense);
                sheet.addCell(new Label(2, cursor, expenseString, evenNumberStyle));
                String savingString = formatAmount(expense + income);
                sheet.addCell(new Label(3, cursor, savingString, evenNumberStyle));
                cursor++;
            }
            startTs2 = currentKey;
        } while (calendar.getTimeInMillis() < startTs);
        i = cursor + 1;
        sheet.addCell(new Label(0, cursor, "Monthly Summary", titleStyle));
        cursor = i + 1;
        sheet.addCell(new Label(0, i, "Month", headerStyle));
        sheet.addCell(new Label(1, i, "Income", headerStyle));
        sheet.addCell(new Label(2, i, "Expense", headerStyle));
        sheet.addCell(new Label(3, i, "Saving", headerStyle));
        i = cursor;
        year = calendar2.get(Calendar.YEAR);
        // Holds the 0-based end month plus one, because the loop decrements before it uses the
        // value. The first pass therefore covers the month the range ends in.
        month = calendar2.get(Calendar.MONTH) + 1;
        // Walk back one month at a time, wrapping into the previous year
        while (true) {
            calendar3.clear();
            month--;
            int year3;
            // Moving back from January makes month -1, so it wraps to December of the previous
            // year. For example, after January 2024 comes December 2023.
            if (month < 0) {
                year3 = year-1;
                month = 11;
            } else {
                year3 = year;
            }
            calendar3.set(year3, month, 1);
            startTs = calendar3.getTimeInMillis();
            // When month is 11 this passes 12, which a lenient Calendar rolls over to January of
            // the following year, so December still gets a one-month window.
            calendar3.set(year3, month + 1, 1);
            endTs = calendar3.getTimeInMillis();
            expense = -EntryTable.sumOfCategoryType(exportAccount.accountId, 1, startTs > calendar.getTimeInMillis() ? startTs : calendar.getTimeInMillis(), endTs > calendar2.getTimeInMillis() ? calendar2.getTimeInMillis() : endTs);
            startAmount = startTs > calendar.getTimeInMillis() ? startTs : calendar.getTimeInMillis();
            if (endTs > calendar2.getTimeInMillis()) {
                endTs = calendar2.getTimeInMillis();
            }
            income = EntryTable.sumOfCategoryType(exportAccount.accountId, 0, startAmount, endTs);
            if (!(expense == 0.0d && income == 0.0d)) {
                String year2 = formatYearMonth(year3, month + 1);
                sheet.addCell(new Label(0, i, year2, labelStyle));
                String incomeString = formatAmount(income);
                sheet.addCell(new Label(1, i, incomeString, evenNumberStyle));
                String expenseString = formatAmount(expense);
                sheet.addCell(new Label(2, i, expenseString, evenNumberStyle));
                String savingString = formatAmount(expense + income);
                sheet.addCell(new Label(3, i, savingString, evenNumberStyle));
                i++;
            }
            // year is updated only when the loop continues, so the next decrement runs against the
            // year of the month just written. The loop stops at the first month whose start is not
            // after the range start.
            if (calendar.getTimeInMillis() < startTs) {
                year = year3;
            } else {
                break;
            }
        }

        cursor = i + 1;
        sheet.addCell(new Label(0, i, "Category Summary", titleStyle));
        i = cursor + 1;
        sheet.addCell(new Label(0, cursor, "Category", headerStyle));
        sheet.addCell(new Label(1, cursor, "Amount", headerStyle));
        sheet.addCell(new Label(2, cursor, "Percentage", headerStyle));
        cursor = i;

        // This total over the whole range is the denominator for every expense percentage. If it
        // is zero, the division gives a non-finite double.
        double expSum = EntryTable.sumOfCategoryType(exportAccount.accountId, 1, this.dateRange.getStartMillis(), this.dateRange.getEndMillis());
        Cursor categoryCursor = EntryTable.queryCategorySumsOfAccount(exportAccount.accountId, 1, this.dateRange.getStartMillis(), this.dateRange.getEndMillis());
        while (categoryCursor.moveToNext()) {
            // Column 0 of the cursor is taken as the category id and column 1 as its summed
            // amount. The id is looked up under expense type 1.
            String category = CategoryLookup.getCategory(1, categoryCursor.getInt(0)).label;
            double amount = categoryCursor.getDouble(1);
            sheet.addCell(new Label(0, cursor, category, labelStyle));
            String amountString = formatAmount(amount);
            sheet.addCell(new Label(1, cursor, amountString, evenNumberStyle));
            // The raw amounts are used without negation, so each share is amount / total × 100.
            // For example, 25 out of a total of 200 shows "12.50%".
            String percentString = formatAmount((amount * 100.0d) / expSum) + "%";
            sheet.addCell(new Label(2, cursor, percentString, evenNumberStyle));
            cursor++;
        }
        categoryCursor.close();

        // Leaves one empty row between the expense and income category lists.
        int cursor3 = cursor + 1;
        double incomeSum = EntryTable.sumOfCategoryType(exportAccount.accountId, 0, this.dateRange.getStartMillis(), this.dateRange.getEndMillis());
        categoryCursor = EntryTable.queryCategorySumsOfAccount(exportAccount.accountId, 0, this.dateRange.getStartMillis(), this.dateRange.getEndMillis());
        cursor = cursor3;
        while (categoryCursor.moveToNext()) {
            String category2 = CategoryLookup.getCategory(0, categoryCursor.getInt(0)).label;
            double amount2 = categoryCursor.getDouble(1);
            sheet.addCell(new Label(0, cursor, category2, labelStyle));
            String amountString = formatAmount(amount2);
            sheet.addCell(new Label(1, cursor, amountString, evenNumberStyle));
            String percentString2 = formatAmount((100.0d * amount2) / incomeSum) + "%";
            sheet.addCell(new Label(2, cursor, percentString2, evenNumberStyle));
            cursor++;
        }
        categoryCursor.close();

        // This is the row just after the last income category, or after the blank separator row if
        // there were none.
        return cursor;
    }

    /**
     * Does nothing when no account was checked. If the file cannot be created, the method returns
     * without writing and without throwing, so callers cannot tell this apart from success.
     * Otherwise the workbook is written and closed once all sheets are filled.
     */
    public void export() throws WriteException, IOException {

        WritableWorkbook workbook;
        if (this.accounts.size() == 0) {
            return;
        }

        try {
            workbook = Workbook.createWorkbook(new File(this.filePath));
        } catch (IOException e) {
            return;
        }

        for (int i = 0; i < accounts.size(); i++) {
            int cursor = 0;
            // Each sheet is named after its account and placed at index i, so sheets follow the
            // selection order.
            WritableSheet sheet = workbook.createSheet(((ExcelExportAdapter.ExportAccountRow)accounts.get(i)).name, i);
            // Columns 0–3 hold dates, labels and amounts and share one width. Column 4 holds
            // descriptions and is wider.
            sheet.setColumnView(0, 22);
            sheet.setColumnView(1, 22);
            sheet.setColumnView(2, 22);
            sheet.setColumnView(3, 22);
            sheet.setColumnView(4, 60);

            ExcelExportAdapter.ExportAccountRow exportAccount = (ExcelExportAdapter.ExportAccountRow)accounts.get(i);
            cursor = writeHeader(exportAccount, sheet, 0);
            // The + 2 leaves two blank rows between blocks. With a header starting at row 0, the
            // summary title lands on row 8.
            cursor = writeSummary(exportAccount, sheet, cursor + 2);
            if (!skipDetails) {
                writeDetails(exportAccount, sheet, cursor + 2);
            }
        }

        // Nothing reaches the file until write(). close() must follow to finish the file.
        workbook.write();
        workbook.close();
    }
}
