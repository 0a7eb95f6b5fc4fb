/*
 * Draws one full-width, rounded, tappable option whose fill is the theme's primary color when
 * selected and a light gray resource color otherwise. The composable keeps no state of its own, so
 * the caller owns the selected flag and must change it in onClick for the look to change.
 */
package com.ixmebex.main.source.resources.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixmebex.main.R

@Composable
fun BrandedSelection(title: String, isSelected: Boolean, onClick: () -> Unit) {
    val unselectedColor = colorResource(R.color.light_gray)
    // The clickable comes after the padding, so the small outer spacing around the pill is not
    // part of the tap target.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Theme.Spacing.small)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(32.dp),
        color = if (isSelected) {
            MaterialTheme.colorScheme.primary
        } else {
            unselectedColor
        }
    ) {
        // The label uses the theme's background color on either fill, so only the Surface color
        // shows whether the option is selected.
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(Theme.Spacing.medium),
            color = MaterialTheme.colorScheme.background,
            textAlign = TextAlign.Center,
            style = Theme.Fonts.buttonFont
        )
    }
}
