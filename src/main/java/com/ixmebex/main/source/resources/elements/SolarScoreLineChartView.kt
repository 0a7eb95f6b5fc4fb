/*
 * Renders a 220 dp card that plots solar score and battery level across a device's telemetry
 * history, using an MPAndroidChart LineChart hosted in Compose through AndroidView. The top-level
 * composable keeps one SolarScoreLineChartView per UserDeviceData. It rebuilds that view's content
 * under a fresh key whenever the telemetry list or its interval changes. The view class chooses
 * between a loading indicator, a placeholder message and the chart. Inside the chart, a
 * value-selected listener writes the touched entry and its pixel position into Compose state, and
 * that state drives a popup showing the selected row's battery and solar percentages, status text
 * and day.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.ixmebex.main.R
import com.ixmebex.main.source.models.data_models.DeviceTelemetryEntryData
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.utilities.BatteryLevelProvider
import com.ixmebex.main.source.utilities.SolarScoreProvider
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Takes the device data and hands all drawing to SolarScoreLineChartView; the key block below is
 * what lets new telemetry reach a chart that has already been built.
 */
@Composable
fun SolarScoreLineChartViewComposable(
    userDeviceData: UserDeviceData
) {
    // Remembered by userDeviceData, so a UserDeviceData that is not equal to the previous one gets
    // a new view instance, while recompositions with an equal object reuse the same instance.
    val view = remember(key1 = userDeviceData) { SolarScoreLineChartView(userDeviceData = userDeviceData) }

    // Both values are read here only to key the UUID below; the view reads its own copy of
    // userDeviceData.
    val dynamicTelemetryData = userDeviceData.dynamicTelemetryData
    val dynamicDataInterval = userDeviceData.dynamicDataInterval

    // A new key whenever the telemetry or its interval changes forces the chart to be rebuilt
    val uuid = remember(key1 = dynamicTelemetryData, key2 = dynamicDataInterval) { UUID.randomUUID() }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // A new UUID discards the previous content subtree, including the AndroidView, so its
        // factory runs again and builds a LineChart from the current list. The AndroidView has no
        // update block, so without this key the chart would keep the entries it was created with.
        key(uuid) {
            view.buildComposable()
        }
    }
}

@Preview(apiLevel = 34)
@Composable
fun SolarScoreLineChartViewPreview() = MainTheme(darkTheme = true){

}

/**
 * Wraps one UserDeviceData snapshot and reads everything from the constructor value, so changed
 * data arrives only through a new instance or a new key in the caller.
 */
class SolarScoreLineChartView(private val userDeviceData: UserDeviceData) {

    /**
     * A null telemetry list is treated as empty, which sends buildComposable to the placeholder
     * branch.
     */
    private fun getLatestTelemetryData(): List<DeviceTelemetryEntryData> = userDeviceData.dynamicTelemetryData ?: emptyList()

