/*
 * Draws a slide-to-confirm control: a pill-shaped track with a round thumb that the user drags to
 * the right, and a callback that runs when the thumb is released near the right end. Two
 * remembered values hold the state: the thumb's horizontal offset in pixels, and a flag that
 * switches the track's colour and label after success. Drag events update the offset, the offset
 * positions the thumb, and the release decides whether to activate or snap back. A preview
 * composable shows the control inside the app theme.
 */
package com.ixmebex.main.source.resources.theme

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.ixmebex.main.MainTheme
import com.ixmebex.main.R

/**
 * The track is always 60dp tall, whatever sliderDiameter is. The thumb sits at the top-left of the
 * box, so a diameter other than 60dp is not centred vertically.
 */
@Composable
fun BrandedSlideButton(
    title: String = "Slide to Activate",
    activationTitle: String = "Activated",
    activationColor: Color = colorResource(R.color.gray),
    backgroundColor: Color = MaterialTheme.colorScheme.primary,
    font: TextStyle = Theme.Fonts.buttonFont,
    sliderIcon: ImageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
    sliderDiameter: Dp = 60.dp,
    borderColor: Color? = null,
    borderWidth: Dp = 2.dp,
    padding: Dp = Theme.Spacing.medium,
    action: () -> Unit
) {
    // Horizontal thumb position in pixels, measured from the left edge of the padded box. The drag
    // handler keeps it between 0 and the full travel.
    var offsetX by remember { mutableStateOf(0f) }
    // Once set, this flag is never set back to false inside this function. The track keeps the
    // activation colour and label until the composable leaves the composition.
    var isActivated by remember { mutableStateOf(false) }
    // With a zero-millisecond tween, the animated value jumps straight to offsetX, so the thumb
    // follows the finger without easing.
    val animatedOffsetX by animateFloatAsState(targetValue = offsetX, animationSpec = tween(durationMillis = 0), label = "")

    // The constraints give the real pixel width after the horizontal padding, and the slide
    // distances are computed from that width.
    BoxWithConstraints(
        modifier = Modifier
            .padding(horizontal = padding, vertical = 0.dp)
            .fillMaxWidth()
            .height(60.dp)
    ) {
        val boxWidth = constraints.maxWidth.toFloat()
        val thumbDiameter = with(LocalDensity.current) { sliderDiameter.toPx() }
        // Activation starts 10dp short of the furthest point the thumb can reach. Example at
        // density 2.5 with a 1000px box: the thumb is 150px, the drag is capped at 850px, and
        // activation needs at least 825px.
        val maxSlideDistance = boxWidth - thumbDiameter - with(LocalDensity.current) { 10.dp.toPx() }

        // Background
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = if (isActivated) activationColor else backgroundColor,
                    shape = RoundedCornerShape(with(LocalDensity.current) { 60.dp.toPx() } / 2)
                )
                .border(
                    width = borderWidth,
                    color = borderColor ?: backgroundColor,
                    shape = RoundedCornerShape(with(LocalDensity.current) { 60.dp.toPx() } / 2)
                ),
            contentAlignment = Alignment.Center
        ) {
            // The label uses the theme background colour, the same colour as the thumb fill, so it
            // stands out against the track.
            Text(
                text = if (isActivated) activationTitle else title,
                style = font,
                color = MaterialTheme.colorScheme.background
            )
        }

        // Slider Handle with Arrows
        Box(
            modifier = Modifier
                .offset { IntOffset(animatedOffsetX.toInt(), 0) }
                .size(sliderDiameter)
                .background(
                    color = MaterialTheme.colorScheme.background,
                    shape = CircleShape
                )
                .border(borderWidth, MaterialTheme.colorScheme.onSecondary, CircleShape)
                .pointerInput(boxWidth, maxSlideDistance, action) {
                    // Restarted when the width or the action changes, so neither goes stale.
                    // Activation is checked only on release. A drag that ends short of the
                    // threshold puts the thumb back at the start.
                    detectDragGestures(
                        onDragEnd = {
                            if (offsetX >= maxSlideDistance) {
                                // The thumb is not reset here, so it stays at the right end to
                                // show success.
                                isActivated = true
                                // The action runs on every release at or past the threshold,
                                // including drags made after the button has already activated.
                                action()
                            } else {
                                // Setting the offset to 0 also moves the thumb back, because the
                                // zero-duration animation follows the new value at once.
                                offsetX = 0f
                            }
                        },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            offsetX = (offsetX + dragAmount.x).coerceIn(0f, boxWidth - thumbDiameter)
                        }
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            // Each 32dp arrow overlaps the one before it by 24dp, so the row is 32 + 8 + 8 = 48dp
            // wide and fits inside the default 60dp thumb.
            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.spacedBy((-24).dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Overlapping Arrows
                Icon(
                    imageVector = sliderIcon,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp).padding(0.dp),
                    tint = backgroundColor
                )
                Icon(
                    imageVector = sliderIcon,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp).padding(0.dp),
                    tint = backgroundColor
                )
                Icon(
                    imageVector = sliderIcon,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp).padding(0.dp),
                    tint = backgroundColor
                )
            }
        }
    }
}

/**
 * Renders only in the IDE preview. The empty action means a completed slide changes just the
 * colour and the label.
 */
@Preview
@Composable
fun BrandedSlideButtonPreview() {
    MainTheme(true) {
        BrandedSlideButton(
            title = "Slide to Activate",
            activationTitle = "Activated!",
            activationColor = colorResource(R.color.gray),
            action = {},
        )
    }
}
