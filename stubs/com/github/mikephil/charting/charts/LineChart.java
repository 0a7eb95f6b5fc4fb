// Stand-in for MPAndroidChart's LineChart (the library is not served here): a plain View that draws each data set's
// line (filled and with circles where the set asks) within the axis ranges, the x axis labels through its formatter,
// the y axis labels and the legend; a tap reports the nearest entry, with its pixel position, to the listener.
// Dragging and zooming are not rebuilt: their settings are kept and do nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(true);
    private final YAxis axisRight = new YAxis(false);
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final Transformer leftTransformer = new Transformer(viewPort);
    private final Transformer rightTransformer = new Transformer(viewPort);
    private final YAxisRenderer leftRenderer = new YAxisRenderer(viewPort, axisLeft, leftTransformer);
    private final YAxisRenderer rightRenderer = new YAxisRenderer(viewPort, axisRight, rightTransformer);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private OnChartValueSelectedListener listener;
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean dragEnabled = true;
    private boolean doubleTapToZoomEnabled = true;

    public LineChart(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public LineData getData() { return data; }
    public void setData(LineData data) { this.data = data; invalidate(); }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public boolean isTouchEnabled() { return touchEnabled; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public boolean isHighlightPerTapEnabled() { return highlightPerTapEnabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTapEnabled = enabled; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public boolean isDoubleTapToZoomEnabled() { return doubleTapToZoomEnabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoomEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike MPAndroidChart, this stub never draws the description, even when enabled, and
        // draws no highlight lines for a selected entry.
        if (data == null) return;
        xAxis.calculate(data.getMin(true), data.getMax(true));
        axisLeft.calculate(data.getMin(false), data.getMax(false));
        axisRight.calculate(data.getMin(false), data.getMax(false));
        float pad = 8 * density;
        float bottom = pad + (xAxis.isEnabled() ? xAxis.getTextSizePx() * 1.5f : 0) + (legend.isEnabled() ? legend.getTextSizePx() * 2 : 0);
        viewPort.setContent(pad + (axisLeft.isEnabled() ? 28 * density : 0), pad,
                getWidth() - pad - (axisRight.isEnabled() ? 28 * density : 0), getHeight() - bottom);
        leftTransformer.prepare(xAxis.getAxisMinimum(), xAxis.getAxisMaximum(), axisLeft.getAxisMinimum(), axisLeft.getAxisMaximum());
        rightTransformer.prepare(xAxis.getAxisMinimum(), xAxis.getAxisMaximum(), axisRight.getAxisMinimum(), axisRight.getAxisMaximum());
        drawXAxis(canvas);
        leftRenderer.renderAxisLabels(canvas);
        rightRenderer.renderAxisLabels(canvas);
        canvas.save();
        canvas.clipRect(viewPort.contentLeft(), viewPort.contentTop(), viewPort.contentRight(), viewPort.contentBottom());
        for (LineDataSet set : data.getDataSets()) drawDataSet(canvas, set);
        canvas.restore();
        if (legend.isEnabled()) drawLegend(canvas);
    }

    /** Pixel positions of the set's entries inside the x axis range, as x, y pairs. */
    private float[] pixels(LineDataSet set) {
        int n = 0;
        float[] pts = new float[set.getEntries().size() * 2];
        for (Entry e : set.getEntries()) {
            if (e.getX() < xAxis.getAxisMinimum() || e.getX() > xAxis.getAxisMaximum()) continue;
            pts[n++] = e.getX();
            pts[n++] = e.getY();
        }
        float[] out = java.util.Arrays.copyOf(pts, n);
        // Every set goes through the left axis transform here, while MPAndroidChart maps each set
        // by its axis dependency.
        leftTransformer.pointValuesToPixel(out);
        return out;
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        float[] pts = pixels(set);
        if (pts.length == 0) return;
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float midX = (pts[i - 2] + pts[i]) / 2;
                // Control points sit at the midpoint x of each pair here, while MPAndroidChart
                // shapes the curve from neighbouring points and the set's cubic intensity.
                path.cubicTo(midX, pts[i - 1], midX, pts[i + 1], pts[i], pts[i + 1]);
            } else {
                path.lineTo(pts[i], pts[i + 1]);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(pts[pts.length - 2], viewPort.contentBottom());
            fill.lineTo(pts[0], viewPort.contentBottom());
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(path, paint);
        if (!set.isDrawCirclesEnabled()) return;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < pts.length; i += 2) {
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(pts[i], pts[i + 1], set.getCircleRadius() * density, paint);
            if (set.getCircleHoleRadius() > 0f && set.getCircleHoleRadius() < set.getCircleRadius()) {
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(pts[i], pts[i + 1], set.getCircleHoleRadius() * density, paint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(density);
        paint.setTextSize(xAxis.getTextSizePx());
        paint.setTextAlign(Paint.Align.CENTER);
        // X labels always go below the content here, while MPAndroidChart's x axis sits at the top
        // unless its position is set.
        float bottom = viewPort.contentBottom();
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(viewPort.contentLeft(), bottom, viewPort.contentRight(), bottom, paint);
        }
        for (float value : xAxis.getLabelValues()) {
            float[] pos = {value, 0f};
            leftTransformer.pointValuesToPixel(pos);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(pos[0], viewPort.contentTop(), pos[0], bottom, paint);
            }
            String label = xAxis.getValueFormatter().getFormattedValue(value);
            float x = pos[0];
            if (xAxis.isAvoidFirstLastClippingEnabled()) {
                float half = paint.measureText(label) / 2;
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(label, x, bottom + paint.getTextSize() * 1.2f, paint);
        }
    }

    private void drawLegend(Canvas canvas) {
        float form = legend.getFormSize() * density;
        float gap = 4 * density;
        paint.setTextSize(legend.getTextSizePx());
        paint.setTextAlign(Paint.Align.LEFT);
        float width = 0;
        for (LineDataSet set : data.getDataSets()) width += form + gap + paint.measureText(set.getLabel()) + legend.getXEntrySpace() * density;
        float x = (getWidth() - width) / 2;
        float y = getHeight() - 8 * density - paint.getTextSize() / 2;
        for (LineDataSet set : data.getDataSets()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * density);
            paint.setColor(set.getColor());
            // Each set's key is a short line here, while MPAndroidChart's default legend form is a
            // square.
            canvas.drawLine(x, y, x + form, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x + form + gap, y + paint.getTextSize() / 3, paint);
            x += form + gap + paint.measureText(set.getLabel()) + legend.getXEntrySpace() * density;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && highlightPerTapEnabled && listener != null) {
            selectNearest(event.getX(), event.getY());
        }
        return true;
    }

    /** Reports the entry drawn nearest to the tap, or nothing when no set that allows highlighting has an entry. */
    private void selectNearest(float tapX, float tapY) {
        // The nearest entry by straight distance always wins here, with no limit. MPAndroidChart
        // first takes the x value closest to the tap and ignores entries beyond its maximum
        // highlight distance.
        Entry best = null;
        float bestX = 0, bestY = 0, bestDistance = Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (!set.isHighlightEnabled()) continue;
            for (Entry e : set.getEntries()) {
                float[] pos = {e.getX(), e.getY()};
                leftTransformer.pointValuesToPixel(pos);
                float distance = (float) Math.hypot(pos[0] - tapX, pos[1] - tapY);
                if (distance < bestDistance) {
                    best = e;
                    bestX = pos[0];
                    bestY = pos[1];
                    bestDistance = distance;
                }
            }
        }
        if (best == null) listener.onNothingSelected();
        else listener.onValueSelected(best, new Highlight(bestX, bestY));
    }
}
