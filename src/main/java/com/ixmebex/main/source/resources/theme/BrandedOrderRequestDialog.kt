/*
 * Shows an order-confirmation dialog that asks the user to confirm, then switches in place to a
 * success view that slides in from the right. A single remembered flag, isConfirmed, chooses
 * between the two views and drives the slide offset. All visible content sits in the AlertDialog's
 * buttons slot, and every way out (outside tap, Cancel, Dismiss) goes through onDismissRequest.
 * The dialog never hides itself, so the caller has to stop composing it when onDismissRequest
 * fires.
 */
package com.ixmebex.main.source.resources.theme

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixmebex.main.MainTheme
import com.ixmebex.main.source.resources.constants.StringConstants

/**
 * A null title drops the heading row entirely. The default backgroundColor is read from the
 * current MaterialTheme color scheme at the call site, at 80% alpha.
 */
@Composable
fun BrandedOrderRequestDialog(
    onDismissRequest: () -> Unit,
    confirmButtonText: String = "Confirm",
    cancelButtonText: String = "Cancel",
    dismissButtonText: String = "Dismiss",
    onConfirm: () -> Unit,
    title: String? = "Confirm Order",
    message: String = "By selecting Confirm, you agree to place an order with ${StringConstants.appSource}. Are you sure you want to proceed?",
    backgroundColor: Color = MaterialTheme.colorScheme.background.copy(alpha = 0.8f),
    modifier: Modifier = Modifier
) {
    // Local state held with remember, so it is lost if the dialog leaves composition and starts as
    // false again when shown anew. The code here only ever sets it to true, so the confirm view
    // cannot come back while this instance stays composed.
    var isConfirmed by remember { mutableStateOf(false) }
    // While isConfirmed is false the target is 300dp, and the first composition starts at that
    // value without animating. After Confirm is tapped the offset runs from 300dp down to 0dp over
    // 300 ms, so the success box moves from 300dp right of its place into position.
    val successOffsetX: Dp by animateDpAsState(
        targetValue = if (isConfirmed) 0.dp else 300.dp, // slides the success message in once confirmed
        animationSpec = tween(durationMillis = 300),
        label = "SuccessMessageAnimation"
    )
    // Applied to the outer Column, so both the confirm view and the success view are at least this
    // tall.
    val minHeight = 200.dp // Set a minimum height for the dialog
    val shape = RoundedCornerShape(16.dp) // Rounded corners for the dialog

    // Only the buttons slot is filled, so the Material AlertDialog adds no title or text layout of
    // its own. The background color is applied inside the Column, not to the dialog surface.
    AlertDialog(
        onDismissRequest = { onDismissRequest() },
        modifier = modifier,
        shape = shape,
        buttons = {
            Column(
                modifier = Modifier
                    .background(backgroundColor)
                    .padding(16.dp)
                    .heightIn(min = minHeight), // Ensure minimum height
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Shown above both views, so the heading stays the same after confirmation.
                title?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp),
                        color = MaterialTheme.colorScheme.onSecondary,
                        textAlign = TextAlign.Center,
                        style = Theme.Fonts.poppinsMediumMid,
                    )
                }

                // Only one branch is composed at a time. Once isConfirmed flips, the message and
                // both buttons leave composition, and the success box takes their place.
                if (!isConfirmed) {
                    Text(
                        text = message,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 16.dp),
                        color = MaterialTheme.colorScheme.onSecondary,
                        textAlign = TextAlign.Center,
                        style = Theme.Fonts.poppinsRegularSmall,
                    )

                    // SpaceEvenly gives the Cancel and Confirm buttons equal gaps around and
                    // between them, whatever the label lengths.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top // Align buttons to top
                    ) {
                        // Cancel does not change isConfirmed. It only asks the caller to close the
                        // dialog.
                        TextButton(
                            onClick = { onDismissRequest() },
                            colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.primary),
                            content = {

                                Text(
                                    text = cancelButtonText,
                                    color = MaterialTheme.colorScheme.onSecondary,
                                    style = Theme.Fonts.poppinsMediumMid
                                )
                            }
                        )

                        // The flag is set before onConfirm runs, so the success view is composed
                        // on the next frame. This happens no matter what onConfirm does, because
                        // its result is not checked here.
                        TextButton(
                            onClick = {
                                isConfirmed = true
                                onConfirm() // Call the onConfirm function
                            },
                            colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.primary),
                            content = {
                                Text(
                                    text = confirmButtonText,
                                    color = MaterialTheme.colorScheme.primary,
                                    style = Theme.Fonts.poppinsBoldMid

                                )
                            }
                        )
                    }
                } else {
                    // Success message with animation
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .offset(x = successOffsetX),
                        contentAlignment = Alignment.TopStart // Align content to top start
                    ) {
                        // The success text is fixed in this function and cannot be overridden by a
                        // parameter, unlike the confirm message. Its Dismiss button calls
                        // onDismissRequest, just as Cancel does.
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally, // Center the content horizontally
                            content = {
                                Icon(
                                    imageVector = Icons.Default.CheckCircle,
                                    contentDescription = "Success Icon",
                                    modifier = Modifier
                                        .size(48.dp)
                                        .padding(bottom = 8.dp) // Add padding to the bottom
                                        .heightIn(min = minHeight),
                                    tint = MaterialTheme.colorScheme.primary
                                )
                                Text(
                                    text = "Order request has been submitted.\nThe order is expected to be delivered within the next 48 hours.",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = 8.dp),
                                    color = MaterialTheme.colorScheme.onSecondary,
                                    textAlign = TextAlign.Center,
                                    style = Theme.Fonts.poppinsRegularSmall,
                                )

                                TextButton(
                                    onClick = { onDismissRequest() },
                                    modifier = Modifier.padding(top = 16.dp), // Add some space at the top
                                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.primary),
                                    content = {
                                        Text(
                                            text = dismissButtonText,
                                            color = MaterialTheme.colorScheme.primary, // Use primary color for the text
                                            style = Theme.Fonts.poppinsMediumMid,
                                        )
                                    }
                                )
                            }
                        )
                    }
                }
            }
        }
    )
}

/**
 * Renders the dialog in its initial, unconfirmed state, since the preview has no taps to flip
 * isConfirmed.
 */
@Preview(showBackground = true)
@Composable
fun PreviewBrandedOrderRequestDialog() {
    // Wraps the dialog in the app theme so that MaterialTheme.colorScheme and the fonts resolve as
    // they do at runtime.
    MainTheme(false) {
        // Every argument matches the function's defaults except backgroundColor, which is fixed to
        // white at 80% alpha instead of being taken from the theme.
        BrandedOrderRequestDialog(
            onDismissRequest = { },
            confirmButtonText = "Confirm",
            cancelButtonText = "Cancel",
            dismissButtonText = "Dismiss",
            onConfirm = { },
            title = "Confirm Order",
            message = "By selecting Confirm, you agree to place an order with ${StringConstants.appSource}. Are you sure you want to proceed?",
            backgroundColor = Color.White.copy(alpha = 0.8f),
            modifier = Modifier
        )
    }
}
