/*
 * Holds a composable showing the Material list icon as a white glyph on a circular badge in the
 * theme's primary color, described as "Table View" for accessibility services.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

/**
 * The 24dp corner radius is half the 48dp size, which makes the badge a circle; padding comes
 * after the background, so the glyph draws within 36dp (48 minus 2 × 6).
 */
internal val tableViewIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.List,
        contentDescription = "Table View",
        tint = colorResource(com.ixmebex.main.R.color.white),
        modifier = Modifier.size(48.dp)
            .background(
                color = MaterialTheme.colorScheme.primary,
                shape = RoundedCornerShape(24.dp),
            )
            .padding(6.dp),
    )
}
