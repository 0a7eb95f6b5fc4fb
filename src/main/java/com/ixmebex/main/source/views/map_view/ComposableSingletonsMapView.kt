package com.ixmebex.main.source.views.map_view

import androidx.compose.runtime.Composable

/**
 * Shared holder for the map preview lambda; lambda_1 can be reassigned.
 */
@Suppress("FunctionName")
object `ComposableSingletons$MapViewKt` {
    @JvmField
    var lambda_1: @Composable () -> Unit = mapViewPreviewLambda

    internal fun getLambda_1(): @Composable () -> Unit = lambda_1
}
