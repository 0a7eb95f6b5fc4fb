package com.ixmebex.main.source.views.map_view

import androidx.compose.runtime.Composable

/**
 * Shared holder for the map preview lambda; mapViewPreview can be reassigned.
 */
@Suppress("FunctionName")
object ComposableSingletonsMapView {
    @JvmField
    var mapViewPreview: @Composable () -> Unit = mapViewPreviewContent

    internal fun getMapViewPreview(): @Composable () -> Unit = mapViewPreview
}
