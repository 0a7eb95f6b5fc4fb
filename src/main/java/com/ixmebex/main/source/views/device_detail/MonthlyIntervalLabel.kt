/*
 * Holds a composable that shows the fixed label "monthly" in the theme's small regular Poppins
 * font.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.ixmebex.main.source.resources.theme.Theme

/**
 * onSecondary is Material's content color for surfaces painted in the secondary color.
 */
internal val monthlyIntervalLabel: @Composable () -> Unit = {
    Text(
        text = "monthly",
        color = MaterialTheme.colorScheme.onSecondary,
        style = Theme.Fonts.poppinsRegularSmall,
    )
}
