/*
 * Shows a device's signal-quality history as an MPAndroidChart line chart hosted inside Compose,
 * with a tooltip for the tapped point. SignalQualityLineChartViewComposable keeps one
 * SignalQualityLineChartView per UserDeviceData. It wraps buildComposable in a key that changes
 * with the telemetry list or interval, so the chart is built again from new data. buildComposable
 * picks a loading view, the chart, or an empty-state message. The chart plots each reading at its
 * list index, and both DateValueFormatter and the tooltip use that index to look the reading up
 * again. A selection listener on the chart writes Compose state, and that state drives the tooltip
 * overlay.
 */
package com.ixmebex.main.source.resources.elements

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.utilities.SignalQualityProvider
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.text.SimpleDateFormat
import java.util.Locale
import androidx.compose.runtime.key
import androidx.compose.ui.tooling.preview.Preview
import com.ixmebex.main.MainTheme
import java.util.UUID
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.ParsePosition

/**
 * Holds the device snapshot it was created with and reads isLoading, dynamicTelemetryData and
 * dynamicDataInterval from it each time buildComposable composes.
 */
class SignalQualityLineChartView(private val userDeviceData: UserDeviceData) {

    /**
     * A null telemetry list becomes empty, so the empty-state branch in buildComposable covers
     * both null and empty data.
     */
    private fun getLatestTelemetryData(): List<DeviceTelemetryEntryData> {
        return userDeviceData.dynamicTelemetryData ?: emptyList()
    }

