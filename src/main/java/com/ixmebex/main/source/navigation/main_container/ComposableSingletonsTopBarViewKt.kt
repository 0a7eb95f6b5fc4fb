/*
 * Defines reusable composable content: a refresh icon and two full-width banners, one for a
 * pending app update and one for lost connectivity. Both banners take AnimatedVisibilityScope as
 * receiver and share one layout: a centred row holding white small text and a 22dp icon. Only the
 * update banner is clickable; its click opens a view intent for StringConstants.appStoreLink
 * through the shared StringConstants.context.
 */
package com.ixmebex.main.source.navigation.main_container

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.ixmebex.main.R
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.resources.theme.Theme

/**
 * Plain lambda with no receiver; its 30dp icon uses the theme's primary colour, so it changes with
 * the colour scheme.
 */
internal val refreshIcon: @Composable () -> Unit = {
    Icon(
        imageVector = ImageVector.vectorResource(id = R.drawable.refresh),
        contentDescription = "Refresh",
        modifier = Modifier.size(30.dp),
        tint = MaterialTheme.colorScheme.primary
    )
}

/**
 * The AnimatedVisibilityScope receiver lets this lambda be passed straight as AnimatedVisibility
 * content; the body never uses the scope.
 */
internal val appUpdateBar: @Composable AnimatedVisibilityScope.() -> Unit = {
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primary)
            .padding(vertical = 4.dp)
            .clickable {
                // Open the store page in a new task
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(StringConstants.appStoreLink))
                // If the shared context is not an Activity, Android requires this flag to start an
                // activity and throws without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Uses the context held in StringConstants rather than one read from composition,
                // so that field must hold a usable Context whenever the row is clicked.
                StringConstants.context.startActivity(intent)
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Text(
            text = "New update available - click here.",
            color = colorResource(id = R.color.white),
            style = Theme.Fonts.poppinsRegularSmall
        )
        // With the icon's start padding, the gap between text and glyph is 4dp + 4dp = 8dp.
        // Because size(22.dp) comes before padding, the glyph is drawn 18dp wide inside a 22dp
        // box.
        Spacer(modifier = Modifier.width(4.dp))
        Icon(
            painter = painterResource(id = R.drawable.link),
            contentDescription = null,
            modifier = Modifier.size(22.dp).padding(start = 4.dp),
            tint = colorResource(id = R.color.white)
        )
    }
}

/**
 * Same layout as the update banner, but on a red background and with no click handling.
 */
internal val noInternetBar: @Composable AnimatedVisibilityScope.() -> Unit = {
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.red))
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Text(
            text = "No internet connection.",
            color = colorResource(id = R.color.white),
            style = Theme.Fonts.poppinsRegularSmall
        )
        // The icon's contentDescription is null, so accessibility services announce only the text.
        Spacer(modifier = Modifier.width(4.dp))
        Icon(
            painter = painterResource(id = R.drawable.wifi_off),
            contentDescription = null,
            modifier = Modifier.size(22.dp).padding(start = 4.dp),
            tint = colorResource(id = R.color.white)
        )
    }
}
