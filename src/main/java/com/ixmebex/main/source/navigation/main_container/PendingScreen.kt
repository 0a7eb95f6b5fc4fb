package com.ixmebex.main.source.navigation.main_container

import androidx.compose.runtime.Composable
import com.ixmebex.main.source.navigation.AppState

// TEMPORARY scaffolding: stands in for this package's screen until its issue brings the real one into the build; deleted then.
@Composable
fun MainContainerView(appState: AppState, darkMode: Boolean, content: @Composable () -> Unit, onRefresh: () -> Unit) {}
