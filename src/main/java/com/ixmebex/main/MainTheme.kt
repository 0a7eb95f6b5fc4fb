/*
 * Turns the app's colour resources into a Material 3 colour scheme, dark or light by the darkTheme
 * flag, and wraps the given content in MaterialTheme with it, so nested composables read these
 * colours through MaterialTheme.colorScheme.
 */
package com.ixmebex.main

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

/**
 * The app's Material theme from its colour resources: onSecondary is the text colour of every screen,
 * primary the brand colour, surface the tracks and dividers.
 */
@Composable
fun MainTheme(darkTheme: Boolean = false, content: @Composable () -> Unit) {
    // Used only by the light scheme; the dark scheme takes the blue resource as its primary
    // instead.
    val primary = colorResource(R.color.primary_color)
    val secondary = colorResource(R.color.secondary_color)
    val white = colorResource(R.color.white)
    val black = colorResource(R.color.black)
    val red = colorResource(R.color.red)
    val colors = if (darkTheme) {
        darkColorScheme(
            primary = colorResource(R.color.blue), onPrimary = white, secondary = secondary, onSecondary = white,
            background = black, onBackground = white, surface = colorResource(R.color.gray), onSurface = white,
            error = red
        )
    } else {
        // The light scheme takes its text colours from the text_color resource, while the dark
        // scheme puts white on every surface.
        lightColorScheme(
            primary = primary, onPrimary = white, secondary = secondary, onSecondary = colorResource(R.color.text_color),
            background = white, onBackground = colorResource(R.color.text_color),
            surface = colorResource(R.color.light_gray), onSurface = colorResource(R.color.text_color), error = red
        )
    }
    MaterialTheme(colorScheme = colors, content = content)
}
