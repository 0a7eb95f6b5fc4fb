// Stand-in for MPAndroidChart's ComponentBase (the library is not served here): what the chart's description, legend
// and axes share: shown or not, text colour and text size (in dp).
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;

public class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
    public float getTextSize() { return textSize; }
    public void setTextSize(float size) { textSize = size; }

    /** The text size in pixels. */
    public float getTextSizePx() {
        return textSize * Resources.getSystem().getDisplayMetrics().density;
    }
}
