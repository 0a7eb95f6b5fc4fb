/*
 * Draws one device tile inside a padded, shadowed, rounded box and sends a tap to that device's
 * detail screen. The item is picked by index and cast to UserDeviceData, so every entry the caller
 * passes must be such a record. A null or any other type makes the cast throw. DeviceButton reuses
 * the same drawing by wrapping one device in a one-element list and drawing index 0.
 */
package com.ixmebex.main.source.views.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.elements.DeviceTileViewComposable

class HomeDeviceListItem(items: List<Any?>, state: AppState) {
    private val items = items
    private val appState = state
    @Composable
    operator fun invoke(lazyItem: LazyItemScope, index: Int) {
        val data = items[index] as UserDeviceData
        Box(
            Modifier
                .fillMaxWidth()
                .padding(12.dp)
                .shadow(12.dp, RoundedCornerShape(16.dp))
                .background(MaterialTheme.colorScheme.background, shape = RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            DeviceTileViewComposable(data, onClick = {
                if (data.deviceId != null) {
                    appState.navigateToDeviceDetail(deviceId = data.deviceId!!)
                }
            })
        }
    }
}

// One device tile on Home (HomeView); a single one takes the row's full width.
@Composable
fun LazyItemScope.DeviceButton(appState: AppState, device: UserDeviceData, isSingle: Boolean = false, modifier: Modifier = Modifier) {
    // The caller's modifier applies to the outer Box, and the tile fills that box's width.
    Box(modifier) { HomeDeviceListItem(listOf(device), appState)(this@DeviceButton, 0) }
}
