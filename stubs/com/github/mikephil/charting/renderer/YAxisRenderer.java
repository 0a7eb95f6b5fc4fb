// Stand-in for MPAndroidChart's YAxisRenderer (the library is not served here): draws a y axis's labels beside the
// content rectangle, outside on its own side.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer {
    private final ViewPortHandler viewPort;
    private final YAxis axis;
    private final Transformer transformer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        viewPort = viewPortHandler;
        axis = yAxis;
        transformer = trans;
    }

    public void renderAxisLabels(Canvas c) {
        if (!axis.isEnabled()) return;
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSizePx());
        paint.setTextAlign(axis.isLeft() ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float gap = paint.getTextSize() / 2;
        // Labels always sit outside the content rectangle here, and only isEnabled gates them.
        // MPAndroidChart can also place them inside the chart and hide them through drawLabels.
        float x = axis.isLeft() ? viewPort.contentLeft() - gap : viewPort.contentRight() + gap;
        for (float value : axis.getLabelValues()) {
            float[] pos = {0f, value};
            transformer.pointValuesToPixel(pos);
            c.drawText(axis.getValueFormatter().getFormattedValue(value), x, pos[1] + paint.getTextSize() / 3, paint);
        }
    }
}
