package com.ixmebex.main.source.views.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Shares one instance of each login lambda; the getters read the vars, so reassigning one changes
 * what callers get.
 */
@Suppress("FunctionName")
object ComposableSingletonsLoginView {
    @JvmField
    var lambda_1: @Composable RowScope.() -> Unit = forgotPasswordLambda

    @JvmField
    var lambda_2: @Composable () -> Unit = loginPreviewLambda

    internal fun getLambda_1(): @Composable RowScope.() -> Unit = lambda_1

    internal fun getLambda_2(): @Composable () -> Unit = lambda_2
}
