/*
 * Keeps a single shared set of currency number formats for the app. setup (for an account) or
 * setupExport builds a format that includes the currency symbol through updateCurrency, and then
 * derives from it a format without the symbol and cached decimal and grouping separators.
 * setupExport also builds a plain decimal format for exports. The getters and format methods only
 * read these fields, so one of the setup methods must run first. Before that, getFormatter logs an
 * error and returns null.
 */
package app.util;

import android.content.Context;

import com.eldator.monny.android.model.AccountDao;

import logging.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;

public final class MoneyFormatter {
    /**
     * There is one shared instance, and every setup call overwrites its state.
     */
    public static final MoneyFormatter INSTANCE = new MoneyFormatter();
    /**
     * Holds the key of the account most recently passed to setup, with -1 until then. setupExport
     * does not change it.
     */
    public long accountId = -1L;
    public NumberFormat symbolFormat;
    /**
     * Set the first time updateCurrency builds symbolFormat. getFormatter checks it before
     * returning the format.
     */
    public boolean initialized = false;
    public NumberFormat plainFormat;
    public DecimalFormat exportFormat;
    public char decimalSeparator;
    public char groupingSeparator;

    /**
     * Static shortcut for formatWithSymbol on the shared instance.
     */
    public static String format2(double d) {
        return INSTANCE.getFormatter().format(d).trim();
    }

    // Currency format for the given code with the currency symbol removed
    public final NumberFormat createFormat(String currencyCode, int digits) {
        // The currency sets the default fraction digits, which are then forced to exactly digits.
        // Blanking the symbol leaves only the number and any spacing from the locale's pattern,
        // which is why formatPlain trims the result.
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance();
        currencyInstance.setCurrency(Currency.getInstance(currencyCode));
        currencyInstance.setMaximumFractionDigits(digits);
        currencyInstance.setMinimumFractionDigits(digits);
        if (currencyInstance instanceof DecimalFormat) {
            DecimalFormat decimalFormat = (DecimalFormat) currencyInstance;
            DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
            symbols.setCurrencySymbol("");
            decimalFormat.setDecimalFormatSymbols(symbols);
        }
        return currencyInstance;
    }

    /**
     * The trailing space added to the symbol in updateCurrency, and any edge spacing, is removed
     * by trim.
     */
    public String formatWithSymbol(double amount) {
        return getFormatter().format(amount).trim();
    }

    public String formatPlain(double amount) {
        return getPlainFormatter().format(amount).trim();
    }

    public DecimalFormat getExportFormat() {
        return exportFormat;
    }

    public String getDecimalSeparator2() {
        return String.valueOf(decimalSeparator);
    }

    /**
     * Returns null until updateCurrency has run at least once, so callers such as format2 depend
     * on setup having been called.
     */
    public NumberFormat getFormatter() {
        if (!initialized) {
            Logger.logException(new Exception("Did not setup formatter correctly"), "Did not setup formatter correctly");
            return null;
        }
        return symbolFormat;
    }

    public NumberFormat getPlainFormatter() {
        return plainFormat;
    }

    /**
     * When the "setting_decimals" preference is on, currencies with fewer than two digits are
     * raised to two. For example, a 0-digit currency shows two decimals. When the preference is
     * off, the account's own digit count is kept.
     */
    public void setup(Context context, AccountDao.Account2 account2) {
        accountId = account2.key;
        boolean decimals = SettingsPreferences.getBoolean2(context, "setting_decimals", false);
        int digit = account2.currencyDigit;
        if (digit < 2 && decimals) {
            digit = 2;
        }
        updateCurrency(context, account2.currency, digit);
        // Uses the code symbolFormat actually ended up with, which is USD if the account's code
        // was not recognized.
        plainFormat = createFormat(symbolFormat.getCurrency().getCurrencyCode(), digit);
        updateDecimalSeparator();
        updateGroupingSeparator();
    }

