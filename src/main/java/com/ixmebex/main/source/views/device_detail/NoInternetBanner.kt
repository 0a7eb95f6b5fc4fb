/*
 * Defines a full-width red banner with white text saying there is no internet connection, followed
 * by a wifi-off icon. Its receiver is AnimatedVisibilityScope, so callers need that scope to
 * invoke it, as AnimatedVisibility content provides, though the body itself never uses the scope.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.ixmebex.main.source.resources.theme.Theme

/**
 * Background is applied before padding, so the red area also covers the 4dp of vertical padding;
 * horizontal padding is zero.
 */
internal val noInternetBanner: @Composable AnimatedVisibilityScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth().background(colorResource(id = com.ixmebex.main.R.color.red)).padding(
            horizontal = 0.dp,
            vertical = 4.dp,
        ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "No internet connection.",
            color = colorResource(id = com.ixmebex.main.R.color.white),
            style = Theme.Fonts.poppinsRegularSmall,
        )
        // This 4dp spacer plus the icon's 4dp start padding put 8dp between the text and the drawn
        // glyph.
        Spacer(modifier = Modifier.width(4.dp))
        // Padding sits inside the 22dp size, so the glyph gets 18dp of width and 22dp of height;
        // contentDescription is null because the text already states the message.
        Icon(
            painter = painterResource(id = com.ixmebex.main.R.drawable.wifi_off),
            contentDescription = null,
            modifier = Modifier.size(22.dp).padding(
                start = 4.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = 0.dp,
            ),
            tint = colorResource(id = com.ixmebex.main.R.color.white),
        )
    }
}
