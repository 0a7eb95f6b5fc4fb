/*
 * Runs a gauge flip in two half-second steps: swaps the view and gauge style at the midpoint,
 * saves the new style, then clears the flipping flag.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.compose.runtime.MutableState

import com.ixmebex.main.source.navigation.AppState

import kotlinx.coroutines.delay

suspend fun gaugeFlipAction(appState: AppState, swapView: MutableState<Boolean>, isStickGauge: MutableState<Boolean>, isFlipping: MutableState<Boolean>) {
    delay(500)
    swapView.value = !swapView.value

    isStickGauge.value = !isStickGauge.value
    appState.preferencesManager.saveGaugeStyle(isStickGauge.value)
    delay(500)
    isFlipping.value = false
}
