/*
 * Draws a fixed-height Compose panel that shows a device's consumption history as a filled
 * MPAndroidChart line chart, with a tap-driven tooltip for the chosen point. The wrapper
 * composable makes a ConsumptionBarChartView for the device data and calls buildComposable. That
 * method chooses between a loading view, the chart and a waiting message. The chart is a LineChart
 * built once by consumptionBarChartFactory, whose selection listener writes shared MutableState
 * values. The tooltip in ConsumptionBarChart reads those values, while
 * consumptionBarChartPositionListener feeds back the tooltip's measured width so it can be centred
 * over the tapped point.
 */
package com.ixmebex.main.source.resources.elements

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.ixmebex.main.source.models.data_models.DeviceTelemetryEntryData
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.utilities.FuelTypeProvider
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView
import com.github.mikephil.charting.data.Entry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.compose.runtime.key
import androidx.compose.ui.tooling.preview.Preview
import com.ixmebex.main.MainTheme
import java.util.UUID
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/**
 * A view containing the bar chart for consumption value tracking.
 */
class ConsumptionBarChartView(private val userDeviceData: UserDeviceData) {

    /**
     * These getters read userDeviceData on every access, so they follow whatever the held object
     * currently contains. A null telemetry list becomes empty, which sends buildComposable to the
     * waiting message rather than the chart.
     */
    private val latestTelemetryData: List<DeviceTelemetryEntryData>
        get() = userDeviceData.dynamicTelemetryData ?: emptyList()
    /**
     * A null unit becomes an empty string, and ConsumptionBarChart then labels values in "gal",
     * since only "Liters" maps to "L".
     */
    private val units: String
        get() = userDeviceData.tankSizeUnit ?: ""

    /**
     * A null fuel type falls back to "Propane", which then picks the line colour through
     * FuelTypeProvider.
     */
    private val fuelName: String
        get() = userDeviceData.fuelType ?: "Propane"

