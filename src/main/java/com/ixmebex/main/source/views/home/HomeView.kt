/*
 * Shows the user's devices on the home screen, or a placeholder when none remain after filtering.
 * HomeView collects the device flow from appState.userDevicesModel and filters it by
 * StringConstants.appSource. It then passes the result to DeviceListView or EmptyDeviceView.
 * DeviceListView sorts the devices by name, pairs them two per row in a LazyColumn, and overlays
 * round map, support and add buttons. The support and add actions check appState.noInternet first:
 * offline, they set refreshErrorMessage and showRefreshErrorDialog; online, they call
 * fadeToWhiteAndNavigate.
 */
package com.ixmebex.main.source.views.home

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.navigation.refreshDevicesAndTelemetry
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.resources.previews.AppDependencyRegistry
import com.ixmebex.main.source.resources.theme.Theme

@Composable
fun HomeView(appState: AppState, darkMode: Boolean) {
    // collectAsState recomposes this screen whenever the devices flow emits, so the filter below
    // always runs on the latest list.
    val devices = appState.userDevicesModel.devices.collectAsState()
    // appSource is a plain read, not state, so changing it does not by itself trigger
    // recomposition; it selects both the filter here and the layout branches in DeviceListView.
    val appSource = StringConstants.appSource
    // Back after more than 5 minutes away (AppState.appDidBecomeActive): devices and telemetry are fetched again
    LaunchedEffect(appState.refreshHomeView) {
        // The effect is keyed on the flag, so it reruns when the flag changes. Resetting it only
        // after the refresh call makes it flip back to false, which reruns the effect, but the if
        // then skips it.
        if (appState.refreshHomeView) { refreshDevicesAndTelemetry(appState); appState.resetHomeViewRefresh() }
    }

    // Example with types "residential", null and "Commercial": MyPropane keeps "residential" and
    // null, while CentriConnect keeps only "Commercial".
    val filteredUserDevices = when (appSource) {
        "MyPropane" -> {
            // A null applicationType makes the safe call yield null, and null == true is false, so
            // untyped devices are kept here.
            devices.value.filterNot { it.applicationType?.equals("Commercial", ignoreCase = true) == true }
        }
        "CentriConnect" -> {
            // Here a null applicationType yields null == false, which is false, so untyped devices
            // are dropped; only non-null types other than Residential (any case) pass.
            devices.value.filter { it.applicationType?.equals("Residential", ignoreCase = true) == false }
        }
        else -> {
            // Any other source shows the whole list unfiltered.
            devices.value
        }
    }


    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding()
    ) {
        // Main Content
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The placeholder depends on the filtered list, so a user whose devices are all
            // excluded sees the empty view.
            if (filteredUserDevices.isEmpty()) {
                // Empty view placeholder
                EmptyDeviceView(appState, darkMode)
            } else {
                // Device list view
                DeviceListView(appState, filteredUserDevices)
            }
        }

    }
}
@Composable
fun DeviceListView(appState: AppState, filteredUserDevices: List<UserDeviceData>) {

    // Null names sort as the empty string and come first. The comparison is by char code, so
    // "Zeta" sorts before "alpha"; sortedBy is stable for equal names.
    val sortedDevices = filteredUserDevices.sortedBy { it.deviceName ?: "" }

    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(6.dp)
        ) {
            // One lazy item is emitted per device, but odd-index items draw nothing, so each row
            // is produced by its even-index item. indexOf returns the first equal element's
            // position, so two equal entries would both get the earlier index.
            items(sortedDevices) { device ->
                val index = sortedDevices.indexOf(device)
                val appSource = StringConstants.appSource

                // In both named sources a last device at an even index has no partner and is
                // drawn alone at full width; at an odd index it was drawn beside the one before.
                // With 5 devices the rows are (0,1), (2,3) and then 4 alone.
                val isSingleItemRow = when (appSource) {
                    "CentriConnect" -> index == sortedDevices.size - 1 && index % 2 == 0
                    "MyPropane" -> index == sortedDevices.size - 1 && index % 2 == 0
                    else -> false
                }

                // These three row flags feed only the padding choice for sources other than the
                // two named ones.
                val isFirstRow = index in 0..0
                // The ranges differ per source: index 2 is a second-row item for CentriConnect,
                // and index 3 is one too for MyPropane.
                val isSecondRow = when (appSource) {
                    "CentriConnect" -> index in 1..2
                    "MyPropane" -> index in 1..3
                    else -> index in 1..1
                }
                // Upper bound Int.MAX_VALUE makes each range open-ended, covering every index from
                // its start.
                val isBottomRow = when (appSource) {
                    "CentriConnect" -> index in 3..Int.MAX_VALUE
                    "MyPropane" -> index in 4..Int.MAX_VALUE
                    else -> index in 2..Int.MAX_VALUE
                }

                // Every branch yields 2 dp of padding on all four sides; the last-item case and
                // the row flags do not change the result.
                val paddingModifier = when (appSource) {
                    "CentriConnect" -> {
                        when (index) {
                            sortedDevices.size - 1 -> Modifier.padding(2.dp)
                            else -> Modifier.padding(horizontal = 2.dp, vertical = 2.dp)
                        }
                    }
                    "MyPropane" -> {
                        when (index) {
                            sortedDevices.size - 1 -> Modifier.padding(2.dp)
                            else -> Modifier.padding(horizontal = 2.dp, vertical = 2.dp)
                        }
                    }
                    else -> {
                        when {
                            isFirstRow -> Modifier.padding(2.dp)
                            isSecondRow -> Modifier.padding(2.dp)
                            isBottomRow -> Modifier.padding(2.dp)
                            else -> Modifier.padding(2.dp)
                        }
                    }
                }

                // isSingle = true is passed only for a trailing unpaired item in the two named
                // sources; other sources reach the plain call further down instead.
                if (isSingleItemRow) {
                    DeviceButton(appState, device, isSingle = true, modifier = paddingModifier)
                } else {
                    val isEven = index % 2 == 0
                    // getOrNull returns null past the end, so an even last item has no partner and
                    // falls to the final else branch.
                    val nextDevice = sortedDevices.getOrNull(index + 1)

                    if (isEven && nextDevice != null) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {

                            // weight(1f) on both buttons splits the row width equally. The padding
                            // is applied before the weight, so each button keeps its 2 dp inset
                            // inside its half.
                            DeviceButton(appState, device, modifier = paddingModifier.weight(1f))
                            DeviceButton(appState, nextDevice, modifier = paddingModifier.weight(1f))
                        }
                    } else if (!isEven) {
                        // Odd items are already drawn beside the previous item
                    } else {
                        // Reached only for an even last item in other sources, since the named
                        // sources catch that case as isSingleItemRow; it is drawn without
                        // isSingle.
                        DeviceButton(appState, device, modifier = paddingModifier)
                    }
                }
            }


            item {
                // This leaves 90 dp below the last row, more than the 50 dp buttons plus 24 dp
                // padding, so the last row can be scrolled clear of the overlaid buttons.
                Spacer(modifier = Modifier.size(90.dp))
            }
        }


        // Declared after the LazyColumn inside the same Box, so the buttons draw on top of the
        // list at the bottom-right corner.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(24.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Bottom
            ) {
                // Unlike support and add, opening the map does not check noInternet first.
                MapButton(onClick = {
                    appState.fadeToWhiteAndNavigate(AppState.AppScreen.Map)
                })

                Spacer(modifier = Modifier.size(20.dp))

                // While offline, this sets the message before raising the dialog flag, so the
                // dialog has its text when it appears; navigation happens only when online.
                SupportButton(onClick = {
                    if (appState.noInternet) {
                        appState.refreshErrorMessage = "No internet connection. Please check your network and try again."
                        appState.showRefreshErrorDialog = true
                    } else {
                        appState.fadeToWhiteAndNavigate(AppState.AppScreen.Support)
                    }
                })

                Spacer(modifier = Modifier.size(20.dp))

                // Uses the same offline check as the support button and the empty view's add
                // circle.
                AddButton(onClick = {
                    if (appState.noInternet) {
                        appState.refreshErrorMessage = "No internet connection. Please check your network and try again."
                        appState.showRefreshErrorDialog = true
                    } else {
                        appState.fadeToWhiteAndNavigate(AppState.AppScreen.AddDevice)
                    }
                })
            }
        }

    }
}

