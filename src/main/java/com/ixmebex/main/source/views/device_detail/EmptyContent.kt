package com.ixmebex.main.source.views.device_detail

import androidx.compose.runtime.Composable

// Empty composable content.
internal val emptyContent: @Composable () -> Unit = {}
