/*
 * Stores a composable lambda that calls DeviceTileViewComposable with UserDevicePreview.mockDevice
 * and an empty second lambda.
 */
package com.ixmebex.main.source.resources.elements

import androidx.compose.runtime.Composable
import com.ixmebex.main.source.resources.previews.UserDevicePreview

val deviceTileViewPreview = @Composable {
    DeviceTileViewComposable(UserDevicePreview.mockDevice, {})
}