    @Composable
    fun buildComposable() {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .fillMaxWidth()
                .height(220.dp),
        ) {
            // Loading takes precedence: while isLoading is true the chart is not shown, even if
            // telemetry is present.
            if (userDeviceData.isLoading) {
                Column {
                    BrandedLoadingView()
                }
            } else {
                Column(
                    modifier = Modifier.padding(0.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The chart branch is reached only with at least one entry, so list.lastOrNull
                    // in SolarScoreLineChart is non-null on this path.
                    if (getLatestTelemetryData().isNotEmpty()) {
                        SolarScoreLineChart(
                            getLatestTelemetryData(),
                            Modifier.fillMaxSize(),
                            interval = userDeviceData.dynamicDataInterval,
                        )
                    } else {
                        // Placeholder shown when loading has finished but no telemetry entries
                        // exist yet.
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center,
                        ) {
                            Text(
                                text = "Tank Monitor Successfully Connected!",
                                modifier = Modifier.padding(top = 2.dp),
                                color = MaterialTheme.colorScheme.onSecondary,
                                textAlign = TextAlign.Center,
                                style = Theme.Fonts.poppinsMediumSmall,
                            )
                            Text(
                                text = "It may take 2 to 3 days for your chart to populate.",
                                modifier = Modifier.padding(top = 2.dp),
                                color = MaterialTheme.colorScheme.onSecondary,
                                textAlign = TextAlign.Center,
                                style = Theme.Fonts.poppinsRegularSmall,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws both series, then overlays the selection popup in the same Box; the popup is offset
     * from the Box's top-left corner using positions reported by the chart's highlight.
     */
    @Composable
    private fun SolarScoreLineChart(
        list: List<DeviceTelemetryEntryData>,
        modifier: Modifier = Modifier,
        interval: String,
    ) {
        // Capture theme colors here (Composable context)
        val baseColor = MaterialTheme.colorScheme.onSecondary.toArgb()
        val primaryColor = MaterialTheme.colorScheme.primary.toArgb()
        val onSecondaryColor = MaterialTheme.colorScheme.onSecondary.toArgb()

        // These state holders are written by the chart listener, which runs outside composition,
        // and read by the popup branch below, so a tap on the chart recomposes the popup.
        val selectedEntry = remember { mutableStateOf<Entry?>(null) }
        val isMarkerVisible = remember { mutableStateOf(false) }
        val markerX = remember { mutableStateOf(0.dp) }
        val markerY = remember { mutableStateOf(0.dp) }
        // Pixels per dp, used to turn the highlight's pixel coordinates and the popup's measured
        // width into dp; at density 2.0 a highlight at xPx 300 becomes 150.dp.
        val density = LocalContext.current.resources.displayMetrics.density
        val popupSize = remember { mutableStateOf(0.dp) } // Track popup size for centering

        // Only the newest entry decides the line colours; a missing voltage is passed to the
        // providers as 0f.
        val latestData = list.lastOrNull()
        val latestSolarPercent = latestData?.let { SolarScoreProvider.getSolarScorePercent(it.solarVolts?.toFloat() ?: 0f) } ?: 0f
        val latestBatteryPercent = latestData?.let { BatteryLevelProvider.getBatteryPercent(it.batteryVolts?.toFloat() ?: 0f) } ?: 0f

        val red = colorResource(id = R.color.red).toArgb()
        val orange = colorResource(id = R.color.orange).toArgb()
        // The providers return colour resource ids, which colorResource resolves to ARGB ints for
        // the View-based chart. Each line gets one colour for its whole length, taken from the
        // latest reading rather than from each point.
        val solarColor = SolarScoreProvider.getSolarColor(latestSolarPercent)
        val batteryColor = BatteryLevelProvider.getBatteryColor(latestBatteryPercent)
        val solarTextColor = colorResource(id = solarColor).toArgb()
        val batteryTextColor = colorResource(id = batteryColor).toArgb()

        Box(modifier = Modifier.fillMaxSize()) {
            AndroidView(
                factory = { context ->
                    LineChart(context).apply {
                        // Entry x values are indices into the telemetry list
                        val solarEntries = list.mapIndexed { index, entryData ->
                            Entry(index.toFloat(), SolarScoreProvider.getSolarScorePercent(entryData.solarVolts?.toFloat() ?: 0f) * 100)
                        }
                        // The y value is the provider's result times 100, matching the percent
                        // text in the popup, so a result of 0.75 plots at 75. Solar and battery
                        // points share the same x index, so a highlight at one x refers to the
                        // same telemetry row.
                        val batteryEntries = list.mapIndexed { index, entryData ->
                            Entry(index.toFloat(), BatteryLevelProvider.getBatteryPercent(entryData.batteryVolts?.toFloat() ?: 0f) * 100)
                        }
                        // Values and circles are not drawn, so the line stays plain; the highlight
                        // line uses the theme primary colour.
                        val solarDataSet = LineDataSet(solarEntries, "Solar Score").apply {
                            color = solarTextColor
                            lineWidth = 2f
                            setDrawCircles(false)
                            setDrawValues(false)
                            highLightColor = primaryColor
                        }
                        val batteryDataSet = LineDataSet(batteryEntries, "Battery").apply {
                            color = batteryTextColor
                            lineWidth = 2f
                            setDrawCircles(false)
                            setDrawValues(false)
                            highLightColor = primaryColor
                        }
                        // Assigning data inside the factory is the only point where entries enter
                        // the chart.
                        data = LineData(solarDataSet, batteryDataSet)
                        description.isEnabled = false
                        legend.textColor = baseColor
                        xAxis.textColor = onSecondaryColor
                        axisLeft.textColor = onSecondaryColor
                        // Only the left axis shows values; the right axis is hidden.
                        axisRight.isEnabled = false

                        setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                            override fun onValueSelected(e: Entry?, h: Highlight?) {
                                selectedEntry.value = e
                                isMarkerVisible.value = e != null
                                // When no Highlight is supplied, the popup stays at its previous
                                // position.
                                if (h != null) {
                                    markerX.value = (h.xPx / density).dp
                                    markerY.value = (h.yPx / density).dp
                                }
                            }

                            // Hides the popup but leaves selectedEntry set; visibility alone gates
                            // the overlay.
                            override fun onNothingSelected() {
                                isMarkerVisible.value = false
                            }
                        })
                    }
                },
                modifier = modifier,
            )

            // Display picker if active
            if (isMarkerVisible.value && selectedEntry.value != null) {
                // The null check in the condition above covers the !!. entry.x was built from a
                // list index, so toInt maps it back to the telemetry row it was plotted from.
                val entry = selectedEntry.value!!
                val data = list[entry.x.toInt()]
                // Percentages are recomputed from the raw voltages of that row instead of being
                // read from entry.y, so the colours, icons and status string follow the selected
                // point rather than the latest one.
                val solarPercent = SolarScoreProvider.getSolarScorePercent(data.solarVolts?.toFloat() ?: 0f)
                val batteryPercent = BatteryLevelProvider.getBatteryPercent(data.batteryVolts?.toFloat() ?: 0f)

                val solarDisplay = solarPercent * 100
                val batteryDisplay = batteryPercent * 100

                val solarColorPicker = SolarScoreProvider.getSolarColor(solarPercent)
                val batteryColorPicker = BatteryLevelProvider.getBatteryColor(batteryPercent)

                val solarIcon = SolarScoreProvider.getSolarIcon(solarPercent)
                val batteryIcon = BatteryLevelProvider.getBatteryIcon(batteryPercent)

                val solarLabel = SolarScoreProvider.getSolarStatusString(solarPercent)

                // onGloballyPositioned stores the popup's measured width in dp, and offset
                // subtracts half of it from markerX to centre the popup on the touch. It also
                // lifts the popup 100 dp above the touch point; with markerX 150.dp and a width of
                // 60.dp, the left edge lands at 120.dp. Before the first measurement popupSize is
                // 0.dp, so the popup starts left-aligned to the touch until recomposition moves
                // it.
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .onGloballyPositioned(
                            remember(popupSize, density) {
                                { coordinates ->
                                    popupSize.value = (coordinates.size.width / density).dp
                                }
                            },
                        )
                        .offset(x = markerX.value - (popupSize.value / 2), y = markerY.value - 100.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        modifier = Modifier
                            .shadow(8.dp, RoundedCornerShape(8.dp))
                            .background(MaterialTheme.colorScheme.background, RoundedCornerShape(8.dp))
                            .border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))
                            .padding(4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                            // Battery row first, solar row second; each is tinted with the colour
                            // resource the providers pick for the selected percentages.
                            Icon(
                                painter = painterResource(id = batteryIcon),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(18.dp)
                                    .rotate(180f),
                                tint = colorResource(id = batteryColorPicker),
                            )
                            Spacer(Modifier.width(4.dp))
                            Text(
                                text = String.format("%.0f", batteryDisplay) + "%",
                                color = colorResource(id = batteryColorPicker),
                                style = Theme.Fonts.poppinsBoldExtraSmall,
                            )
                        }

                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                            Icon(
                                painter = painterResource(id = solarIcon),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = colorResource(id = solarColorPicker),
                            )
                            Spacer(Modifier.width(4.dp))
                            Text(
                                text = String.format("%.0f", solarDisplay) + "%",
                                color = colorResource(id = solarColorPicker),
                                style = Theme.Fonts.poppinsBoldExtraSmall,
                            )
                        }

                        Text(
                            text = solarLabel,
                            modifier = Modifier.padding(horizontal = 4.dp),
                            color = colorResource(id = solarColorPicker),
                            style = Theme.Fonts.poppinsRegularExtraSmall,
                        )

                        // Timestamps are expected as year-month-day with hours, minutes, seconds
                        // and milliseconds, and the popup shows only month and day without leading
                        // zeros; a null parse result shows N/A.
                        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                        val outputFormat = SimpleDateFormat("M/d", Locale.getDefault())
                        val date = inputFormat.parse(data.timestamp)
                        val datePortion = date?.let { outputFormat.format(it) } ?: "N/A"

                        Text(
                            text = datePortion,
                            modifier = Modifier.padding(horizontal = 4.dp),
                            color = MaterialTheme.colorScheme.onSecondary,
                            style = Theme.Fonts.poppinsRegularExtraSmall,
                        )
                    }
                }
            }
        }
    }
}
