/*
 * Lays a dismissible tooltip bubble over any content. The content draws first in a full-size Box,
 * and while show is true a full-screen tap layer and a fading-in bubble are stacked above it;
 * tapping either one calls onDismiss. The caller owns the show flag and must set it false inside
 * onDismiss. TooltipPreview shows this loop with remembered state.
 */
package com.ixmebex.main.source.utilities

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ixmebex.main.R
import com.ixmebex.main.source.resources.theme.Theme

@Composable
fun TooltipViewModifier(
    show: Boolean,
    text: String,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    // Box children draw in declaration order, so the overlay and bubble sit above content and get
    // touches before it.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // Main content
        content()

        // When show is false, only content is composed and it receives every tap.
        if (show) {
            // Clickable background that dismisses the tooltip
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(onClick = onDismiss)
                    .padding(12.dp)
            )

            // Tooltip Bubble
            // Starts hidden so the fade-in plays; callers remove it at once when hidden.
            AnimatedVisibility(
                visibleState = remember { MutableTransitionState(false) }.apply { targetState = true },
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // The padding before background sets the bubble's outer margin, and the padding
                // after it sets the inner spacing. The bubble sits 100dp below the top, centred
                // horizontally.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter) // or position manually
                        .padding(top = 100.dp) // adjust vertical position
                        .padding(horizontal = Theme.Spacing.medium)
                        .background(
                            color = colorResource(R.color.gray).copy(alpha = 0.95f),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(12.dp)
                        .clickable(onClick = onDismiss)
                ) {
                    // This padding adds to the Box's inner 12dp, so the text sits 24dp from the
                    // bubble edge.
                    Text(
                        text = text,
                        modifier = Modifier.padding(12.dp),
                        color = colorResource(R.color.white),
                        style = Theme.Fonts.poppinsRegularSmall
                    )
                }
            }
        }
    }
}


@Composable
fun TooltipPreview() {
    // Starts true, so the tooltip is visible as soon as the preview opens.
    var showTooltip by remember { mutableStateOf(true) }

    TooltipViewModifier(
        show = showTooltip,
        text = "This is a tooltip",
        onDismiss = { showTooltip = false }
    ) {
        // Taps reach this Box only while the tooltip is hidden, because the full-screen overlay
        // covers it otherwise.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable { showTooltip = true },
            contentAlignment = Alignment.Center
        ) {
            Text("Tap to show tooltip")
        }
    }

}
