/*
 * Shows one monitored tank as a clickable card. DeviceTileViewComposable wraps a DeviceTileView,
 * built from the device data and the current Context, in a clickable Box. DeviceTileView keeps no
 * mutable state; each display value is a getter recomputed from userDeviceData on every read.
 * buildComposable shows a loading view while loading. Otherwise it shows name and level, address,
 * status and fuel, then either an MPAndroidChart line chart of recent readings or a waiting
 * message.
 */
package com.ixmebex.main.source.resources.elements

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.ixmebex.main.MainTheme
import com.ixmebex.main.source.models.data_models.UserDeviceData
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.ixmebex.main.R
import com.ixmebex.main.source.models.data_models.DeviceTelemetryEntryData
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.utilities.FuelTypeProvider
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import java.text.SimpleDateFormat
import java.util.Locale

@Composable
fun DeviceTileViewComposable(
    userDeviceData: UserDeviceData,
    onClick: () -> Unit,
) {
    val context = LocalContext.current
    // A new DeviceTileView is built each time this body runs. That costs nothing in state, because
    // the wrapper only derives values from userDeviceData.
    val resource = DeviceTileView(
        userDeviceData = userDeviceData,
        context = context,
    )

    // Create the components and buttons from the resource
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The click target is the whole tile, including the chart area.
                onClick.invoke()
            }
        ,
        contentAlignment = Alignment.TopStart,
    ) {
        resource.buildComposable()
    }
}

@Preview(showBackground = true)
@Composable
fun DeviceTileViewPreview() {
    MainTheme(
        darkTheme = false,
    ) {
    }
}

/**
 * Every property here is a getter, so changing userDeviceData's fields changes what the next
 * composition shows. The context is used only to resolve colour resources.
 */
class DeviceTileView(private val userDeviceData: UserDeviceData,private  val context: Context) {
    // Computed Properties with safe unwrapping
    private val latestTelemetryData: List<DeviceTelemetryEntryData>
        get() = userDeviceData.homeTelemetryData?.takeLast(15) ?: emptyList()

    /**
     * Compares the tank level with two alert thresholds. For example, with orange at 30 and red at
     * 15, a level of 31 is green, 30 and 20 are orange, and 15 and below are red. The red branch
     * catches any level at or below the red threshold. If the level or either threshold is null,
     * the tile falls back to green.
     */
    private val statusColor: Color
        get() {
            val level = userDeviceData.tankLevel
            val orange = userDeviceData.firstLevelAlert
            val red = userDeviceData.secondLevelAlert
            return if (level != null && orange != null && red != null) {
                when {
                    level <= orange && level > red -> Color(ContextCompat.getColor(context, R.color.orange))
                    level <= red -> Color(ContextCompat.getColor(context, R.color.red))
                    else -> Color(ContextCompat.getColor(context, R.color.green))
                }
            } else {
                Color(ContextCompat.getColor(context, R.color.green))
            }
        }

    /**
     * A null status is shown as "Down".
     */
    private val deviceStatus: String
        get() = userDeviceData.deviceStatus ?: "Down"

    /**
     * Only the exact, case-sensitive string "Active" turns the status icon green. Every other
     * value, including the "Down" default, is gray.
     */
    private val deviceStatusColor: Color
        get() = if (deviceStatus == "Active") {
            Color(ContextCompat.getColor(context, R.color.green))
        } else {
            Color(ContextCompat.getColor(context, R.color.gray))
        }

    /**
     * The "Propane" default also drives the icon and colour lookups below, so a device with no
     * fuel type gets the propane icon and colour.
     */
    private val fuelName: String
        get() = userDeviceData.fuelType ?: "Propane"

    /**
     * Passed to painterResource, so FuelTypeProvider must return a drawable resource id.
     */
    private val fuelIcon: Int
        get() = FuelTypeProvider.getFuelIcon(fuelName)

    /**
     * Passed to colorResource, so this must be a colour resource id.
     */
    private val fuelColor: Int
        get() = FuelTypeProvider.getFuelColor(fuelName)

    /**
     * A missing street still shows the pin icon, with empty text beside it.
     */
    private val deviceStreet: String
        get() = userDeviceData.tankStreet ?: ""

