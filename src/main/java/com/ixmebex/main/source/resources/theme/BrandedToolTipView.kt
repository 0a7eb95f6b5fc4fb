/*
 * Shows an info icon that grows to full size when the show flag is true and shrinks to 80% when it
 * is false, animating between the two. The caller keeps the flag and flips it in onClick, as the
 * preview does with remembered state. The outer size modifier fixes the layout slot at 20dp, while
 * requiredSize lets the animated icon size change inside that slot without moving surrounding
 * content.
 */
package com.ixmebex.main.source.resources.theme

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun BrandedToolTipView(show: Boolean, onClick: () -> Unit) {
    // Scale is 1 when shown and 0.8 when hidden, giving 20dp versus 16dp inside the fixed 20dp
    // tap area.
    val animatedSize by animateFloatAsState(
        targetValue = if (show) 1f else 0.8f,
        label = ""
    )

    Icon(
        modifier = Modifier
            .size(20.dp)
            .clickable {
                onClick()
            }
            .requiredSize(20.dp * animatedSize),
        imageVector = Icons.Filled.Info,
        contentDescription = "Tool Tip",
        tint = MaterialTheme.colorScheme.primary,
    )
}

@Preview
@Composable
fun BrandedToolTipViewPreview() {
    // The preview starts in the shown state and flips its own remembered flag on each tap, so the
    // shrink and grow animation can be tried interactively.
    var show: Boolean by remember { mutableStateOf(true) }

    BrandedToolTipView(show = show) {
        show = !show
    }
}
