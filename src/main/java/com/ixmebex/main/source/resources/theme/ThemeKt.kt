@file:JvmName("ThemeKt")

package com.ixmebex.main.source.resources.theme

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

fun adjustedFontSize(normalFontSize: TextUnit, fontScale: Float, maxFontScale: Float = 1f): TextUnit {
    // Caps the effective font scale at maxFontScale: the size is divided by the current
    // font scale and multiplied by the smaller of the current and the maximum scale.
    val validMaxFontScale = if (fontScale > maxFontScale) maxFontScale else fontScale
    // Example: 16.sp at fontScale 2 gives 8.sp, rendered as 16. A zero fontScale yields a
    // non-finite size.
    val font = normalFontSize.value / fontScale
    return (font * validMaxFontScale).sp
}
