// Stand-in for MPAndroidChart's LineData (the library is not served here): the data sets of a chart and their bounds.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    /** Smallest (x = true) or y value over all entries, or 0 when there are none. */
    public float getMin(boolean x) {
        float min = Float.POSITIVE_INFINITY;
        for (LineDataSet set : dataSets) for (Entry e : set.getEntries()) min = Math.min(min, x ? e.getX() : e.getY());
        return min == Float.POSITIVE_INFINITY ? 0f : min;
    }

    public float getMax(boolean x) {
        float max = Float.NEGATIVE_INFINITY;
        for (LineDataSet set : dataSets) for (Entry e : set.getEntries()) max = Math.max(max, x ? e.getX() : e.getY());
        return max == Float.NEGATIVE_INFINITY ? 0f : max;
    }
}