    @Composable
    fun buildComposable() {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background, shape = RoundedCornerShape(16.dp))
                .fillMaxWidth()
                .height(280.dp)
                .border(
                    width = 4.dp,
                    color = statusColor,
                    shape = RoundedCornerShape(16.dp)
                )
        ) {
            // While loading, the spinner replaces all of the tile's content.
            if (userDeviceData.isLoading) {
                Column(
                    modifier = Modifier.padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    BrandedLoadingView()
                }
            } else {
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                ) {
                    // Header Row
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = userDeviceData.deviceName ?: "Unnamed Device",
                            color = statusColor,
                            style = Theme.Fonts.poppinsBoldMid
                        )
                        // A level of 42 shows as "42%". A null level shows nothing, leaving the
                        // header's right side empty.
                        Text(
                            text = userDeviceData.tankLevel?.let { "$it%" } ?: "",
                            color = statusColor,
                            style = Theme.Fonts.poppinsBoldMid
                        )
                    }

                    // Address Row
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.pin_drop),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = MaterialTheme.colorScheme.onSecondary
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = deviceStreet,
                            color = MaterialTheme.colorScheme.onSecondary,
                            style = Theme.Fonts.poppinsMediumSmall
                        )
                    }

                    // Status and Fuel Row
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.status_icon),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = deviceStatusColor
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = deviceStatus,
                            color = MaterialTheme.colorScheme.onSecondary,
                            style = Theme.Fonts.poppinsMediumSmall
                        )

                        // This weighted spacer takes the row's free width, pushing the fuel icon
                        // and name to the right edge.
                        Spacer(modifier = Modifier.weight(1f))

                        Icon(
                            painter = painterResource(id = fuelIcon),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = colorResource(id = fuelColor)
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = fuelName,
                            color = MaterialTheme.colorScheme.onSecondary,
                            style = Theme.Fonts.poppinsMediumSmall
                        )
                    }

                    // Chart or Info Message
                    if (latestTelemetryData.isNotEmpty()) {
                        // The chart fills whatever height is left inside the 280 dp card after the
                        // three rows above.
                        TankLevelLineChart(
                            telemetryData = latestTelemetryData,
                            modifier = Modifier.fillMaxSize()
                        )
                    } else {
                        // Shown whenever there are no telemetry entries, including when the
                        // telemetry list is null.
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text(
                                text = "Tank Monitor Successfully Connected!",
                                modifier = Modifier.padding(top = 2.dp),
                                color = MaterialTheme.colorScheme.onSecondary,
                                style = Theme.Fonts.poppinsMediumSmall,
                                textAlign = TextAlign.Center
                            )
                            Text(
                                text = "It may take 2 to 3 days for your chart to populate. Press this tile for tank monitor information.",
                                modifier = Modifier.padding(top = 2.dp),
                                color = MaterialTheme.colorScheme.onSecondary,
                                style = Theme.Fonts.poppinsRegularSmall,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Embeds an MPAndroidChart LineChart that plots each entry's tank level against its position
     * in the list, labelled with the entry's month and day.
     */
    @Composable
    private fun TankLevelLineChart(
        telemetryData: List<DeviceTelemetryEntryData>,
        modifier: Modifier = Modifier
    ) {
        // The colour is read here because the factory lambda is not composable and cannot read
        // MaterialTheme.
        val textColorInt = MaterialTheme.colorScheme.onSecondary.toArgb()

        // The factory runs only when the view is first created, and there is no update block.
        // Later changes to telemetryData or statusColor do not reach an already-created chart.
        AndroidView(
            factory = { context ->
                LineChart(context).apply {
                    // Turns off all touch, highlight, drag and zoom handling, so the chart only
                    // displays data.
                    isTouchEnabled = false
                    isHighlightPerTapEnabled = false
                    isDragEnabled = false
                    setScaleEnabled(false)
                    isDoubleTapToZoomEnabled = false

                    // The x value is the list index and the y value is the tank level, with null
                    // levels plotted as 0. For example, levels [50, null, 48] give the points
                    // (0,50), (1,0) and (2,48).
                    val entries = telemetryData.mapIndexed { index, data ->
                        Entry(
                            index.toFloat(),
                            data.tankLevel?.toFloat() ?: 0f
                        )
                    }

                    // The label is left empty because the legend that would show it is disabled
                    // below.
                    val dataSet = LineDataSet(entries, "").apply {
                        color = statusColor.toArgb()
                        setDrawFilled(true)
                        fillColor = statusColor.toArgb()
                        // The fill alpha is out of 255, so the area under the line is drawn at
                        // about a third of full opacity.
                        fillAlpha = 80
                        setDrawCircles(true)
                        circleRadius = 3.5f
                        circleColor = statusColor.toArgb()
                        lineWidth = 2f
                        setDrawValues(false)
                        mode = LineDataSet.Mode.CUBIC_BEZIER
                    }

                    data = LineData(dataSet)

                    // Configure Y Axes
                    axisLeft.apply {
                        // A LineDataSet plots against the left axis by default, so these 0–100
                        // bounds fix the vertical scale even though that axis is hidden below. The
                        // right axis gets the same bounds so its labels match the plotted levels.
                        axisMaximum = 100f
                        axisMinimum = 0f
                    }

                    axisRight.apply {
                        axisMaximum = 100f
                        axisMinimum = 0f
                        textColor = textColorInt
                    }

                    // Configure X Axis
                    val dateFormatter = SimpleDateFormat("M/d", Locale.getDefault())
                    // Both formats use the default locale. The output drops the year and time and
                    // prints month/day without leading zeros.
                    val dateParser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

                    // Labels are built in the same order as the entries, so label i matches the
                    // point at x = i for IndexAxisValueFormatter.
                    val labels = telemetryData.map { data ->
                        val date = dateParser.parse(data.timestamp)
                        if (date != null) dateFormatter.format(date) else ""
                    }

                    xAxis.apply {
                        position = XAxis.XAxisPosition.BOTTOM
                        valueFormatter = IndexAxisValueFormatter(labels)
                        // A granularity of 1 keeps labels on whole indices, so no label falls
                        // between two readings. With up to 15 points, about five of the dates are
                        // shown.
                        labelCount = 5
                        granularity = 1f
                        setDrawGridLines(false)
                        textColor = textColorInt
                    }

                    // Disable legend and description
                    description.isEnabled = false
                    legend.isEnabled = false

                    // Only the left axis's labels and line are hidden. Its range still governs the
                    // plot.
                    axisLeft.isEnabled = false

                    // Requests a redraw now that the data and axes are configured.
                    invalidate()
                }
            },
            modifier = modifier
        )
    }
}
