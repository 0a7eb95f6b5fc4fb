// Stand-in for MPAndroidChart's LineDataSet (the library is not served here): the entries of one line and how
// LineChart draws them. Values and highlight indicators are not drawn by the stand-in.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import java.util.List;

public class LineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private int color = Color.rgb(64, 128, 200);
    private int highLightColor = Color.rgb(255, 187, 115);
    private int valueTextColor = Color.BLACK;
    private int fillColor = color;
    private int fillAlpha = 85;
    private int circleColor = color;
    private int circleHoleColor = Color.WHITE;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private float circleHoleRadius = 0f;
    private boolean drawCircles = true;
    private boolean drawFilled = false;
    private boolean highlightEnabled = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() { return entries; }
    public String getLabel() { return label; }
    public Mode getMode() { return mode; }
    public void setMode(Mode mode) { this.mode = mode; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getHighLightColor() { return highLightColor; }
    public void setHighLightColor(int color) { highLightColor = color; }
    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int color) { fillColor = color; }
    public int getFillAlpha() { return fillAlpha; }
    public void setFillAlpha(int alpha) { fillAlpha = alpha; }
    public int getCircleColor() { return circleColor; }
    public void setCircleColor(int color) { circleColor = color; }
    public int getCircleHoleColor() { return circleHoleColor; }
    public void setCircleHoleColor(int color) { circleHoleColor = color; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
    public float getCircleRadius() { return circleRadius; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public float getCircleHoleRadius() { return circleHoleRadius; }
    public void setCircleHoleRadius(float radius) { circleHoleRadius = radius; }
    public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setDrawFilled(boolean enabled) { drawFilled = enabled; }
    public boolean isHighlightEnabled() { return highlightEnabled; }
    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
    /**
     * This setter ignores its argument, so no values are ever drawn. In MPAndroidChart,
     * setDrawValues switches the drawing of each entry's value on or off.
     */
    public void setDrawValues(boolean enabled) { }
    /**
     * Both highlight-indicator setters ignore their argument in this stub. In MPAndroidChart, they
     * turn the horizontal and vertical highlight lines on or off.
     */
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { }
    public void setDrawVerticalHighlightIndicator(boolean enabled) { }
}
