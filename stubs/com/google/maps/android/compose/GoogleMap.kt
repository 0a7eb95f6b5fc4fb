// Stand-in for maps-compose's GoogleMap and Marker (com.google.maps.android.compose, not served): a plain map area
// (one solid colour, no tiles) centred on the camera's target, with each Marker drawn as a dot at its position
// (Web Mercator at the camera's zoom, 256 dp per world width at zoom 0) whose tap runs the marker's onClick.
package com.google.maps.android.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

class CameraPositionState(position: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f)) {
    var position by mutableStateOf(position)
}

/** The stand-in has no gestures: the settings are taken and kept. */
class MapUiSettings(val scrollGesturesEnabled: Boolean = true)

class MarkerState(position: LatLng = LatLng(0.0, 0.0)) {
    var position by mutableStateOf(position)
}

private class MapArea(val camera: CameraPosition, val width: Dp, val height: Dp)

private val LocalMapArea = staticCompositionLocalOf<MapArea?> { null }

@Composable
fun GoogleMap(
    modifier: Modifier = Modifier,
    cameraPositionState: CameraPositionState = remember { CameraPositionState() },
    uiSettings: MapUiSettings = MapUiSettings(),
    content: @Composable () -> Unit = {}
) {
    BoxWithConstraints(modifier.clipToBounds().background(Color(0xFFE5E3DF))) {
        CompositionLocalProvider(LocalMapArea provides MapArea(cameraPositionState.position, maxWidth, maxHeight), content)
    }
}

@Composable
fun Marker(state: MarkerState = remember { MarkerState() }, title: String? = null, onClick: (Marker) -> Boolean = { false }) {
    val area = LocalMapArea.current ?: return
    val scale = 256.0 * 2.0.pow(area.camera.zoom.toDouble())
    fun x(p: LatLng) = (p.longitude + 180) / 360 * scale
    fun y(p: LatLng) = (1 - ln(tan(PI / 4 + p.latitude * PI / 360)) / PI) / 2 * scale
    val dx = (x(state.position) - x(area.camera.target)).dp
    val dy = (y(state.position) - y(area.camera.target)).dp
    Box(
        Modifier.offset(area.width / 2 + dx - 12.dp, area.height / 2 + dy - 12.dp).size(24.dp)
            .background(Color.Red, CircleShape)
            .semantics { contentDescription = title ?: "" }
            .clickable { onClick(Marker(state.position, title)) }
    ) {}
}
