/*
 * Stores a composable lambda that calls TankLevelGaugeView with fixed literal numbers and a
 * Modifier setting both width and height to 100 dp.
 */
package com.ixmebex.main.source.resources.elements

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val tankLevelGaugeViewPreview = @Composable {
    TankLevelGaugeView(
        50.0,
        50,
        25,
        Modifier.size(100.dp)
    )
}