    /**
     * Picks one of three states inside a 220dp box: the loading view while isLoading is set, the
     * chart when there are more than two entries, and otherwise the connection and waiting
     * message.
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
            if (userDeviceData.isLoading) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    BrandedLoadingView()
                }
            } else {
                Column(modifier = Modifier.padding(0.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                    // Zero, one or two entries, including a null list, show the text below instead
                    // of a chart.
                    if (latestTelemetryData.size > 2) {
                        ConsumptionBarChart(
                            list = latestTelemetryData,
                            fuelName = fuelName,
                            modifier = Modifier.fillMaxSize(),
                            interval = userDeviceData.dynamicDataInterval,
                            units = units
                        )
                    } else {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = "Tank Monitor Successfully Connected!",
                                modifier = Modifier.padding(top = 2.dp),
                                color = MaterialTheme.colorScheme.onSecondary,
                                textAlign = TextAlign.Center,
                                style = Theme.Fonts.poppinsMediumSmall
                            )
                            Text(
                                text = "It may take 2 to 3 days for your chart to populate. If your device has been active for more than 3 days, or use a longer time period in chart settings.",
                                modifier = Modifier.padding(top = 2.dp),
                                color = MaterialTheme.colorScheme.onSecondary,
                                textAlign = TextAlign.Center,
                                style = Theme.Fonts.poppinsRegularSmall
                            )
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun ConsumptionBarChart(
        list: List<DeviceTelemetryEntryData>,
        fuelName: String,
        modifier: Modifier = Modifier,
        interval: String,
        units: String
    ) {
        // Both colours come from onSecondary, so the axis labels and the x-axis labels share one
        // colour.
        val textColorOnSecondaryARGB = MaterialTheme.colorScheme.onSecondary.toArgb()
        val graphLabelsOnSecondaryARGB = MaterialTheme.colorScheme.onSecondary.toArgb()

        // These states are written by the chart's selection listener inside the factory and read
        // here, so each tap recomposes the tooltip.
        val selectedEntry = remember { mutableStateOf<Entry?>(null) }
        val tooltipVisible = remember { mutableStateOf(false) }

        val tooltipOffsetX = remember { mutableStateOf(0.dp) }
        val tooltipOffsetY = remember { mutableStateOf(0.dp) }

        val context = LocalContext.current
        // Pixels divided by this density give dp; the listener and the position callback both
        // depend on it to convert chart pixel positions.
        val density = context.resources.displayMetrics.density
        val tooltipWidth = remember { mutableStateOf(0.dp) }

        // Any unit other than exactly "Liters", including the empty default, is shown as "gal".
        val unitType = if (units == "Liters") "L" else "gal"
        val fuelColor = FuelTypeProvider.getFuelColor(fuelName)
        val lineColorARGB = colorResource(fuelColor).toArgb()

        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // AndroidView runs the factory once when this node is created and no update block is
            // given, so the list and interval are fixed into the chart at creation.
            // ConsumptionBarChartViewComposable forces a new node when they change.
            AndroidView(
                factory = consumptionBarChartFactory(
                    list,
                    interval,
                    lineColorARGB,
                    textColorOnSecondaryARGB,
                    graphLabelsOnSecondaryARGB,
                    tooltipVisible,
                    density,
                    selectedEntry,
                    tooltipOffsetX,
                    tooltipOffsetY
                ),
                modifier = modifier
            )
            // The tooltip appears only when an entry is selected and tooltipVisible is true;
            // onNothingSelected only clears the flag, so the last entry stays stored.
            selectedEntry.value?.let { entry ->
                if (tooltipVisible.value) {
                    // Entry x values are list indices set in the factory, so the x value indexes
                    // straight back into the same list.
                    val entryIndex = entry.x.toInt()
                    val entryData = list[entryIndex]
                    // A null consumption is plotted as 0 by the factory, but no tooltip is shown
                    // for it.
                    if (entryData.consumption != null) {

                        // The listener records the tooltip's measured width, and the offset
                        // subtracts half of it to centre the box on the tapped x. The box is
                        // placed 100dp above the point. The width starts at 0dp, so the first
                        // layout is offset by the full x until the recorded width triggers a
                        // recomposition.
                        val positionListener = remember(tooltipWidth, density) { consumptionBarChartPositionListener(density, tooltipWidth) }
                        // Box for positioning the tooltip
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .onGloballyPositioned(positionListener)
                                .offset(
                                    x = tooltipOffsetX.value - (tooltipWidth.value / 2),
                                    y = tooltipOffsetY.value - 100.dp
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                modifier = Modifier
                                    .padding(0.dp)
                                    .shadow(8.dp, RoundedCornerShape(8.dp))
                                    .background(MaterialTheme.colorScheme.background, RoundedCornerShape(8.dp))
                                    .border(1.dp,
                                        colorResource(com.ixmebex.main.R.color.primary_color),
                                        RoundedCornerShape(8.dp)
                                    ),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                val rounded =
                                    try{
                                        // Negates the stored consumption, which is negative for
                                        // use, and rounds to a whole number. For example, -2.5
                                        // becomes 2.5001 and prints "3", and -3.4 prints "3". A
                                        // formatting exception shows "N/A".
                                        val roundedNum = String.format("%."+ 0 + "f", -1 * (entryData.consumption ?: 0.0) + 0.0001)
                                        "$roundedNum $unitType"
                                } catch (e: Exception) {
                                    "N/A"
                                }
                                Text(
                                    text = rounded, // Display value
                                    modifier = Modifier.padding(horizontal = 4.dp),
                                    color = colorResource(com.ixmebex.main.R.color.primary_color),
                                    style = Theme.Fonts.poppinsBoldSmall
                                )

                                // Timestamps are expected in this pattern. The two formats below
                                // render, for example, a month/day like "3/7" and an hour with
                                // AM/PM marker like "4PM" in an English locale.
                                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                                val dateFormat = SimpleDateFormat("M/d", Locale.getDefault())
                                val timeFormat = SimpleDateFormat("ha", Locale.getDefault())
                                val date: Date? = sdf.parse(entryData.timestamp)

                                // If parse returns null, both lines show "N/A".
                                val formattedDate = if(date != null) dateFormat.format(date) else "N/A"
                                val formattedTime = if(date != null) timeFormat.format(date) else "N/A"

                                Text(
                                    text = formattedDate, // Display date
                                    modifier = Modifier.padding(horizontal = 4.dp),
                                    color = MaterialTheme.colorScheme.onSecondary, // Secondary color
                                    style = Theme.Fonts.poppinsRegularSmall
                                )
                                Text(
                                    text = formattedTime, // Display hour
                                    modifier = Modifier.padding(horizontal = 4.dp),
                                    color = MaterialTheme.colorScheme.onSecondary, // Secondary color
                                    style = Theme.Fonts.poppinsRegularSmall
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun ConsumptionBarChartViewComposable(
    userDeviceData: UserDeviceData
) {
    // A new view object is made only when userDeviceData changes by equality.
    val resource = remember(userDeviceData) {
        ConsumptionBarChartView(
            userDeviceData = userDeviceData,
        )
    }

    val telemetryData = userDeviceData.dynamicTelemetryData
    val interval = userDeviceData.dynamicDataInterval

    // A fresh random key is made whenever the telemetry list or interval changes. The key block
    // below then discards and rebuilds the subtree, so AndroidView runs its factory again with the
    // new data.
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
    MainTheme(darkTheme = true) {}
}

/**
 * Builds the consumption chart: one filled line of the use per entry (consumption is negative for
 * use, so it is negated; a missing reading is 0) at x = list index, labelled per interval. A tap
 * stores the entry and its position in dp (tooltipOffsetX is the x) and shows the tooltip.
 */
fun consumptionBarChartFactory(
    list: List<DeviceTelemetryEntryData>,
    interval: String,
    lineColorARGB: Int,
    textColorARGB: Int,
    graphLabelsARGB: Int,
    tooltipVisible: MutableState<Boolean>,
    density: Float,
    selectedEntry: MutableState<Entry?>,
    tooltipOffsetX: MutableState<Dp>,
    tooltipOffsetY: MutableState<Dp>
): (Context) -> LineChart = { context ->
    LineChart(context).apply {
        // The x value is the list index and the y value is the negated consumption, so usage plots
        // as positive. A missing reading plots as 0.
        val entries = list.mapIndexed { index, data ->
            Entry(index.toFloat(), -(data.consumption ?: 0.0).toFloat())
        }
        // The interval string is the data set label, though the legend is disabled below so it is
        // not drawn.
        data = LineData(LineDataSet(entries, interval).apply {
            color = lineColorARGB
            highLightColor = lineColorARGB
            // Only the filled line is drawn: no point circles and no value text, so the tooltip is
            // the sole way to read a value.
            setDrawCircles(false)
            setDrawValues(false)
            setDrawFilled(true)
            fillColor = lineColorARGB
        })
        description.isEnabled = false
        legend.isEnabled = false
        axisRight.isEnabled = false
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // The formatter receives the same list and interval to turn index positions into axis
        // labels.
        xAxis.valueFormatter = DateValueFormatter(list, interval)
        // A granularity of 1 keeps axis labels on whole indices, so each label corresponds to one
        // list entry.
        xAxis.granularity = 1f
        xAxis.textColor = graphLabelsARGB
        axisLeft.textColor = textColorARGB
        setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                selectedEntry.value = e
                // Converts the highlight's pixel position to dp for the Compose offset. For
                // example, xPx 300 at density 2.0 gives 150.dp. A null highlight puts the tooltip
                // at 0.
                tooltipOffsetX.value = ((h?.xPx ?: 0f) / density).dp
                tooltipOffsetY.value = ((h?.yPx ?: 0f) / density).dp
                // The tooltip is shown only when an actual entry was selected.
                tooltipVisible.value = e != null
            }

            override fun onNothingSelected() {
                // Hides the tooltip but leaves selectedEntry and the offsets as they were.
                tooltipVisible.value = false
            }
        })
    }
}

/** Records the tooltip's measured width in dp, so the tooltip can be centred on the point. */
fun consumptionBarChartPositionListener(density: Float, tooltipWidth: MutableState<Dp>): (LayoutCoordinates) -> Unit =
    { coordinates -> tooltipWidth.value = (coordinates.size.width / density).dp }
