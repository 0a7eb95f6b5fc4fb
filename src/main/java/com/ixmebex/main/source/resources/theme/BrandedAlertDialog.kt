/*
 * Shows a modal alert in the app's fonts and colors by putting one Column (optional title,
 * message, confirm button) into the buttons slot of the Material AlertDialog. The dialog stays on
 * screen while this composable is composed, so the caller must remove it; neither callback does.
 */
package com.ixmebex.main.source.resources.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.TextButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ixmebex.main.MainTheme

/**
 * Back or an outside tap calls onDismissRequest, and the button calls onConfirm. The default
 * backgroundColor is read from the current color scheme at 80 percent opacity.
 */
@Composable
fun BrandedAlertDialog(
    onDismissRequest: () -> Unit,
    confirmButtonText: String = "OK",
    onConfirm: () -> Unit,
    title: String? = null,
    message: String,
    backgroundColor: Color = MaterialTheme.colorScheme.background.copy(alpha = 0.8f),
    modifier: Modifier = Modifier
) {
    // The title and text slots are unused, so this Column alone sets spacing and alignment, and
    // the 16dp rounded shape clips its background.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        buttons = {
            Column(
                modifier = Modifier
                    .background(backgroundColor)
                    .padding(16.dp)
            ) {
                // Optional title text
                if (title != null) {
                    // This is skipped when title is null, so the message then sits at the top.
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp),
                        color = MaterialTheme.colorScheme.onSecondary,
                        style = Theme.Fonts.poppinsMediumMid,
                        textAlign = TextAlign.Center
                    )
                }
                // Message text
                Text(
                    text = message,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = Theme.Fonts.poppinsRegularSmall,
                    textAlign = TextAlign.Center
                )

                // Centered confirm button

                    TextButton(
                        onClick = onConfirm,
                        modifier = Modifier
                            .fillMaxWidth(),
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = MaterialTheme.colorScheme.primary,
                        )
                    ) {
                        // This color overrides the button's contentColor, so restyling the label
                        // means changing both.
                        Text(
                            text = confirmButtonText,
                            color = MaterialTheme.colorScheme.primary,
                            style = Theme.Fonts.poppinsMediumMid,
                        )
                    }

            }
        },
        modifier = modifier,
        shape = RoundedCornerShape(16.dp)
    )
}

@Preview
@Composable
fun PreviewBrandedAlertDialog() {
    // MainTheme supplies the colorScheme values the dialog reads, and the confirm text and
    // background keep their defaults.
    MainTheme(false) {
        BrandedAlertDialog(
            onDismissRequest = { },
            onConfirm = { },
            title = "Custom Dialog",
            message = "This is a message to the user."
        )
    }
}
