// Stand-in for MPAndroidChart's YAxis (the library is not served here): a value axis on the left or right of the chart.
// An end taken from the data leaves a tenth of the data's span free, so lines at the ends stay whole.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private final boolean left;

    public YAxis(boolean left) {
        this.left = left;
    }

    public boolean isLeft() {
        return left;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float space = (dataMax - dataMin) * 0.1f;
        super.calculate(dataMin - space, dataMax + space);
    }
}
