/*
 * Draws up to five tinted cellular-signal icons beside a chart's right edge, after the stock
 * YAxisRenderer has drawn its labels. The icons are loaded and tinted once, at construction. On
 * each label pass, getYAxisValueForDrawable picks a value for each icon from the axis minimum and
 * maximum, the Transformer turns that value into a pixel, and the icon is drawn on the same
 * Canvas.
 */
package com.ixmebex.main.source.resources.elements

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.ixmebex.main.R
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class CustomYAxisRenderer(
    viewPortHandler: ViewPortHandler,
    private val yAxis: YAxis,
    private val trans: Transformer,
    val context: Context,
    val signalColor: Int,
) : YAxisRenderer(viewPortHandler, yAxis, trans) {
    private val viewPortHandler = viewPortHandler

    // Load the signal icons as Drawables, tinted with the signal color
    private val drawableList: List<Drawable> = listOfNotNull(
        context.resources.let {
            AppCompatResources.getDrawable(
                context,
                R.drawable.signal_cellular_0
            )
        },
        context.resources.let {
            AppCompatResources.getDrawable(
                context,
                R.drawable.signal_cellular_1
            )
        },
        context.resources.let {
            AppCompatResources.getDrawable(
                context,
                R.drawable.signal_cellular_2
            )
        },
        context.resources.let {
            AppCompatResources.getDrawable(
                context,
                R.drawable.signal_cellular_3
            )
        },
        context.resources.let {
            AppCompatResources.getDrawable(
                context,
                R.drawable.signal_cellular_4
            )
        }
    ).apply {
        this.forEach {
            // mutate keeps the tint off the icons' shared state, which other users of them read.
            it.mutate().setTint(signalColor)
        }
    }

    override fun renderAxisLabels(c: Canvas) {
        super.renderAxisLabels(c)

        // Render custom drawables next to the Y-axis labels
        if (drawableList.isEmpty()) return

        val labelCount = drawableList.size

        for (i in 0 until labelCount) {
            val pos = FloatArray(2)
            pos[1] = getYAxisValueForDrawable(i)
            // The value is converted to a screen y in place, and the x slot is left unused. Each
            // icon's box is 40×40 pixels, starting 10 pixels right of the content edge and centred
            // on that y.
            trans.pointValuesToPixel(pos)

            // Set the drawable bounds for the desired label size
            drawableList[i].setBounds(
                (viewPortHandler.contentRight() + 10).toInt(),
                pos[1].toInt() - 20,
                (viewPortHandler.contentRight() + 50).toInt(),
                pos[1].toInt() + 20,
            )

            drawableList[i].draw(c)
        }
    }

    /**
     * Splits the axis range into equal steps, so the lowest icon sits one step above the minimum
     * and the last sits on the maximum. For example, with a range of 0 to 100 and five icons,
     * index 0 maps to 20 and index 4 maps to 100.
     */
    private fun getYAxisValueForDrawable(index: Int): Float {
        // Calculate the Y-axis value for each custom drawable
        val minValue = yAxis.axisMinimum
        val maxValue = yAxis.axisMaximum
        val range = maxValue - minValue
        return minValue + range * ((index.toFloat() + 1) / drawableList.size)
    }
}
