/*
 * A two-thumb range slider for Compose. Drags on a 40dp box move whichever thumb is nearer the
 * finger. The finger's x position is mapped into the value range and clamped so the thumbs never
 * cross, then stored in remembered state and reported through the callback. A Canvas in the same
 * box reads that state to draw a track in three colors, split at the thumbs, and two circles. The
 * gesture code and the drawing code use the same value-to-pixel formula, so they must change
 * together.
 */
package com.ixmebex.main.source.resources.theme

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ixmebex.main.R
import kotlin.math.abs

@Composable
fun BrandedSlider(
    modifier: Modifier = Modifier,
    range: ClosedFloatingPointRange<Float> = 0f..100f,
    firstLevelAlert: Float,
    secondLevelAlert: Float,
    trackColorBeforeFirstHandle: Color = colorResource(id = R.color.red),
    trackColorBetweenHandles: Color = colorResource(id = R.color.orange),
    trackColorAfterSecondHandle: Color = colorResource(id = R.color.green),
    onValuesChange: (Float, Float) -> Unit,
) {
    // The lower (start) thumb is the second level alert, the upper one the first, and
    // onValuesChange gets them in that order. Seeded once; later changes to the parameters do not
    // move the thumbs, since remember has no key.
    var sliderPositionStart by remember { mutableStateOf(secondLevelAlert) }
    var sliderPositionEnd by remember { mutableStateOf(firstLevelAlert) }
    // The radius is in pixels, taken from the current density, and both thumb circles use it.
    val thumbRadius = with(LocalDensity.current) { 16.dp.toPx() }

    val color =colorResource(id = R.color.primary_color)

    Column(
        modifier = modifier.padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The pointerInput key is Unit, so the drag handler starts once and keeps the range it
        // first captured. The thumb values are read through their state objects, so the handler
        // always sees the current ones.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .pointerInput(Unit) {
                    // change.position is relative to this box. A finger dragged past either edge
                    // gives a value outside the range, which coerceIn below then clamps.
                    detectDragGestures { change, _ ->
                        change.consume()
                        val rangeWidth = size.width.toFloat()
                        val dragPosition = change.position.x
                        // Maps pixels to values linearly. With a width of 400 px, a range of
                        // 0..100 and the finger at x = 100, the value is 25.
                        val value =
                            (dragPosition / rangeWidth) * (range.endInclusive - range.start) + range.start

                        // This is the inverse mapping, used for the nearest-thumb test. A start
                        // value of 22 on a 400 px track sits at 88 px.
                        val startThumbPosition =
                            ((sliderPositionStart - range.start) / (range.endInclusive - range.start)) * rangeWidth
                        val endThumbPosition =
                            ((sliderPositionEnd - range.start) / (range.endInclusive - range.start)) * rangeWidth
                        val distanceToStartThumb = abs(dragPosition - startThumbPosition)
                        val distanceToEndThumb = abs(dragPosition - endThumbPosition)
                        // Whichever thumb is nearer the finger moves; on an exact tie a drag left
                        // of the thumbs moves the start thumb, any other the end thumb.
                        if (distanceToStartThumb < distanceToEndThumb ||
                            (distanceToStartThumb == distanceToEndThumb && dragPosition < startThumbPosition)) {
                            // The start thumb is bounded by the range start and by the end thumb.
                            // With the end at 45, a drag value of 60 leaves the start at 45.
                            sliderPositionStart = value.coerceIn(range.start, sliderPositionEnd)
                        } else {
                            // The end thumb is bounded by the start thumb and by the range end, so
                            // the end value never falls below the start value.
                            sliderPositionEnd = value.coerceIn(sliderPositionStart, range.endInclusive)
                        }

                        // Fires on every drag event, even when the clamped value did not change.
                        onValuesChange(sliderPositionStart, sliderPositionEnd)
                    }
                }
        ) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                val trackHeight = 8.dp.toPx()
                val trackWidth = size.width
                // Centres the 8dp track vertically in the 40dp box.
                val trackTop = size.height / 2 - trackHeight / 2


                // Uses the same mapping as the gesture handler, so each thumb is drawn where it
                // was hit-tested.
                val startThumbWorldX =
                    ((sliderPositionStart - range.start) / (range.endInclusive - range.start)) * trackWidth
                val endThumbWorldX =
                    ((sliderPositionEnd - range.start) / (range.endInclusive - range.start)) * trackWidth



                // This segment runs from the left edge to the start thumb. Its width is zero when
                // the start value equals range.start.
                drawRoundRect(
                    color = trackColorBeforeFirstHandle,
                    topLeft = Offset(0f, trackTop),
                    size = Size(startThumbWorldX, trackHeight),
                    cornerRadius = CornerRadius(4.dp.toPx(), 4.dp.toPx())
                )
                // After the first slider
                drawRoundRect(
                    color = trackColorBetweenHandles,
                    topLeft = Offset(startThumbWorldX, trackTop),
                    size = Size(endThumbWorldX - startThumbWorldX, trackHeight),
                    cornerRadius = CornerRadius(4.dp.toPx(), 4.dp.toPx())
                )
                // After the second slider

                drawRoundRect(
                    color = trackColorAfterSecondHandle,
                    topLeft = Offset(endThumbWorldX, trackTop),
                    size = Size(trackWidth - endThumbWorldX, trackHeight),
                    cornerRadius = CornerRadius(4.dp.toPx(), 4.dp.toPx())
                )
                // Draw the thumbs
                drawCircle(
                    color = color,
                    radius = thumbRadius,
                    center = Offset(startThumbWorldX, trackTop + (trackHeight / 2))
                )
                // The end thumb is drawn last, so it covers the start thumb when both values are
                // equal.
                drawCircle(
                    color = color,
                    radius = thumbRadius,
                    center = Offset(endThumbWorldX, trackTop + (trackHeight / 2))
                )
            }
        }
    }
}

@Composable
@Preview("CustomRange Slider", group = "RangeSlider", showBackground = true)
fun CustomRangeSliderPreview() {
    // Seeds the start thumb at 22 and the end thumb at 45 over the default 0..100 range.
    BrandedSlider(
        modifier = Modifier.fillMaxSize(),
        firstLevelAlert = 45f,
        secondLevelAlert = 22f,
        onValuesChange = { start, end -> println("New Start: $start, New End: $end") }
    )
}
