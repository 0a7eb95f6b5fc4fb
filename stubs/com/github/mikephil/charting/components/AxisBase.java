// Stand-in for MPAndroidChart's AxisBase (the library is not served here): an axis's range (set, or else taken from the
// data), its labels (count, granularity, formatter), grid lines and axis line.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {
    private float axisMinimum;
    private float axisMaximum;
    private boolean customMinimum;
    private boolean customMaximum;
    private float granularity;
    private int labelCount = 6;
    private ValueFormatter valueFormatter = new ValueFormatter();
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;

    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { customMinimum = true; axisMinimum = min; }
    public float getAxisMaximum() { return axisMaximum; }
    public void setAxisMaximum(float max) { customMaximum = true; axisMaximum = max; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public int getLabelCount() { return labelCount; }
    public void setLabelCount(int count) { labelCount = count; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    /** Takes the data's bounds for the ends that were not set; an empty span is widened by one each way. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMinimum) axisMinimum = dataMin;
        if (!customMaximum) axisMaximum = dataMax;
        if (axisMaximum <= axisMinimum) {
            if (!customMinimum) axisMinimum -= 1f;
            if (!customMaximum) axisMaximum += 1f;
        }
    }

    /** The values labelled: labelCount steps over the range, each a whole number of granularity steps. */
    public float[] getLabelValues() {
        float step = (axisMaximum - axisMinimum) / Math.max(1, labelCount - 1);
        if (granularity > 0f) step = Math.max(1, (float) Math.ceil(step / granularity)) * granularity;
        if (step <= 0f) return new float[] {axisMinimum};
        float first = granularity > 0f ? (float) Math.ceil(axisMinimum / granularity) * granularity : axisMinimum;
        int count = (int) Math.floor((axisMaximum - first) / step + 1e-4) + 1;
        float[] values = new float[count];
        for (int i = 0; i < count; i++) values[i] = first + i * step;
        return values;
    }
}
