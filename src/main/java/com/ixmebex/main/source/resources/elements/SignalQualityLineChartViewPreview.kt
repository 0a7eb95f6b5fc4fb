/*
 * Stores a composable lambda that calls SignalQualityLineChartViewComposable with
 * UserDevicePreview.mockDevice as its only argument.
 */
package com.ixmebex.main.source.resources.elements

import androidx.compose.runtime.Composable
import com.ixmebex.main.source.resources.previews.UserDevicePreview

val signalQualityLineChartViewPreview = @Composable {
    SignalQualityLineChartViewComposable(UserDevicePreview.mockDevice)
}
