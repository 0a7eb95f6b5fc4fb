/*
 * Holds the login view's composable lambdas in reassignable fields, first set to
 * forgotPasswordButtonContent and loginViewPreviewContent; the getters return whatever each field
 * currently holds.
 */
package com.ixmebex.main.source.views.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Suppress("FunctionName")
object ComposableSingletonsLoginView {
    @JvmField
    var forgotPasswordText: @Composable RowScope.() -> Unit = forgotPasswordButtonContent

    @JvmField
    var loginViewPreview: @Composable () -> Unit = loginViewPreviewContent

    internal fun getForgotPasswordText(): @Composable RowScope.() -> Unit = forgotPasswordText

    internal fun getLoginViewPreview(): @Composable () -> Unit = loginViewPreview
}
