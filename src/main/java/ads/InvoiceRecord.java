/*
 * Parses a fixed-width invoice string into fields. parse first checks the layout with
 * isValidFormat and returns null on failure; otherwise the constructor slices the text by
 * position. Digit fields are read as decimal, amount and tax as hexadecimal, and an optional note
 * comes from the colon-separated tail.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import com.eldator.monny.android.R;

import logging.Logger;

public class InvoiceRecord {

    public String note; //Nullable
    public String code;

    public int year;
    public int month;
    public int day;
    public String dateText;

    public int amount;
    public int tax;

    public String sellerTaxId;
    public String buyerTaxId;
    public String randomCode;

    public InvoiceRecord(String rawData) {
        code = rawData.substring(0, 10);
        final String dateSubstring = rawData.substring(10, 17);
        // Example: date text 1130215 gives year 113 + 1911 = 2024, month 02 and day 15, so
        // dateText is 2024/02/15.
        year = Integer.valueOf(dateSubstring.substring(0, 3)) + 1911;
        month = Integer.valueOf(dateSubstring.substring(3, 5));
        day = Integer.valueOf(dateSubstring.substring(5, 7));
        dateText = String.format("%d/%02d/%02d", year, month, day);
        number = rawData.substring(17, 21);

        // Eight hex digits each; for example, 00000064 gives 100.
        amount = Integer.parseInt(rawData.substring(21, 29), 16);
        tax = Integer.parseInt(rawData.substring(29, 37), 16);

        buyerTaxId = rawData.substring(37, 45);
        sellerTaxId = rawData.substring(45, 53);
        randomCode = rawData.substring(53, 77);

        try {
            // The tail starts at index 88, and its fifth colon field becomes the note when
            // non-empty. A shorter string or any other failure is swallowed and leaves note null.
            String[] ar = rawData.substring(88, rawData.length()).split(":");
            if (ar.length >= 5) {
                Logger.log("test---- " + ar[3]);
                String note = ar[4];
                if (note.length() > 0) {
                    this.note = note;
                }
            }
        } catch (Exception ignored) {
        }
    }

    public String number;

    public String getDateCode() {
        // Example: 2024, 2, 15 gives 20240215.
        return String.format("%04d%02d%02d", year, month, day);
    }

    public static boolean isValidFormat(String rawData) {
        if (rawData == null) {
            return false;
        }
        if (rawData.length() < 77) {
            return false;
        }
        String code = rawData.substring(0, 10);
        // The first two characters of code are not checked. Amount, tax and randomCode aren't
        // checked either, so non-hex text there makes the constructor throw NumberFormatException.
        if (!TextUtils.isDigitsOnly(code.substring(2))) {
            return false;
        }
        if (!TextUtils.isDigitsOnly(rawData.substring(10, 17))) {
            return false;
        }
        if (!TextUtils.isDigitsOnly(rawData.substring(17, 21))) {
            return false;
        }
        if (!TextUtils.isDigitsOnly(rawData.substring(37, 45))) {
            return false;
        }
        if (!TextUtils.isDigitsOnly(rawData.substring(45, 53))) {
            return false;
        }
        return true;
    }

    public static InvoiceRecord parse(String data) {
        if (isValidFormat(data)) {
            return new InvoiceRecord(data);
        } else {
            return null;
        }
    }

    public String getDisplayText(Context context) {
        if (context != null) {
            if (note == null) {
                return context.getString(R.string.offline_recipe_hint);
            }
            return String.format("%1$s\n\n%2$s", note, context.getString(R.string.offline_recipe_hint));
        } else {
            return "";
        }
    }
}
