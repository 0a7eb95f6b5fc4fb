/*
 * Draws a round tank-level gauge in Compose: a 300-degree track arc, a colored fill arc in
 * proportion to the level, eleven tick marks every 10 percent, and a centered percentage label.
 * The level and two alert thresholds go into tankFillColor, which picks red, orange or green from
 * color resources. That color is used for both the fill arc and the label. The layers stack in one
 * square Box, so the tick Canvas paints over the arcs and the Text sits on top.
 */
package com.ixmebex.main.source.resources.elements

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.resources.theme.Theme
import kotlin.math.cos
import kotlin.math.sin

/**
 * Expects tankLevel as a percentage in 0..100. The sweep is not clamped, so values outside that
 * range draw past the track's ends or backwards. firstLevelAlert is passed to tankFillColor as the
 * middle threshold and secondLevelAlert as the bottom one. The label truncates the level, so 84.9
 * shows as 84%.
 */
@Composable
fun TankLevelGaugeView(

    tankLevel : Double,
    firstLevelAlert : Int,
    secondLevelAlert : Int,
    modifier: Modifier = Modifier

){

    val fillColor = tankFillColor(tankLevel, firstLevelAlert, secondLevelAlert)

    val backgroundArcColor = MaterialTheme.colorScheme.surface

    val separatorColor = colorResource(id = R.color.black)

    // aspectRatio(1f) keeps the box square, so the arc's width and height stay equal and it draws
    // as a circle, not an ellipse.
    Box(

        modifier = modifier.aspectRatio(1f),

        contentAlignment = Alignment.Center

    )
    {

        // Background of the arc

        Canvas(

            modifier = Modifier.fillMaxSize()

        )
        {

            val strokeWidth = 16.dp.toPx()

            // Taking half the stroke off each side keeps the round-capped stroke inside the
            // canvas.
            val diameter = size.width - strokeWidth

            // Compose measures angles clockwise from 3 o'clock, so starting at 120 and sweeping
            // 300 leaves a 60-degree gap centered at the bottom.
            drawArc(

                color = backgroundArcColor,

                startAngle = 120f,

                sweepAngle = 300f,

                useCenter = false,

                topLeft = Offset(strokeWidth / 2, strokeWidth / 2),

                size = Size(diameter, size.height - strokeWidth),

                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)

            )

            // Actual tank value

            val sweepAngle = (tankLevel / 100 * 300f).toFloat()

            // A level of 84 gives a sweep of 84 / 100 * 300 = 252 degrees. The 10dp stroke is
            // narrower than the 16dp track, so the track shows around the fill.
            drawArc(

                color = fillColor,

                startAngle = 120f,

                sweepAngle = sweepAngle,

                useCenter = false,

                topLeft = Offset(strokeWidth / 2, strokeWidth / 2),

                size = Size(diameter, size.height - strokeWidth),

                style = Stroke(width = 10.dp.toPx(), cap = StrokeCap.Round)

            )

        }

        // Arc separators

        Canvas(

            modifier = Modifier.fillMaxSize()

        )
        {

            val paddingDp = 0.dp

            // Dividing by 2.2 instead of 2 places the ticks' outer ends inside the track's outer
            // edge.
            val radius = (size.minDimension - paddingDp.toPx()) / 2.2f

            val centerX = size.width / 2

            val centerY = size.height / 2

            val lineLength = 7.dp.toPx() // Length of each line segment

            // Define the number of segments (10 for 0%, 10%, ..., 100%)

            val segmentCount = 10

            val angleStep = 300f / segmentCount // Angle step for the full arc (300 degrees total)

            // Draw lines at each segment division

            for (i in 0 until segmentCount+1) {

                // For i from 0 to 10 this gives -240 to 60 in 30-degree steps. Since -240 equals
                // 120, the first and last ticks line up with the arc's two ends.
                val angle =  i * angleStep - 240 // Move over to meet just the arc

                // Degrees to radians
                val radian = (angle * 0.017453292f).toDouble()

                // Calculate the start and end points for each line

                val startX = centerX + radius * cos(radian).toFloat()

                val startY = centerY + radius * sin(radian).toFloat()

                // The end points move inward along the same ray by lineLength, so the ticks point
                // toward the center.
                val endX = centerX + (radius - lineLength) * cos(radian).toFloat()

                val endY = centerY + (radius - lineLength) * sin(radian).toFloat()

                drawLine(

                    color = separatorColor,

                    start = Offset(startX, startY),

                    end = Offset(endX, endY),

                    strokeWidth = 2f.dp.toPx()

                )

            }

        }


        // Text inside the arc

        Text(

            text = "${tankLevel.toInt()}%",

            color = tankFillColor(tankLevel, firstLevelAlert, secondLevelAlert),

            style = Theme.Fonts.poppinsBoldMid,

            textAlign = TextAlign.Center

        )

    }}

@Composable
fun tankFillColor(

    tankLevel: Double,

    midLevelAlert : Int,

    bottomLevelAlert : Int)

: Color {


    // The bottom threshold is tested first, so a level at or below both thresholds is red.
    return when {

        tankLevel <= bottomLevelAlert -> colorResource(id = R.color.red)

        tankLevel <= midLevelAlert -> colorResource(id = R.color.orange)

        else -> colorResource(id = R.color.green)

    }

}

/**
 * Compose preview for [TankLevelGaugeView]
 */
@Preview(showSystemUi = true)
@Composable
fun TankLevelGaugePreview()
{

    MainTheme(darkTheme = true)
    {

      // Thresholds 10 and 60 arrive as middle and bottom. A level of 84 is above both, so it
      // renders green at 252 degrees.
      TankLevelGaugeView(84.0, 10, 60)

    }

}
