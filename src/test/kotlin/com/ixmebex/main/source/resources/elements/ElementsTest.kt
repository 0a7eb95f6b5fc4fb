/*
 * Robolectric tests with native graphics that render the app's tile, chart, slider, tooltip and
 * level-stick composables in MainTheme on a plain ComponentActivity. composeHostActivity runs at
 * rule order 0, so the activity is registered before the compose rule at order 1 launches it.
 * readings and device build telemetry from fixed arithmetic, so each expected value can be worked
 * out by hand. The charts are LineChart views rather than compose nodes, so charts walks the view
 * tree to reach their data sets, while text such as tap labels is read through compose semantics.
 */
package com.ixmebex.main.source.resources.elements

import com.ixmebex.main.composeHostActivity
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.models.data_models.DeviceTelemetryEntryData
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.resources.theme.BrandedSlider
import com.ixmebex.main.source.resources.theme.BrandedToolTipView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ElementsTest {
    @get:Rule(order = 0)
    val hostActivity = composeHostActivity()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Entry i has level 80 - i, consumption -2 - 5.2·i and RSRP -85 - i, one day apart at the same
     * hour; for example, i = 2 gives 78, -12.4 and -87.
     */
    private fun readings(count: Int) = List(count) { i ->
        DeviceTelemetryEntryData(
            timestamp = "2024-03-%02d 15:00:00.000".format(i + 1), tankLevel = 80.0 - i, consumption = -2.0 - i * 5.2,
            signalQualRSRP = -85.0 - i, solarVolts = 1.2, batteryVolts = 3.6
        )
    }

    /**
     * The alerts are fixed at 30 and 15, and home and dynamic set how many readings fill each
     * list.
     */
    private fun device(level: Double, home: Int = 0, dynamic: Int = 0, interval: String = "daily") = UserDeviceData(
        deviceName = "Tank", tankLevel = level, firstLevelAlert = 30, secondLevelAlert = 15, tankSizeUnit = "Liters",
        homeTelemetryData = readings(home), dynamicTelemetryData = readings(dynamic), dynamicDataInterval = interval
    )

    /**
     * A depth-first walk, so charts come back in child order, which is the order their composables
     * were laid out.
     */
    private fun charts(view: View = rule.activity.window.decorView): List<LineChart> = when (view) {
        is LineChart -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { charts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun color(id: Int) = ContextCompat.getColor(rule.activity, id)

    @Test
    fun tileTakesItsLevelColourAndPlotsTheLast15HomeReadings() {
        rule.setContent {
            MainTheme(darkTheme = false) {
                Column {
                    DeviceTileViewComposable(device(20.0, home = 20), {})
                    DeviceTileViewComposable(device(15.0, home = 3), {})
                }
            }
        }
        rule.waitForIdle()
        // The destructuring needs exactly two charts, the first and second tiles in order.
        val (orange, red) = charts().map { it.data.dataSets.single() }
        // 20 is at or under the orange alert (30) and above the red one (15); 15 is red
        assertEquals(color(R.color.orange), orange.color)
        assertEquals(color(R.color.red), red.color)
        // Twenty readings have levels 80 down to 61, and only the last 15 (indices 5 to 19) are
        // plotted, so the first point is 75.
        assertEquals((5 until 20).map { 80f - it }, orange.entries.map { it.y })
        assertEquals(3, red.entries.size)
    }

    @Test
    fun consumptionChartPlotsUseAndATapShowsItInTheTankUnit() {
        rule.setContent { MainTheme(darkTheme = false) { ConsumptionBarChartViewComposable(device(50.0, dynamic = 3)) } }
        rule.waitForIdle()
        val chart = charts().single()
        // Consumption is negative for use: -2.0, -7.2, -12.4 are drawn as 2, 7.2, 12.4
        assertEquals(listOf(2f, 7.2f, 12.4f), chart.data.dataSets.single().entries.map { it.y })
        // Drawing once gives the chart the state it needs to map a touch to an entry.
        chart.draw(android.graphics.Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)))
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and up at the right edge taps the last bar, the third reading, which used
            // 12.4.
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, chart.width - 1f, 0f, 0))
        }
        rule.waitForIdle()
        // 12.4 appears rounded with the unit abbreviation, and the day and hour labels come from
        // that reading's timestamp.
        rule.onNodeWithText("12 L").assertExists()
        rule.onNodeWithText("3/3").assertExists()
        rule.onNodeWithText("3PM").assertExists()
    }

    @Test
    fun signalChartPlotsRsrpTenthsAndLabelsTheXAxisPerInterval() {
        val weak = readings(1).single().copy(signalQualRSRP = -121.0) // a weak but ordinary reading
        val device = device(50.0, dynamic = 2, interval = "monthly").run { copy(dynamicTelemetryData = dynamicTelemetryData!! + weak) }
        rule.setContent { MainTheme(darkTheme = false) { SignalQualityLineChartViewComposable(device) } }
        rule.waitForIdle()
        val chart = charts().single()
        // RSRP is plotted in tenths: -85, -86 and the added -121 become -8.5, -8.6 and -12.1.
        assertEquals(listOf(-8.5f, -8.6f, -12.1f), chart.data.dataSets.single().entries.map { it.y })
        assertTrue(chart.axisLeft.axisMinimum <= -12.1f) // drawn within the axis
        // A monthly interval labels by month name, hourly by hour and weekly by month/day, and an
        // index past the two readings gives an empty label.
        assertEquals("Mar", chart.xAxis.valueFormatter.getFormattedValue(1f))
        assertEquals("3PM", DateValueFormatter(readings(2), "hourly").getFormattedValue(0f))
        assertEquals("3/2", DateValueFormatter(readings(2), "weekly").getFormattedValue(1f))
        assertEquals("", DateValueFormatter(readings(2), "daily").getFormattedValue(2f))
    }

    @Test
    fun tiedSliderThumbsSeparateLeftwards() {
        // Both thumbs start tied at 50; a drag from the centre to a quarter of the width must move
        // only the first value, to below 40.
        var values = 0f to 0f
        rule.setContent { MainTheme(darkTheme = false) { BrandedSlider(firstLevelAlert = 50f, secondLevelAlert = 50f) { a, b -> values = a to b } } }
        rule.onRoot().performTouchInput { swipe(center, Offset(width * 0.25f, centerY)) }
        assertTrue(values.first < 40f)
        assertEquals(50f, values.second)
    }

    @Test
    fun aHiddenToolTipIconShrinks() {
        var show by mutableStateOf(true)
        rule.setContent { MainTheme(darkTheme = false) { BrandedToolTipView(show) {} } }
        // The state is flipped after the first composition, so the check covers the change, not
        // the initial value.
        show = false
        rule.waitForIdle()
        rule.onNodeWithContentDescription("Tool Tip", useUnmergedTree = true).assertWidthIsEqualTo(16.dp)
    }

    @Test
    fun stickShowsTheEighthAndTheAmountLeft() {
        // At 85%, the eighths show as 7/8 (8 × 0.85 = 6.8), and 500 × 0.85 = 425 is left.
        rule.setContent { MainTheme(darkTheme = false) { TankLevelStickView(85.0, 50, 25, "Gallons", 500) } }
        rule.onNodeWithText("7/8").assertExists()
        rule.onNodeWithText("425").assertExists()
    }
}
