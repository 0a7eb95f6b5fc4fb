/*
 * Draws a pill-shaped Material 3 button in one of two styles, chosen by `full`. The filled style
 * uses the caller's colors, and the other style sits on the theme background with primary-colored
 * text. Colors for the container, border and text are worked out from `enabled` before either
 * branch runs, and both branches share the same width, padding, shape and border. When the button
 * is disabled, gray resource colors take the place of the caller's colors. A preview shows the
 * filled style inside MainTheme.
 */
package com.ixmebex.main.source.resources.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixmebex.main.MainTheme
import com.ixmebex.main.R

@Composable
fun BrandedButton(
    title: String,
    backgroundColor: Color = MaterialTheme.colorScheme.primary,
    fontColor: Color = MaterialTheme.colorScheme.background,
    borderColor: Color? = null,
    borderWidth: Dp = 4.dp,
    padding: Dp = Theme.Spacing.small,
    action: () -> Unit,
    full: Boolean = true,
    enabled: Boolean = true,
    modifier: Modifier = Modifier
) {

    // Each branch sets only the pair of color slots the Button reads in that state, and the other
    // pair keeps the ButtonDefaults values.
    val colors = if (enabled) {
        ButtonDefaults.buttonColors(
            containerColor = backgroundColor,
            contentColor = fontColor
        )
    }
    else {
        // A disabled Button reads the disabled slots.
        ButtonDefaults.buttonColors(
            disabledContainerColor = colorResource(R.color.gray),
            disabledContentColor = colorResource(R.color.light_gray)
        )
    }

    // With no borderColor the ring takes backgroundColor, so with the defaults the 4 dp primary
    // ring blends into a primary fill. In the outline branch the same ring shows as the outline.
    val innerBorderColor =  if (enabled) (borderColor ?: backgroundColor)
            else colorResource(R.color.light_gray)

    // Setting the Text color explicitly overrides the content color the Button would otherwise
    // pass down.
    val textColor =
        if (enabled) fontColor else colorResource(R.color.light_gray)

    // The same `padding` value insets the button horizontally here and pads the label on all sides
    // below, so it is applied twice.
    val buttonModifier = modifier.fillMaxWidth()
        .padding(horizontal = padding)

    val border = BorderStroke(borderWidth, innerBorderColor)

    if(full) {
        Button(
            onClick = action,
            modifier = buttonModifier,
            enabled = enabled,
            shape = CircleShape,
            colors = colors,
            border = border
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .padding(padding),
                color = textColor,
                style = Theme.Fonts.poppinsBoldMid,
            )
        }
    } else {

        // This style ignores backgroundColor and fontColor, and its container is the background in
        // both states, so only the border and text react to `enabled`.
        val outlineColors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.background,
            contentColor = if (enabled) MaterialTheme.colorScheme.primary
                            else colorResource(R.color.light_gray),
            disabledContainerColor = MaterialTheme.colorScheme.background,
            disabledContentColor = colorResource(R.color.light_gray)
        )

        Button(
            onClick = action,
            modifier = buttonModifier,
            enabled = enabled,
            shape = CircleShape,
            colors = outlineColors,
            border = border
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .padding(padding),
                color = if (enabled) MaterialTheme.colorScheme.primary
                        else colorResource(R.color.light_gray),
                style = Theme.Fonts.poppinsBoldMid,
            )
        }
    }
}

@Preview
@Composable
fun BrandedButtonPreview() {
    MainTheme {
        // The empty action lets the preview render with every default color.
        BrandedButton(
            title = "Test Button",
            action = {

            },
            full = true,
        )
    }
}
