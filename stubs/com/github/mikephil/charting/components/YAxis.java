// Stand-in for MPAndroidChart's YAxis (the library is not served here): a value axis on the left or right of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private final boolean left;

    public YAxis(boolean left) {
        this.left = left;
    }

    public boolean isLeft() {
        return left;
    }
}
