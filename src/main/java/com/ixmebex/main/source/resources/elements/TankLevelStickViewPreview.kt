/*
 * Stores a composable lambda that calls TankLevelStickView with fixed literal numbers, the string
 * "Gallons", and a Modifier setting both width and height to 80 dp.
 */
package com.ixmebex.main.source.resources.elements

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val tankLevelStickViewPreview = @Composable {
    TankLevelStickView(
        85.0,
        50,
        25,
        "Gallons",
        500,
        Modifier.size(80.dp)
    )
}
