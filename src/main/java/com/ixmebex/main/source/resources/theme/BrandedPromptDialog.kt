package com.ixmebex.main.source.resources.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * A Composable function to display a branded prompt dialog with customizable title, message,
 * and buttons. The dialog has a background color and a centered text layout.
 *
 * @param onDismissRequest The callback function called when the dialog is dismissed.
 * @param title The title of the prompt dialog.
 * @param message The message content of the prompt dialog.
 * @param backgroundColor The background color of the dialog. Default is the default background color with 80% opacity.
 * @param confirmButtonText The text to be displayed on the confirm button. Default is "OK".
 * @param onConfirm The callback function called when the confirm button is clicked.
 * @param declineButtonText The text to be displayed on the decline button. Default is "Decline".
 * @param onDecline The callback function called when the decline button is clicked.
 * @param modifier The modifier to be applied to the layout.
 */

@Composable
fun BrandedPromptDialog(
    onDismissRequest: () -> Unit,
    confirmButtonText: String = "OK",
    declineButtonText: String = "Decline",
    onConfirm: () -> Unit,
    onDecline: () -> Unit,
    title: String? = null, // The title is optional
    message: String,
    backgroundColor: Color = MaterialTheme.colorScheme.background.copy(alpha = 0.8f),
    modifier: Modifier = Modifier
) {
    // The 16dp corner radius is applied to the dialog surface through the shape argument at the
    // end.
    val shape = RoundedCornerShape(16.dp)

    // Everything, including title and message, is drawn inside the buttons slot, so this dialog's
    // own title and text slots stay empty and the Column below sets the whole layout. Back presses
    // and taps outside call onDismissRequest, never onDecline, so callers must handle both paths.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        buttons = {
            Column(
                modifier = Modifier
                    .background(backgroundColor)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Display title if not null
                if (title != null) {
                    // A null title is left out entirely, along with its 8dp bottom gap, so the
                    // message becomes the top line.
                    Text(
                        text = title,
                        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                        color = MaterialTheme.colorScheme.onSecondary,
                        textAlign = TextAlign.Center,
                        style = Theme.Fonts.poppinsMediumMid
                    )
                }

                // Display message
                Text(
                    text = message,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                    color = MaterialTheme.colorScheme.onSecondary,
                    textAlign = TextAlign.Center,
                    style = Theme.Fonts.poppinsRegularSmall
                )

                // Buttons
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // With SpaceBetween, decline always sits at the left edge and confirm at the
                    // right; swapping these two calls swaps their sides.
                    TextButton(onClick = onDecline) {
                        // Decline text uses the theme's error color, while confirm uses primary.
                        Text(
                            text = declineButtonText,
                            color = MaterialTheme.colorScheme.error,
                            style = Theme.Fonts.poppinsMediumMid
                        )
                    }
                    TextButton(onClick = onConfirm) {
                        Text(
                            text = confirmButtonText,
                            color = MaterialTheme.colorScheme.primary,
                            style = Theme.Fonts.poppinsMediumMid
                        )
                    }
                }
            }
        },
        modifier = modifier,
        shape = shape
    )
}
