/*
 * Shows a device's tank-level telemetry as an MPAndroidChart line chart inside Compose, with a
 * loading state, a message when no data exists yet, and a tooltip on tap. The wrapper composable
 * remembers one TankLevelLineChartView for each UserDeviceData and keys its content on a UUID that
 * changes with the telemetry list or interval, so the chart is created again from the new data.
 * The view class reads everything from the UserDeviceData it was built with. buildComposable
 * chooses between the loading, chart and message layouts. The chart keeps its tooltip state in
 * remembered values that its selection listener updates.
 */
package com.ixmebex.main.source.resources.elements

import android.content.Context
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.ixmebex.main.source.models.data_models.DeviceTelemetryEntryData
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.text.SimpleDateFormat
import java.util.Locale
import androidx.compose.runtime.key
import java.util.UUID

@Composable
fun TankLevelLineChartViewComposable(
	userDeviceData: UserDeviceData
) {
	val context = LocalContext.current
	// A new view object is made only when userDeviceData changes by equality; otherwise the same
	// instance is reused across recompositions.
	val view = remember(userDeviceData) { TankLevelLineChartView(userDeviceData = userDeviceData, context = context) }

	// A new key whenever the telemetry or its interval changes forces the chart to be rebuilt
	val uuid = remember(userDeviceData.dynamicTelemetryData, userDeviceData.dynamicDataInterval) { UUID.randomUUID() }

	Box(
		modifier = Modifier.fillMaxWidth(),
		contentAlignment = Alignment.TopStart
	) {
		// Changing the key drops all remembered state below it, including the AndroidView and the
		// tooltip state, so the chart factory runs again with the current list.
		key(uuid) {
			view.buildComposable()
		}
	}
}

/**
 * Keeps the device data it was given, and the context used to resolve color resources.
 */