/**
 * Shows an illustration and an add-device prompt when the filtered device list is empty.
 */
@Composable
fun EmptyDeviceView(appState: AppState, darkMode: Boolean) {

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        // Equal weights on this spacer and the last one split the free height, centring the image
        // and prompt vertically.
        Spacer(modifier = Modifier.weight(1f))
        // Padding comes between fillMaxWidth and aspectRatio. On a 400 dp wide screen, the 100 dp
        // insets leave a 200 by 200 dp image inside a 400 dp tall slot.
        Image(
            painter = painterResource(id = if (darkMode) R.drawable.image_no_device_dark else R.drawable.image_no_device),
            contentDescription = "No Device",
            modifier = Modifier
                .fillMaxWidth()
                .padding(100.dp)
                .aspectRatio(1f),
            contentScale = ContentScale.Fit
        )

        Spacer(modifier = Modifier.height(16.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // shadow comes before background so the shadow follows the circle. clickable comes
            // before padding(8.dp), so the whole 50 dp circle responds to taps.
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .shadow(8.dp, shape = CircleShape)
                    .background(MaterialTheme.colorScheme.primary, CircleShape)
                    .clickable {
                        if (appState.noInternet) {
                            appState.refreshErrorMessage = "No internet connection. Please check your network and try again."
                            appState.showRefreshErrorDialog = true
                        } else {
                            appState.fadeToWhiteAndNavigate(AppState.AppScreen.AddDevice)
                        }
                    }
                    .padding(8.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Add,
                    contentDescription = "Add Device",
                    modifier = Modifier.size(30.dp),
                    tint = MaterialTheme.colorScheme.background
                )
            }

            Spacer(modifier = Modifier.width(8.dp))

            Text(
                text = "Add a Tank Monitor",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
        }

        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * The background circle and the IconButton both match the 50 dp parent, so the button's touch area
 * is the whole circle. The caller's modifier is applied before the size.
 */
@Composable
fun MapButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(modifier = modifier.size(50.dp)) {
        // Background circle
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    color = MaterialTheme.colorScheme.primary,
                    shape = CircleShape
                )
        )

        // Transparent IconButton on top
        IconButton(
            onClick = onClick,
            modifier = Modifier.matchParentSize() // Match size of background
        ) {
            // vectorResource loads the drawable as an ImageVector, tinted white against the
            // primary-colour circle.
            Icon(
                imageVector = ImageVector.vectorResource(id = R.drawable.icon_map),
                contentDescription = "Map View",
                modifier = Modifier
                    .size(30.dp)
                    .align(Alignment.Center),
                tint = colorResource(id = R.color.white)
            )
        }
    }
}

