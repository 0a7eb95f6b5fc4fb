// Stand-in for MPAndroidChart's Transformer (the library is not served here): maps values of an axis range onto the
// pixels of the content rectangle.
package com.github.mikephil.charting.utils;

public class Transformer {
    private final ViewPortHandler viewPort;
    private float xMin, xSpan = 1f, yMin, ySpan = 1f;

    public Transformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    public void prepare(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xSpan = xMax > xMin ? xMax - xMin : 1f;
        this.yMin = yMin;
        this.ySpan = yMax > yMin ? yMax - yMin : 1f;
    }

    /** Replaces each (x, y) pair of values in pts by its pixel position. */
    public void pointValuesToPixel(float[] pts) {
        float width = viewPort.contentRight() - viewPort.contentLeft();
        float height = viewPort.contentBottom() - viewPort.contentTop();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = viewPort.contentLeft() + (pts[i] - xMin) / xSpan * width;
            pts[i + 1] = viewPort.contentBottom() - (pts[i + 1] - yMin) / ySpan * height;
        }
    }
}
