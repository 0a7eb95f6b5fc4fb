/*
 * Stores a composable lambda that calls SolarScoreLineChartViewComposable with
 * UserDevicePreview.mockDevice as its only argument.
 */
package com.ixmebex.main.source.resources.elements

import androidx.compose.runtime.Composable
import com.ixmebex.main.source.resources.previews.UserDevicePreview

val solarScoreLineChartViewPreview = @Composable {
    SolarScoreLineChartViewComposable(UserDevicePreview.mockDevice)
}
