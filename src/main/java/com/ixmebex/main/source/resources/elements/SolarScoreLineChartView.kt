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
fun SolarScoreLineChartViewComposable(
    userDeviceData: UserDeviceData
) {
    // Recreated only when userDeviceData differs from the last one by equals; otherwise the same
    // chart object survives recomposition.
    val view = remember(key1 = userDeviceData) { SolarScoreLineChartView(userDeviceData = userDeviceData) }

    val dynamicTelemetryData = userDeviceData.dynamicTelemetryData
    val dynamicDataInterval = userDeviceData.dynamicDataInterval

    // A new key whenever the telemetry or its interval changes forces the chart to be rebuilt
    val uuid = remember(key1 = dynamicTelemetryData, key2 = dynamicDataInterval) { UUID.randomUUID() }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // A changed key disposes the previous content and its remembered state, then composes
        // buildComposable anew.
        key(uuid) {
            view.buildComposable()
        }
    }
}

@Preview(apiLevel = 34)
@Composable
fun SolarScoreLineChartViewPreview() = MainTheme(isDarkTheme = true){

}
