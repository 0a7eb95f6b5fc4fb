/*
 * Stores a composable lambda that calls ConsumptionBarChartViewComposable with
 * UserDevicePreview.mockDevice as its only argument.
 */
package com.ixmebex.main.source.resources.elements

import androidx.compose.runtime.Composable
import com.ixmebex.main.source.resources.previews.UserDevicePreview

val consumptionBarChartViewPreview = @Composable {
    ConsumptionBarChartViewComposable(UserDevicePreview.mockDevice)
}
