/*
 * Draws a back-arrow icon that mirrors in right-to-left layouts and is tinted with the theme's
 * background color.
 */
package com.ixmebex.main.source.utilities

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun QrCodeScannerBackIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = MaterialTheme.colorScheme.background
    )
}