    public void setupExport(Context context, String currency, int digit) {
        updateCurrency(context, currency, digit);
        plainFormat = createFormat(symbolFormat.getCurrency().getCurrencyCode(), digit);
        updateDecimalSeparator();
        updateGroupingSeparator();
        // Uses the default locale's symbols with only the decimal mark replaced, turns off
        // grouping, and copies the fraction digits. For example, with digits 2 and a ','
        // separator, 1234.5 becomes "1234,50".
        exportFormat = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(decimalSeparator);
        exportFormat.setDecimalFormatSymbols(symbols);
        exportFormat.setGroupingUsed(false);
        exportFormat.setMaximumFractionDigits(symbolFormat.getMaximumFractionDigits());
        exportFormat.setMinimumFractionDigits(symbolFormat.getMinimumFractionDigits());
    }

    /**
     * Builds the symbol format for a currency code and digit count. The symbol is the app's name
     * for the currency when there is one. Otherwise it is the locale symbol, or "$" when that
     * symbol is just the code or ends in "$". A space is always appended.
     */
    public final void updateCurrency(Context context, String currencyCode, int digits) {
        // Rebuilt only on the first call or when the currency code or digit count changes.
        if (symbolFormat == null || !symbolFormat.getCurrency().getCurrencyCode().equals(currencyCode)
                || symbolFormat.getMaximumFractionDigits() != digits
                || symbolFormat.getMinimumFractionDigits() != digits) {
            // The USD instance is prepared next to the requested one, so it can replace it when
            // Currency.getInstance rejects the code.
            NumberFormat currencyInstance = NumberFormat.getCurrencyInstance();
            NumberFormat fallbackInstance2 = NumberFormat.getCurrencyInstance();
            try {
                fallbackInstance2.setCurrency(Currency.getInstance("USD"));
                currencyInstance.setCurrency(Currency.getInstance(currencyCode));
            } catch (Exception e) {
                // Unknown currency code: fall back to USD
                currencyInstance = fallbackInstance2;
            }
            currencyInstance.setMaximumFractionDigits(digits);
            currencyInstance.setMinimumFractionDigits(digits);
            DecimalFormat symbolDecimalFormat = (DecimalFormat) currencyInstance;
            DecimalFormatSymbols decimalFormatSymbols = symbolDecimalFormat.getDecimalFormatSymbols();
            // An empty name means the app has no name for this code, so the locale's own symbol
            // decides the prefix.
            String currencyName = AppUtilsKt.getCurrencyName(context, currencyCode);
            if (currencyName.length() == 0) {
                // When the locale has no symbol of its own, it shows the ISO code. That case is
                // replaced by "$ ".
                if (decimalFormatSymbols.getCurrencySymbol().equals(decimalFormatSymbols.getInternationalCurrencySymbol())) {
                    decimalFormatSymbols.setCurrencySymbol("$ ");
                } else if (decimalFormatSymbols.getCurrencySymbol().endsWith("$")) {
                    decimalFormatSymbols.setCurrencySymbol("$ ");
                } else {
                    decimalFormatSymbols.setCurrencySymbol(String.format("%s ", decimalFormatSymbols.getCurrencySymbol()));
                }
            } else {
                decimalFormatSymbols.setCurrencySymbol(String.format("%s ", currencyName));
            }
            symbolDecimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
            // After a fallback the stored code is USD, so a later call with the same unrecognized
            // code no longer matches and rebuilds the format again.
            initialized = true;
            symbolFormat = currencyInstance;
        }
    }

    /**
     * Both separator helpers read from symbolFormat, so they must run after updateCurrency. They
     * assume the format is a DecimalFormat.
     */
    public final void updateDecimalSeparator() {
        decimalSeparator = ((DecimalFormat) symbolFormat).getDecimalFormatSymbols().getDecimalSeparator();
    }

    public final void updateGroupingSeparator() {
        groupingSeparator = ((DecimalFormat) symbolFormat).getDecimalFormatSymbols().getGroupingSeparator();
    }
}
