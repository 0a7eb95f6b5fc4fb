// Stand-in for MPAndroidChart's Highlight (the library is not served here): where on the chart, in pixels, the
// selected entry is drawn.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float xPx;
    private final float yPx;

    public Highlight(float xPx, float yPx) {
        this.xPx = xPx;
        this.yPx = yPx;
    }

    public float getXPx() {
        return xPx;
    }

    public float getYPx() {
        return yPx;
    }
}