/**
 * Uses the same stacked circle-and-IconButton layout as MapButton, with a larger 45 dp plus icon.
 */
@Composable
fun AddButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(modifier = modifier.size(50.dp)) {
        // Background circle
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    color = MaterialTheme.colorScheme.primary,
                    shape = CircleShape
                )
        )

        // Transparent IconButton on top
        IconButton(
            onClick = onClick,
            modifier = Modifier.matchParentSize() // Match size of background
        ) {
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = "Add Device",
                modifier = Modifier
                    .size(45.dp)
                    .align(Alignment.Center),
                tint = colorResource(id = R.color.white)
            )
        }
    }
}

/**
 * Loads its icon through painterResource rather than an ImageVector, drawn at 36 dp.
 */
@Composable
fun SupportButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(modifier = modifier.size(50.dp)) {
        // Background circle
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    color = MaterialTheme.colorScheme.primary,
                    shape = CircleShape
                )
        )

        // Transparent IconButton on top
        IconButton(
            onClick = onClick,
            modifier = Modifier.matchParentSize() // Match size of background
        ) {
            Icon(
                painter = painterResource(id = R.drawable.support_icon),
                contentDescription = "Support",
                modifier = Modifier
                    .size(36.dp)
                    .align(Alignment.Center),
                tint = colorResource(id = R.color.white)
            )
        }
    }
}

/**
 * Same layout as the other round buttons, but the icon is tinted with the background colour
 * instead of white.
 */
@Composable
fun ListButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(modifier = modifier.size(50.dp)) {
        // Background circle
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    color = MaterialTheme.colorScheme.primary,
                    shape = CircleShape
                )
        )

        // Transparent IconButton on top
        IconButton(
            onClick = onClick,
            modifier = Modifier.matchParentSize() // Match size of background
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.List,
                contentDescription = "Add Device",
                modifier = Modifier
                    .size(30.dp)
                    .align(Alignment.Center),
                tint = MaterialTheme.colorScheme.background
            )
        }
    }
}

@SuppressLint("ViewModelConstructorInComposable")
@Preview(showBackground = true)
@Composable
fun HomeViewPreview() {

    // Sets StringConstants.context from the preview's context before HomeView runs, since HomeView
    // reads StringConstants.appSource.
    StringConstants.context = LocalContext.current

    MainTheme(darkTheme = false) {
        // A new AppState built from AppDependencyRegistry drives the preview in light mode.
        HomeView(AppState(AppDependencyRegistry()), darkMode = false)
    }
}