class TankLevelLineChartView(
	private val userDeviceData: UserDeviceData, private val context: Context
) {

	private fun latestTelemetryData(): List<DeviceTelemetryEntryData> {
		return userDeviceData.dynamicTelemetryData ?: emptyList()
	}

	/**
	 * Picks the chart fill color from the tank level and two alert thresholds. With first alert 30
	 * and second alert 15, a level of 20 gives orange, 15 gives red and 40 gives green. If any of
	 * the three values is null, the color is green.
	 */
	private fun statusColor(): Color {
		val tankLevel = userDeviceData.tankLevel
		val firstLevelAlert = userDeviceData.firstLevelAlert
		val secondLevelAlert = userDeviceData.secondLevelAlert

		if (tankLevel == null || firstLevelAlert == null || secondLevelAlert == null) {
			return Color(ContextCompat.getColor(context, com.ixmebex.main.R.color.green))
		}

		return when {
			tankLevel <= firstLevelAlert && tankLevel > secondLevelAlert -> {
				Color(ContextCompat.getColor(context, com.ixmebex.main.R.color.orange))
			}

			tankLevel <= secondLevelAlert -> {
				Color(ContextCompat.getColor(context, com.ixmebex.main.R.color.red))
			}

			else -> {
				Color(ContextCompat.getColor(context, com.ixmebex.main.R.color.green))
			}
		}
	}

	@Composable
	fun buildComposable() {
		Box(
			modifier = Modifier
				.background(MaterialTheme.colorScheme.background)
				.fillMaxWidth()
				.height(220.dp)
		) {
			// The loading flag wins over any telemetry, so the loading view shows even when data
			// is present.
			if (userDeviceData.isLoading) {
				Column(
					verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
				) {
					BrandedLoadingView()
				}
			} else {
				Column(
					modifier = Modifier.padding(0.dp), verticalArrangement = Arrangement.spacedBy(8.dp)
				) {
					// Null telemetry becomes an empty list, so a device that has never reported
					// shows the connection message instead of an empty chart.
					if (latestTelemetryData().isNotEmpty()) {
						TankLevelLineChart(
							list = latestTelemetryData(),
							modifier = Modifier.fillMaxSize(),
							interval = userDeviceData.dynamicDataInterval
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

	@Composable
	private fun TankLevelLineChart(
		list: List<DeviceTelemetryEntryData>, modifier: Modifier = Modifier, interval: String
	) {
		// The theme colors are read here as ARGB ints because the factory lambda below is not
		// composable and cannot read MaterialTheme.
		val onSecondary = MaterialTheme.colorScheme.onSecondary.toArgb()
		val primary = MaterialTheme.colorScheme.primary.toArgb()

		val showTooltip = remember { mutableStateOf(false) }
		val selectedEntry = remember { mutableStateOf<Entry?>(null) }
		val offsetX = remember { mutableStateOf(0.dp) }
		val offsetY = remember { mutableStateOf(0.dp) }
		// Chart highlight positions arrive in pixels, and this density turns them into dp for the
		// Compose offsets.
		val density = LocalContext.current.resources.displayMetrics.density
		val tooltipWidth = remember { mutableStateOf(0.dp) }

		Box(modifier = Modifier.fillMaxSize()) {
			AndroidView(
				factory = { factoryContext ->
					LineChart(factoryContext).apply {
						// Entries are indexed by position so a selected entry maps back to the list
						val entries = list.mapIndexed { index, item ->
							Entry(index.toFloat(), item.tankLevel?.toFloat() ?: 0f)
						}
						// The interval string becomes the data set label. The legend that would
						// display it is turned off below.
						val dataSet = LineDataSet(entries, interval).apply {
							color = primary
							highLightColor = primary
							setDrawCircles(false)
							setDrawValues(false)
							setDrawFilled(true)
							// The fill color is computed once, when the chart is created, so it
							// reflects the alert state at that moment.
							fillColor = statusColor().toArgb()
						}
						data = LineData(dataSet)
						description.isEnabled = false
						legend.isEnabled = false
						axisRight.isEnabled = false
						xAxis.position = XAxis.XAxisPosition.BOTTOM
						xAxis.textColor = onSecondary
						axisLeft.textColor = onSecondary
						setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
							override fun onValueSelected(e: Entry?, h: Highlight?) {
								selectedEntry.value = e
								// For example, a highlight at 300 px on a density-2.5 screen puts
								// the tooltip anchor at 120 dp.
								offsetX.value = ((h?.xPx ?: 0f) / density).dp
								offsetY.value = ((h?.yPx ?: 0f) / density).dp
								showTooltip.value = true
							}

							override fun onNothingSelected() {
								showTooltip.value = false
							}
						})
						// This forces a redraw after the data and styling are set.
						invalidate()
					}
				}, modifier = modifier
			)

			selectedEntry.value?.let { entry ->
				if (showTooltip.value) {
					// An entry's x value is its list index from mapIndexed, so an x of 3.0 reads
					// list[3].
					val data = list[entry.x.toInt()]
					// The tooltip width is measured before the offset is applied, then half of it
					// is subtracted to center the box on the point. A 60 dp tooltip at x = 120 dp
					// starts at 90 dp. Until the first measurement the width is 0, so the first
					// placement starts at the raw x.
					Box(
						modifier = Modifier.wrapContentSize()
							.onGloballyPositioned { coordinates ->
								tooltipWidth.value = (coordinates.size.width / density).dp
							}
							.offset(
								x = offsetX.value - (tooltipWidth.value / 2),
								y = offsetY.value - 100.dp  // Show tooltip above the data point
							), contentAlignment = Alignment.Center
					) {
						Column(
							horizontalAlignment = Alignment.CenterHorizontally,
							modifier = Modifier.padding(0.dp)
								.shadow(
									elevation = 8.dp,
									shape = RoundedCornerShape(8.dp)
								).background(
									color = MaterialTheme.colorScheme.background,
									shape = RoundedCornerShape(8.dp)
								).border(
									width = 1.dp,
									color = MaterialTheme.colorScheme.primary,
									shape = RoundedCornerShape(8.dp)
								)
						) {
							// A format of "%.0f" rounds to a whole percent, so 47.6 is shown as
							// "48%".
							Text(
								text = "${String.format("%.0f", data.tankLevel)}%",
								style = Theme.Fonts.poppinsBoldSmall,
								modifier = Modifier.padding(horizontal = 4.dp),
								color = MaterialTheme.colorScheme.primary
							)

							// The timestamp must match this pattern, including milliseconds, to be
							// parsed.
							val inputFormat = SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()
							)

							val dateFormat = SimpleDateFormat(
								"M/d", Locale.getDefault()
							)

							// The "ha" pattern gives a 12-hour hour with an AM/PM marker and no
							// minutes, so 14:30 is shown as "2PM". The "M/d" pattern above gives
							// the month and day without leading zeros.
							val timeFormat = SimpleDateFormat(
								"ha", Locale.getDefault()
							)

							val date = inputFormat.parse(data.timestamp)
							// If no parsed date is available, both lines show "N/A".
							val formattedDate = date?.let { dateFormat.format(it) } ?: "N/A"
							val formattedTime = date?.let { timeFormat.format(it) } ?: "N/A"

							Text(
								text = formattedDate,
								style = Theme.Fonts.poppinsRegularSmall,
								modifier = Modifier.padding(horizontal = 4.dp),
								color = MaterialTheme.colorScheme.onSecondary
							)

							Text(
								text = formattedTime,
								style = Theme.Fonts.poppinsRegularSmall,
								modifier = Modifier.padding(horizontal = 4.dp),
								color = MaterialTheme.colorScheme.onSecondary
							)
						}
					}
				}
			}
		}
	}
}
