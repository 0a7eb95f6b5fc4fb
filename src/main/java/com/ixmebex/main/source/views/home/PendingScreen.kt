package com.ixmebex.main.source.views.home

import androidx.compose.runtime.Composable
import com.ixmebex.main.source.navigation.AppState

// TEMPORARY scaffolding: stands in for this package's screen until its issue brings the real one into the build; deleted then.
@Composable
fun HomeView(appState: AppState, darkMode: Boolean) {}
