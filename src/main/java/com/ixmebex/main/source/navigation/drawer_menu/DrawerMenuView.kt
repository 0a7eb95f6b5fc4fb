/*
 * Builds the navigation drawer's contents as a top-to-bottom column of icon-and-label rows, with a
 * sign-out button pinned to the bottom. DrawerMenuView owns the layout and wires each row's click
 * to AppState. Navigation goes through fadeToWhiteAndNavigate, and sign-out goes through
 * signOutAndNavigateToLogin. Several rows first read appState.noInternet; when it is set, they
 * write an error message and raise showRefreshErrorDialog on AppState instead of navigating.
 * DrawerItem and SignOutButton are stateless rows that only render and forward clicks, and
 * closeMenu is a callback supplied by the caller.
 */
package com.ixmebex.main.source.navigation.drawer_menu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.resources.theme.Theme

/**
 * Renders the full drawer. appState supplies navigation, connectivity and dialog state, and
 * closeMenu is called only by the Home, Map View and Sign Out handlers, after their AppState call.
 */
@Composable
fun DrawerMenuView(appState: AppState, closeMenu: () -> Unit) {
    // fillMaxSize gives the column the drawer's whole height, which the weighted Spacer near the
    // end needs in order to push the sign-out button to the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Home is the only item that passes a drawable resource id with isHome true, which selects
        // the painter branch in DrawerItem and tints the icon with the primary color.
        DrawerItem(
            isHome = true,
            vectorIcon = null,
            drawableResId = R.drawable.icon_loading_antenna_full,
            text = "Home",
            onClick = { appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home); closeMenu() }
        )

        HorizontalDivider()

        DrawerItem(
            isHome = false,
            vectorIcon = ImageVector.vectorResource(id = R.drawable.icon_map),
            drawableResId = null,
            text = "Map View",
            onClick = { appState.fadeToWhiteAndNavigate(AppState.AppScreen.Map); closeMenu() }
        )

        HorizontalDivider()

        // Offline guard: when noInternet is true, the click sets the message text and the dialog
        // flag and does not navigate; otherwise it fades to AddDevice. Request Monitor, Request
        // Order, Support and Account repeat the same pattern.
        DrawerItem(
            isHome = false,
            vectorIcon = Icons.Filled.AddCircle,
            drawableResId = null,
            text = "Add Device",
            onClick = {
                if (appState.noInternet) {
                    appState.refreshErrorMessage = "No internet connection. Please check your network and try again."
                    appState.showRefreshErrorDialog = true
                } else {
                    appState.fadeToWhiteAndNavigate(AppState.AppScreen.AddDevice)
                }
            }
        )

        HorizontalDivider()

        // These two items appear only when the whiteLabeled flag is true; when it is false, the
        // list goes straight from Add Device to Support.
        if (StringConstants.whiteLabeled) {
            DrawerItem(
                isHome = false,
                vectorIcon = ImageVector.vectorResource(id = R.drawable.gauge),
                drawableResId = null,
                text = "Request Monitor",
                onClick = {
                    if (appState.noInternet) {
                        appState.refreshErrorMessage = "No internet connection. Please check your network and try again."
                        appState.showRefreshErrorDialog = true
                    } else {
                        appState.fadeToWhiteAndNavigate(AppState.AppScreen.RequestMonitor)
                    }
                }
            )

            HorizontalDivider()

            DrawerItem(
                isHome = false,
                vectorIcon = ImageVector.vectorResource(id = R.drawable.truck_icon),
                drawableResId = null,
                text = "Request Order",
                onClick = {
                    if (appState.noInternet) {
                        appState.refreshErrorMessage = "No internet connection. Please check your network and try again."
                        appState.showRefreshErrorDialog = true
                    } else {
                        appState.fadeToWhiteAndNavigate(AppState.AppScreen.RequestOrder)
                    }
                }
            )

            HorizontalDivider()
        }

        DrawerItem(
            isHome = false,
            vectorIcon = ImageVector.vectorResource(id = R.drawable.support_icon),
            drawableResId = null,
            text = "Support",
            onClick = {
                if (appState.noInternet) {
                    appState.refreshErrorMessage = "No internet connection. Please check your network and try again."
                    appState.showRefreshErrorDialog = true
                } else {
                    appState.fadeToWhiteAndNavigate(AppState.AppScreen.Support)
                }
            }
        )

        HorizontalDivider()

        // Settings navigates without the connectivity check, so it opens even when noInternet is
        // true.
        DrawerItem(
            isHome = false,
            vectorIcon = Icons.Default.Settings,
            drawableResId = null,
            text = "Settings",
            onClick = { appState.fadeToWhiteAndNavigate(AppState.AppScreen.Settings) }
        )

        HorizontalDivider()

        DrawerItem(
            isHome = false,
            vectorIcon = Icons.Default.AccountCircle,
            drawableResId = null,
            text = "Account",
            onClick = {
                if (appState.noInternet) {
                    appState.refreshErrorMessage = "No internet connection. Please check your network and try again."
                    appState.showRefreshErrorDialog = true
                } else {
                    appState.fadeToWhiteAndNavigate(AppState.AppScreen.Account)
                }
            }
        )

        HorizontalDivider()

        // In a Column, weight(1f) gives this spacer all the leftover height, so the sign-out row
        // sits at the bottom however many items are shown above it.
        Spacer(modifier = Modifier.weight(1f))

        // Signs out through AppState first, then closes the drawer.
        SignOutButton(
            onClick = {
                appState.signOutAndNavigateToLogin()
                closeMenu()
            }
        )

    }
}

