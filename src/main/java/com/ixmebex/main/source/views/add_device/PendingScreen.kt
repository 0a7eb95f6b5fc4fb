package com.ixmebex.main.source.views.add_device

import androidx.compose.runtime.Composable
import com.ixmebex.main.source.navigation.AppState

// TEMPORARY scaffolding: stands in for this package's screen until its issue brings the real one into the build; deleted then.
@Composable
fun AddDeviceView(appState: AppState, darkMode: Boolean) {}
