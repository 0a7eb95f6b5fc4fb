/*
 * Stores a composable lambda that calls TankLevelLineChartViewComposable with
 * UserDevicePreview.mockDevice as its only argument.
 */
package com.ixmebex.main.source.resources.elements

import androidx.compose.runtime.Composable
import com.ixmebex.main.source.resources.previews.UserDevicePreview

val tankLevelLineChartViewPreview = @Composable {
    TankLevelLineChartViewComposable(UserDevicePreview.mockDevice)
}