    /**
     * Draws a fixed 220dp-high area whose content depends on loading state and whether any
     * telemetry exists.
     */
    @Composable
    fun buildComposable() {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .fillMaxWidth()
                .height(220.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Loading takes priority: while isLoading is true the loading view is shown even if
            // telemetry is already present.
            if (userDeviceData.isLoading) {
                Column (
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    BrandedLoadingView()
                }
            } else {
                Column (
                    modifier = Modifier.padding(0.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Both calls read the same property, so the list checked here is the one
                    // handed to the chart.
                    if(getLatestTelemetryData().isNotEmpty()) {
                        SignalQualityLineChart(
                            telemetryData = getLatestTelemetryData(),
                            modifier = Modifier.fillMaxSize(),
                            interval = userDeviceData.dynamicDataInterval
                        )
                    } else {
                        // Shown when there are no readings, with the two messages centred in the
                        // full chart area.
                        Column (
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text(
                                modifier = Modifier.padding(top = 2.dp),
                                text = "Tank Monitor Successfully Connected!",
                                style = Theme.Fonts.poppinsMediumSmall,
                                color = MaterialTheme.colorScheme.onSecondary,
                                textAlign = TextAlign.Center
                            )

                            Text(
                                modifier = Modifier.padding(top = 2.dp),
                                text = "It may take 2 to 3 days for your chart to populate.",
                                style = Theme.Fonts.poppinsRegularSmall,
                                color = MaterialTheme.colorScheme.onSecondary,
                                textAlign = TextAlign.Center
                            )
                        }
                    }

                }
            }
        }
    }

    /**
     * Builds the chart once inside AndroidView and overlays a tooltip above the chosen point. The
     * chart's listener and the tooltip share the remembered selection and offset state declared
     * below.
     */
    @Composable
    private fun SignalQualityLineChart(
        telemetryData: List<DeviceTelemetryEntryData>,
        modifier: Modifier = Modifier,
        interval: String
    ) {
        val lineColor = MaterialTheme.colorScheme.onSecondary.toArgb()
        val textColor = MaterialTheme.colorScheme.onSecondary.toArgb()
        // These values are written from the chart's selection callback; remember keeps them across
        // recompositions so the tooltip stays up until the selection changes.
        var selectedEntry by remember { mutableStateOf<Entry?>(null) }
        var showTooltip by remember { mutableStateOf(false) }
        var offsetX by remember { mutableStateOf(0.dp) }
        var offsetY by remember { mutableStateOf(0.dp) }

        val context = LocalContext.current

        // Converts the chart's pixel coordinates to dp. For example, a highlight at xPx 300 on a
        // density-2.5 screen becomes 120dp.
        val density = context.resources.displayMetrics.density

        // Filled in after the tooltip is laid out, so the first frame places it with a width of 0
        // and the next frame centres it.
        var tooltipWidth by remember { mutableStateOf(0.dp) }

        val redColor = colorResource(id = R.color.red).toArgb()
        val orangeColor = colorResource(id = R.color.orange).toArgb()
        val circleColor = colorResource(id = R.color.signal_strength_color).toArgb()

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // There is no update block and the factory runs only once per AndroidView, so
            // telemetryData, interval and the colours are captured at creation. Changed data
            // reaches the chart only when the caller's key forces a new AndroidView.
            AndroidView(
                modifier = modifier,
                factory = { context ->
                    LineChart(context).apply {
                        // Basic chart configuration
                        description.isEnabled = false

                        // The legend shows the single dataset label as a line sample, centred
                        // beneath the plot.
                        legend.isEnabled = true
                        legend.apply {
                            form = Legend.LegendForm.LINE
                            textSize = 10f
                            this.textColor = lineColor
                            horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                            verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
                            orientation = Legend.LegendOrientation.HORIZONTAL
                            formSize = 18f
                            xEntrySpace = 20f
                        }

                        // X-axis configuration
                        xAxis.apply {
                            position = XAxis.XAxisPosition.BOTTOM
                            // The formatter receives each label's x value, which is an entry
                            // index, and turns it back into that reading's timestamp.
                            valueFormatter = DateValueFormatter(telemetryData, interval)
                            // With a step of 1, labels fall only on whole x values, which are the
                            // positions where entries sit.
                            granularity = 1f
                            textSize = 10f
                            this.textColor = textColor
                            setDrawGridLines(false)
                            setDrawAxisLine(true)
                            // Keeps the first and last x labels inside the chart bounds instead of
                            // letting them be cut off at the edges.
                            setAvoidFirstLastClipping(true)
                        }

                        // Y-axis configuration
                        axisLeft.apply {
                            textSize = 10f
                            this.textColor = textColor
                            // Entries plot signalQualRSRP divided by 10, so -85 is drawn at -8.5.
                            // The minimum takes RSRP down to its floor of -140 dBm. A null reading
                            // is drawn as 0.
                            axisMinimum = -14f
                            // Under the divide-by-10 scaling, this top corresponds to a reading of
                            // 100.
                            axisMaximum = 10f
                        }

                        // Disable right axis
                        axisRight.isEnabled = false

                        // Convert data and configure dataset
                        val entries = telemetryData.mapIndexed { index, data ->
                            Entry(
                                index.toFloat(),
                                data.signalQualRSRP?.toFloat()?.div(10f) ?: 0f
                            )
                        }

                        // The line and the point circles use circleColor, while the red colour
                        // marks the circle holes and the highlight. Both highlight indicator lines
                        // are turned off, so a tap shows only the Compose tooltip.
                        val dataSet = LineDataSet(entries, "Signal Quality").apply {
                            color = circleColor
                            valueTextColor = textColor
                            setDrawCircles(true)
                            circleRadius = 4f
                            setCircleColor(circleColor)
                            setDrawValues(false)
                            lineWidth = 2f
                            mode = LineDataSet.Mode.LINEAR // This makes the line straight between points
                            setDrawHorizontalHighlightIndicator(false)
                            setDrawVerticalHighlightIndicator(false)
                            setDrawFilled(false) // No fill under the line
                            setDrawCircles(true) // Draw points
                            circleHoleRadius = 1f
                            circleHoleColor = redColor
                            isHighlightEnabled = true
                            highLightColor = redColor

                            setDrawHorizontalHighlightIndicator(false)
                            setDrawVerticalHighlightIndicator(false)
                        }

                        // Create and set data
                        val lineData = LineData(dataSet)
                        // The data must be set before invalidate below so that the first draw has
                        // entries to plot.
                        data = lineData

                        // Additional chart settings
                        setTouchEnabled(true)
                        // Dragging and pinch zoom are enabled. Highlight pixel positions are
                        // reported in the chart's current zoomed view at the moment of the tap.
                        isDragEnabled = true
                        setScaleEnabled(true)
                        setPinchZoom(true)

                        // Refresh
                        invalidate()

                        // Bridges the View callback into Compose: writing these state values
                        // triggers recomposition, which shows, moves or hides the tooltip.
                        setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                            override fun onValueSelected(entry: Entry?, h: Highlight?) {
                                selectedEntry = entry
                                showTooltip = true
                                // A missing highlight falls back to 0, which pins the tooltip's
                                // anchor to the chart's top-left corner.
                                offsetX = ((h?.xPx ?: 0f) / density).dp
                                offsetY = ((h?.yPx ?: 0f) / density).dp
                            }

                            // Called when a tap selects no entry; clearing selectedEntry and
                            // showTooltip removes the tooltip on the next recomposition.
                            override fun onNothingSelected() {
                                selectedEntry = null
                                showTooltip = false
                                offsetX = 0.dp
                                offsetY = 0.dp
                            }
                        })
                    }
                }
            )

