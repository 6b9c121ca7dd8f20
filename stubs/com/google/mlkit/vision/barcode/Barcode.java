// Stand-in for com.google.mlkit.vision.barcode.Barcode (ML Kit's barcode-scanning, whose barcode model is a
// native Android library that can't load here): one code that BarcodeScanner found in a frame, with its text.
package com.google.mlkit.vision.barcode;

public class Barcode {
    public static final int FORMAT_QR_CODE = 256;

    private final String displayValue;

    Barcode(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getDisplayValue() {
        return displayValue;
    }
}
