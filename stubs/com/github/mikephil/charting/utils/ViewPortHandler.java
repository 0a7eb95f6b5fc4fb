// Stand-in for MPAndroidChart's ViewPortHandler (the library is not served here): the rectangle, in pixels, that the
// chart's lines are drawn in.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    private float left, top, right, bottom;

    public void setContent(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float contentLeft() { return left; }
    public float contentTop() { return top; }
    public float contentRight() { return right; }
    public float contentBottom() { return bottom; }
}