            // The tooltip is a later child of the same Box, so it is drawn on top of the chart
            // view.
            if (showTooltip && selectedEntry != null) {
                val entry = selectedEntry!!
                // entry.x is the index given in mapIndexed, so it selects the same reading the
                // point was plotted from.
                val item = telemetryData[entry.x.toInt()]

                // The tooltip is based on signalQualLTE, not the plotted RSRP, and a null value is
                // read as 0. The result is multiplied by 100 for display, so 0.73 shows as "73%".
                val signalStrengthPercent = SignalQualityProvider.getSignalStrengthPercent((item.signalQualLTE ?: 0f).toFloat())
                val signalStrength = signalStrengthPercent * 100f
                val signalText = SignalQualityProvider.getSignalStatusString(signalStrengthPercent)
                val signalIcon = SignalQualityProvider.getSignalIcon(signalStrengthPercent)

                val outerBorderWidth = 1.dp
                val paddingValue = 4.dp
                val cornerRadius = 8.dp

                // Centres the tooltip horizontally on the tapped point and raises it 100dp above
                // it. For example, a tap at 120dp with an 80dp-wide tooltip gives x = 80dp. The
                // size is read before the offset is applied, so it is the tooltip's own width.
                Box(
                    modifier = Modifier.wrapContentSize().onGloballyPositioned { coordinates ->
                        tooltipWidth = (coordinates.size.width / density).dp
                    }.offset(
                        x = offsetX - (tooltipWidth / 2),
                        y = offsetY - 100.dp
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier
                            .shadow(elevation = cornerRadius, shape = RoundedCornerShape(cornerRadius))
                            .background(MaterialTheme.colorScheme.background, shape = RoundedCornerShape(cornerRadius))
                            .border(outerBorderWidth, MaterialTheme.colorScheme.primary, RoundedCornerShape(cornerRadius))
                            .padding(paddingValue),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The icon, the percentage and the status text share the signal colour,
                        // while the date uses onSecondary.
                        val primaryColor = colorResource(id = R.color.signal_strength_color)

                        // Signal Strength with Icon
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                painter = painterResource(id = signalIcon),
                                contentDescription = "Signal Strength",
                                modifier = Modifier.size(18.dp),
                                tint = primaryColor
                            )
                            Spacer(modifier = Modifier.width(paddingValue))
                            // String.format uses the default locale, and "%.0f" rounds the
                            // percentage to a whole number.
                            Text(
                                text = "${
                                    String.format("%.0f", signalStrength)
                                }%",
                                style = Theme.Fonts.poppinsBoldExtraSmall,
                                color = primaryColor
                            )
                        }

                        Text(
                            modifier = Modifier.padding(horizontal = paddingValue),
                            text = signalText,
                            style = Theme.Fonts.poppinsRegularExtraSmall,
                            color = primaryColor,
                        )

                        // The timestamp is read with the same pattern DateValueFormatter uses and
                        // shown as month/day, e.g. "3/7".
                        val signalStrengthDataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                        val signalStrengthDisplayFormat = SimpleDateFormat("M/d", Locale.getDefault())
                        val date = signalStrengthDataFormat.parse(item.timestamp)
                        Text(
                            modifier = Modifier.padding(horizontal = paddingValue),
                            text = if (date != null) signalStrengthDisplayFormat.format(date) else "N/A",
                            style = Theme.Fonts.poppinsRegularExtraSmall,
                            color = MaterialTheme.colorScheme.onSecondary,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Entry point for callers: it reuses a view object and rebuilds the chart subtree whenever the
 * data it depends on changes.
 */
@Composable
fun SignalQualityLineChartViewComposable(
    userDeviceData: UserDeviceData
) {
    // remember compares the key with equals, so a UserDeviceData that is not equal to the previous
    // one gets a new view object.
    val view = remember(key1 = userDeviceData) { SignalQualityLineChartView(userDeviceData = userDeviceData) }

    val dynamicTelemetryData = userDeviceData.dynamicTelemetryData
    val dynamicDataInterval = userDeviceData.dynamicDataInterval

    // A new key whenever the telemetry or its interval changes forces the chart to be rebuilt
    val uuid = remember(key1 = dynamicTelemetryData, key2 = dynamicDataInterval) { UUID.randomUUID() }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // A new uuid discards the old subtree, including the AndroidView and its remembered
        // tooltip state, so the chart factory runs again with the current list and interval.
        key(uuid) {
            view.buildComposable()
        }
    }
}

@Preview(apiLevel = 34)
@Composable
fun SignalQualityLineChartViewPreview() = MainTheme(darkTheme = true){

}

/**
 * Labels the x axis of a chart whose entry x is the index into telemetryData: the reading's time for
 * an hourly interval ("3PM"), its month for a monthly one ("Mar"), else its day ("3/7"). An index
 * outside the list, or a timestamp that isn't "yyyy-MM-dd HH:mm:ss.SSS", gets no label.
 */
class DateValueFormatter(
    private val telemetryData: List<DeviceTelemetryEntryData>,
    private val interval: String
) : ValueFormatter() {
    /**
     * This pattern must match the stored timestamps, or every label comes out empty.
     */
    private val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    /**
     * The pattern is fixed at construction, so one formatter serves only the interval it was built
     * with; any value other than "hourly" or "monthly" falls back to day labels.
     */
    private val labelFormat = SimpleDateFormat(
        when (interval) {
            "hourly" -> "ha"
            "monthly" -> "MMM"
            else -> "M/d"
        },
        Locale.getDefault()
    )

    /**
     * The ParsePosition overload returns null instead of throwing when the text doesn't match,
     * which is what lets a bad timestamp yield an empty label. value.toInt() truncates, so 2.9
     * reads index 2.
     */
    override fun getFormattedValue(value: Float): String {
        val timestamp = telemetryData.getOrNull(value.toInt())?.timestamp ?: return ""
        val date = inputFormat.parse(timestamp, ParsePosition(0)) ?: return ""
        return labelFormat.format(date)
    }
}
