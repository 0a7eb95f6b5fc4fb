// Stand-in for MPAndroidChart's ValueFormatter (the library is not served here): turns an axis value into its label.
// The default prints whole numbers without decimals and others with one.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.getDefault(), "%.1f", value);
    }
}
