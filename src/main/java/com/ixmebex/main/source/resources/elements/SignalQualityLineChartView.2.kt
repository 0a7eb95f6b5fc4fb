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
fun SignalQualityLineChartViewComposable(
    userDeviceData: UserDeviceData
) {
    // The chart object is reused across recompositions and recreated only when a userDeviceData
    // not equal to the previous one arrives.
    val view = remember(key1 = userDeviceData) { SignalQualityLineChartView(userDeviceData = userDeviceData) }

    val dynamicTelemetryData = userDeviceData.dynamicTelemetryData
    val dynamicDataInterval = userDeviceData.dynamicDataInterval

    // A new key whenever the telemetry or its interval changes forces the chart to be rebuilt
    val uuid = remember(key1 = dynamicTelemetryData, key2 = dynamicDataInterval) { UUID.randomUUID() }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Changing the key discards all state remembered inside buildComposable, so the rebuilt
        // chart starts fresh.
        key(uuid) {
            view.buildComposable()
        }
    }
}

@Preview(apiLevel = 34)
@Composable
fun SignalQualityLineChartViewPreview() = MainTheme(isDarkTheme = true){

}