/**
 * One clickable drawer row whose icon is picked from vectorIcon or drawableResId. The row fills
 * the width, so the whole line reacts to taps.
 */
@Composable
fun DrawerItem(
    isHome: Boolean,
    vectorIcon: ImageVector?,
    drawableResId: Int?,
    text: String,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the 10dp above and below the row is part of the tap area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Branch order matters: a drawable is used only when isHome is true and the id is
        // non-null; otherwise vectorIcon is used if present. With isHome true and a null id, the
        // vector branch is tried. If both are null, no icon is drawn and the text starts at the
        // row's edge plus its 16dp padding.
        when {
            isHome && drawableResId != null -> {
                // size(32.dp) before padding(end = 8.dp) keeps the box at 32dp and draws the icon
                // in the remaining 24dp of width.
                Icon(
                    painter = painterResource(id = drawableResId),
                    contentDescription = null,
                    modifier = Modifier.size(32.dp).padding(end = 8.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
            }
            vectorIcon != null -> {
                Icon(
                    imageVector = vectorIcon,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp).padding(end = 8.dp),
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            }
        }

        Text(
            text = text,
            modifier = Modifier.padding(start = 16.dp),
            color = MaterialTheme.colorScheme.onSecondary,
            style = Theme.Fonts.poppinsRegularMid
        )

        // Takes the leftover width so the icon and text stay packed at the start of the row.
        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * The red sign-out row; the caller's onClick is passed straight to clickable.
 */
@Composable
fun SignOutButton(onClick: () -> Unit) {
    // Modifier order: clickable covers the whole row, background then paints a 10%-alpha red
    // rounded shape behind it, and padding(12.dp) insets the content inside that shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(Color.Red.copy(alpha = 0.1f), RoundedCornerShape(16.dp))
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Here the horizontal padding comes before size, so the 32dp icon gets 4dp on each side,
        // 40dp wide in all; in DrawerItem the padding sits inside the size instead.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ExitToApp,
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = 4.dp).size(32.dp),
            tint = colorResource(R.color.red)
        )

        Text(
            text = "Sign Out",
            modifier = Modifier.padding(start = 16.dp),
            color = Color.Red,
            style = Theme.Fonts.poppinsMediumMid
        )

        Spacer(modifier = Modifier.weight(1f))
    }
}

@Preview(showBackground = true)
@Composable
fun DrawerMenuPreview() {
    MainTheme(true) {
    }
}
