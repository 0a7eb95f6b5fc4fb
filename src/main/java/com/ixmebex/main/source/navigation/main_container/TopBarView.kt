/*
 * Draws the app's top bar as a column: a row holding a menu button, a logo and a refresh button,
 * then two banners that can slide in beneath it. The caller owns the menu flag as shared
 * MutableState, and the menu box flips that state directly rather than calling back, so anything
 * reading the same state reacts on the next recomposition. Refresh taps go to the onRefresh
 * lambda. Each banner shows only while its flag is true, and both stack when both flags are set.
 */
package com.ixmebex.main.source.navigation.main_container

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ixmebex.main.MainTheme
import com.ixmebex.main.R

/**
 * The modifier is applied only to the inner Row, not to the Column, so a height passed in sizes
 * the button row while any visible banners add their height below it.
 */
@Composable
fun TopBarView(
    isMenuOpen: MutableState<Boolean>,
    isNewVersion: Boolean,
    noInternet: Boolean,
    darkMode: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier
){
    Column {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Padding comes first, so the 24dp inset sits outside the 40dp box. Clip comes before
            // clickable, so the touch ripple stays inside the 10dp rounded corners.
            Box(
                modifier = Modifier
                    .padding(start = 24.dp)
                    .size(40.dp)
                    .shadow(5.dp, RoundedCornerShape(10.dp))
                    .background(MaterialTheme.colorScheme.background, RoundedCornerShape(10.dp))
                    .border(1.dp, colorResource(id = R.color.light_gray), RoundedCornerShape(10.dp))
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { isMenuOpen.value = !isMenuOpen.value },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.menu),
                    contentDescription = "Menu",
                    modifier = Modifier.size(24.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
            }

            // This spacer and the one after the logo have equal weight, so they split whatever
            // width remains after the fixed-size children evenly on each side of the logo.
            Spacer(Modifier.weight(1f))

            // The logo variant follows the darkMode argument, not the MaterialTheme colors.
            Image(
                painter = painterResource(id = if(darkMode) R.drawable.full_logo_dark else R.drawable.full_logo),
                contentDescription = "MyPropane Logo",
                modifier = Modifier
                    .height(80.dp)
                    .fillMaxWidth(0.6f)
            )

            Spacer(Modifier.weight(1f))

            IconButton(
                onClick = onRefresh,
                modifier = Modifier
                    .padding(end = 24.dp)
                    .size(30.dp),
                content = {
                    Icon(
                        imageVector = Icons.Filled.Refresh,
                        contentDescription = "Refresh"
                    )
                }
            )
        }

        // An offset of minus the banner's own height starts it fully above its final position, so
        // it slides down into view and leaves by sliding back up.
        AnimatedVisibility(
            visible = isNewVersion,
            enter = slideInVertically(initialOffsetY = { -it }),
            exit = slideOutVertically(targetOffsetY = { -it }),
        ) {
            appUpdateBar()
        }

        // Declared after the update banner, so when both flags are true this banner appears below
        // it.
        AnimatedVisibility(
            visible = noInternet,
            enter = slideInVertically(initialOffsetY = { -it }),
            exit = slideOutVertically(targetOffsetY = { -it })
        ) {
            noInternetBar()
        }
    }
}


@Preview
@Composable
fun TopBarViewPreview()
{
    // Because remember keeps the flag across recompositions, tapping the menu box in an
    // interactive preview toggles it.
    val isMenuOpen = remember { mutableStateOf(false) }

    MainTheme(darkTheme = false) {
        Surface {
            TopBarView(
                isMenuOpen = isMenuOpen,
                isNewVersion = false,
                noInternet = true,
                darkMode = false,
                onRefresh = {},
                modifier = Modifier.height(60.dp)
            )
        }
    }
}
