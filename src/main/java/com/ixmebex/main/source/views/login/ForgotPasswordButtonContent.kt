package com.ixmebex.main.source.views.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.ixmebex.main.source.resources.theme.Theme

// Content of the "Forgot Password?" text button
internal val forgotPasswordButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Forgot Password?",
        color = MaterialTheme.colorScheme.primary,
        style = Theme.Fonts.poppinsMediumMid,
    )
}
