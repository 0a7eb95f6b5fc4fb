package com.ixmebex.main.source.resources.elements

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.ixmebex.main.MainTheme
import com.ixmebex.main.source.models.data_models.UserDeviceData
import java.util.UUID

@Composable
fun ConsumptionBarChartViewComposable(
    userDeviceData: UserDeviceData
) {
    // Rebuilt only when userDeviceData changes; otherwise the same chart object survives
    // recomposition.
    val resource = remember(userDeviceData) {
        ConsumptionBarChartView(
            userDeviceData = userDeviceData,
        )
    }

    val telemetryData = userDeviceData.dynamicTelemetryData
    val interval = userDeviceData.dynamicDataInterval

    // A new UUID whenever the telemetry data or interval changes makes key() drop the old chart
    // subtree and its remembered state, even though the resource is reused.
    val key = remember(telemetryData, interval) { UUID.randomUUID() }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Force new composition when key changes
        key(key) {
            resource.buildComposable()
        }
    }
}

@Preview(showBackground = true)
@Composable
fun ConsumptionBarChartViewPreview() {
    MainTheme(useDarkTheme = true) {}
}
