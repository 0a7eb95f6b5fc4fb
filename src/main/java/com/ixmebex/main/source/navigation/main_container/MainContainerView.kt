/*
 * Lays out the app's main screen: a 60 dp top bar sits above an area that draws the supplied
 * content, a dimming layer and a drawer that slides in from the left. One remembered isMenuOpen
 * flag drives all of it. The top bar receives the state object itself, while the back handler, the
 * dimming layer and the drawer's close callback each clear it, and the drawer offset animates from
 * it. The update flag comes from compareVersion, checking the installed version against the
 * business data's latest version. A preview builds an AppState from mock models and shows the
 * container around HomeView.
 */
package com.ixmebex.main.source.navigation.main_container

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ixmebex.main.MainTheme
import com.ixmebex.main.source.models.data_models.BusinessModel
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import com.ixmebex.main.source.models.data_models.UserModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.navigation.drawer_menu.DrawerMenuView
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.resources.previews.BusinessPreview
import com.ixmebex.main.source.resources.previews.MockPreferencesManager
import com.ixmebex.main.source.resources.previews.NetworkManagerPreview
import com.ixmebex.main.source.resources.previews.UserDevicePreview
import com.ixmebex.main.source.resources.previews.UserPreview
import com.ixmebex.main.source.views.home.HomeView

import kotlinx.coroutines.launch

@Composable
fun MainContainerView(
    appState: AppState,
    darkMode: Boolean,
    content: @Composable () -> Unit,
    onRefresh: () -> Unit
) {
    val isMenuOpen = remember { mutableStateOf(false) }
    val configuration = LocalConfiguration.current
    // The drawer takes three quarters of the screen width, so a 400 dp wide screen gives a 300 dp
    // drawer; the same value sets how far off-screen the closed drawer sits.
    val drawerWidth = (configuration.screenWidthDp * 0.75f).dp
    val coroutineScope = rememberCoroutineScope()

    // A null latest version becomes an empty string, which compareVersion reads as a single part
    // 0, so an installed version such as 1.4 reports no update.
    var latestVersion = appState.businessModel.businessData.latestVersionGoogle ?: ""

    var isUpdateAvailable = compareVersion(
        StringConstants.getAppVersion(appState.appContext),
        latestVersion
    )

    // Passed to the drawer so it can close itself by clearing the shared flag.
    fun closeMenu() {
        isMenuOpen.value = false
        coroutineScope.launch { }
    }

    // Back closes an open menu; with the menu closed it goes on to the activity.
    BackHandler(enabled = isMenuOpen.value) {
        isMenuOpen.value = false
    }

    // Slides between 0 and minus the drawer width over 500 ms, so a closed drawer lies entirely
    // left of the visible area.
    val menuOffset by animateDpAsState(
        targetValue = if (isMenuOpen.value) 0.dp else -drawerWidth,
        animationSpec = tween(durationMillis = 500, easing = FastOutSlowInEasing),
        label = "menuOffset"
    )

    Column(modifier = Modifier.fillMaxSize()) {
        TopBarView(
            isMenuOpen = isMenuOpen,
            isNewVersion = isUpdateAvailable,
            noInternet = appState.noInternet,
            darkMode = darkMode,
            onRefresh = onRefresh,
            modifier = Modifier.height(60.dp)
        )

        Box(modifier = Modifier.fillMaxSize()) {
            // Drawn first so the dimming layer and drawer stack above it.
            content()

            // The dimming layer exists only while the menu is open, and a tap anywhere on it
            // closes the menu; it disappears at once on close while the drawer is still sliding
            // out.
            if (isMenuOpen.value) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.onSecondary.copy(alpha = 0.5f))
                        .clickable { isMenuOpen.value = false }
                )
            }

            Box(
                modifier = Modifier
                    .offset(x = menuOffset, y = 0.dp)
                    .width(drawerWidth)
                    .fillMaxHeight()
                    .background(MaterialTheme.colorScheme.background)
            ) {
                DrawerMenuView(
                    appState = appState,
                    closeMenu = { closeMenu() }
                )
            }
        }
    }
}

// Returns true when version1 is older than version2; missing or non-numeric parts count as 0.
fun compareVersion(version1: String, version2: String): Boolean {
    val currentParts = version1.split(".").map { it.toIntOrNull() ?: 0 }
    val latestParts = version2.split(".").map { it.toIntOrNull() ?: 0 }

    // Loops over the longer list and pads the shorter with 0: for 1.2 against 1.2.1 the first two
    // parts tie, then the third compares 0 with 1 and returns true.
    for (i in 0 until kotlin.math.max(currentParts.size, latestParts.size)) {
        val currentPart = if (i <= currentParts.lastIndex) currentParts[i] else 0
        val latestPart = if (i <= latestParts.lastIndex) latestParts[i] else 0

        if (currentPart < latestPart) return true
        if (currentPart > latestPart) return false
    }
    // Every part tied, as with 1.0 against 1, so the current version is not older.
    return false
}

@Preview
@Composable
fun MainContainerViewPreview(){
    // Fills each model from mock data and marks the network as connected before they are gathered
    // into an AppState.
    val context = LocalContext.current
    val userModel = UserModel()
    userModel.updateUserModel(UserPreview.mockUserData)
    val userDevicesModel = UserDevicesModel()
    userDevicesModel.updateDevices(UserDevicePreview.mockUserDevices)
    val networkManager = NetworkManagerPreview(context)
    networkManager.setNetworkStatus(true)
    val businessModel = BusinessModel()
    businessModel.updateBusinessModel(BusinessPreview.mockBusinessData)
    val prefs = MockPreferencesManager()

    val mockAppState = AppState(
        userModel,
        businessModel,
        userDevicesModel,
        networkManager,
        prefs,
        context,
        {
            // Mock permission request - logs for preview
            println("Mock requestNotificationPermission called")
        }
    )

    // Renders the container with HomeView as its content and a refresh callback that does nothing.
    MainTheme(darkTheme = true) {
        MainContainerView(
            appState = mockAppState,
            darkMode = false,
            content = {
                HomeView(mockAppState, false)
            },
            onRefresh = {}
        )
    }

}
