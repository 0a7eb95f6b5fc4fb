/*
 * Hosts DeviceDetailView in a ComponentActivity with an AppState whose user and device list come
 * from a LocalBackend after that user pairs a monitor. open must run first in every test: it signs
 * users up, pairs, fetches devices and telemetry with the main dispatcher made Unconfined, gives
 * the shadowed network internet, opens the monitor's detail and sets the content. until idles the
 * main looper on each check so the view models' delays run. Checks read the UI, the
 * DeviceDetailViewModel from the activity's ViewModelProvider, the AppState's device and the
 * backend's stored device and requests.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.signUpAndIn
import com.ixmebex.main.composeHostActivity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.ixmebex.main.MainTheme
import com.ixmebex.main.source.models.data_models.BusinessModel
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import com.ixmebex.main.source.models.data_models.UserModel
import com.ixmebex.main.source.models.request_models.PairDeviceRequestModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.ApiManager
import com.ixmebex.main.source.services.DataManager
import com.ixmebex.main.source.services.NetworkManager
import com.ixmebex.main.source.services.PreferencesManager
import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel
import java.time.Duration
import java.time.ZoneOffset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import localbackend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The device detail screen of a paired seeded monitor, driven against the local server. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class DeviceDetailViewTest {
    @get:Rule(order = 0)
    val hostActivity = composeHostActivity()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val api = ApiManager.shared
    private val monitor = "3f6c2a10-5b7e-4c21-9a3d-1e2f3a4b5c61" // seeded propane monitor, 1 x 500 gallons
    private lateinit var backend: LocalBackend
    private lateinit var appState: AppState

    /**
     * Each read asks the activity's ViewModelProvider, which hands back the instance it already
     * holds for this class rather than a new one.
     */
    private val model get() = ViewModelProvider(rule.activity)[DeviceDetailViewModel::class.java]
    /**
     * single fails unless the user has exactly one device.
     */
    private val device: UserDeviceData get() = appState.userDevicesModel.devices.value.single()
    /**
     * getValue throws if the monitor is missing from the store.
     */
    private val server get() = backend.store.devices.getValue(monitor)

    @Before
    fun startServer() {
        backend = LocalBackend.start()
    }

    @After
    fun stopServer() = backend.stop()

    private suspend fun signIn(email: String) = backend.signUpAndIn(email)

    /** Signs the others up, then the user, who pairs the monitor; loads the user's devices and opens the monitor's detail. */
    private fun open(email: String, vararg others: String) {
        val userModel = UserModel()
        val devices = UserDevicesModel()
        Dispatchers.setMain(Dispatchers.Unconfined) // the test holds the main thread the device list is updated on
        try {
            runBlocking {
                // The other users are signed up first so they exist when the test shares with
                // them.
                others.forEach { signIn(it) }
                val (userId, idToken) = signIn(email)
                api.postPairDevice(monitor, PairDeviceRequestModel(DeviceName = "House", TankInstallation = "Above Ground",
                    TankOrientation = "Horizontal", TankOwnership = "Own", PropertyType = "Residential", PropertyOwnership = "Own",
                    PropertySize = 1800, TankStreet = "1 Elm St", TankCity = "Lansing", TankState = "Michigan", TankZip = "48933",
                    TankCountry = "United States"), userId, idToken)
                // The token is set on the loaded user data so later screen calls can use it.
                userModel.updateUserModel(api.getUserData(userId, idToken).also { it.idToken = idToken })
                DataManager.shared.fetchDevicesAndTelemetry(userId, idToken, devices)
            }
        } finally {
            // Reset in finally so a failure can't leave Unconfined as the main dispatcher for
            // later tests.
            Dispatchers.resetMain()
        }
        val activity = rule.activity
        // Robolectric's network has no internet capability of its own
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        appState = AppState(userModel, BusinessModel(), devices, NetworkManager(activity),
            PreferencesManager(activity.getSharedPreferences("UserData", Context.MODE_PRIVATE)), activity) {}
        // Navigating before setContent means the first composition already shows this monitor.
        appState.navigateToDeviceDetail(monitor)
        rule.setContent { MainTheme(darkTheme = false) { DeviceDetailView(appState, false) } }
    }

    /**
     * Polls for up to 15 seconds, running 100 ms of main-looper time before each check.
     */
    private fun until(condition: () -> Boolean) = rule.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the view models' delays run on the main looper
        condition()
    }

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    private fun shown(text: String) = until { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for a text that the server's answer brings. */
    private fun waitFor(text: String) = until { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun menu(item: String) {
        rule.onNodeWithContentDescription("Settings").performClick()
        tap(item)
    }

    /**
     * The back arrow carries the content description "Add Option".
     */
    private fun back() = rule.onNodeWithContentDescription("Add Option").performClick()

    /**
     * Idling first lets the dialog open; the cast throws if the latest dialog is not a date
     * picker.
     */
    private fun latestDatePicker(): DatePickerDialog {
        rule.waitForIdle()
        return ShadowDialog.getLatestDialog() as DatePickerDialog
    }

    @Test
    fun detailShowsReadingsQueriesTheChosenWindowAndSavesTheGaugeFlip() {
        open("ann@example.com")
        shown("House")
        shown("${device.tankLevel!!.toInt()}%")
        shown("Status: Active")
        shown("Signal: ")
        shown("Last Post: ")

        // The interval button shows the current interval, "daily", and opens the choices.
        tap("daily")
        tap("Weekly")
        tap("Query")
        until { device.dynamicDataInterval == "weekly" }
        assertTrue(device.dynamicTelemetryData!!.size in 5..6) // the last 30 days, by week
        shown("weekly")

        // The start can't come within three days of the end, nor the end within three days of the start
        val end = model.selectedEndTime
        // The start date's formatted text is the button that opens its picker.
        tap(formatDate(model.selectedStartTime))
        // Toggling isLoading forces a recomposition; exactly one picker must still be showing
        // afterwards.
        model.isLoading = true // a recomposition while the picker is open
        rule.waitForIdle()
        model.isLoading = false
        rule.waitForIdle()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is DatePickerDialog && it.isShowing })
        // maxDate is the end minus three days at UTC midnight, in milliseconds: an end of the 31st
        // allows a start no later than the 28th.
        assertEquals(end.minusDays(3).toEpochSecond(ZoneOffset.UTC) * 1000, latestDatePicker().datePicker.maxDate)
        val start = end.minusDays(10)
        // DatePickerDialog months are zero-based, hence minus one.
        latestDatePicker().updateDate(start.year, start.monthValue - 1, start.dayOfMonth)
        latestDatePicker().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.waitForIdle()
        tap(formatDate(end))
        // minDate is the start plus three days, as UTC epoch days times 86,400,000 milliseconds.
        assertEquals(start.toLocalDate().plusDays(3).toEpochDay() * 86_400_000, latestDatePicker().datePicker.minDate)
        latestDatePicker().cancel()
        tap("weekly")
        tap("Daily")
        tap("Query")
        until { device.dynamicDataInterval == "daily" }
        // Ten days at a daily interval give 10 or 11 readings.
        assertTrue(device.dynamicTelemetryData!!.size in 10..11)

        menu("Table View")
        shown("Battery")
        // There is one more node containing "/" than there are readings.
        assertEquals(device.dynamicTelemetryData!!.size, rule.onAllNodesWithText("/", substring = true).fetchSemanticsNodes().size - 1)
        back()

        // The round gauge is the default, so the stored style starts false.
        assertFalse(appState.preferencesManager.loadGaugeStyle())
        // Tapping the level flips the gauge and saves the choice.
        tap("${device.tankLevel!!.toInt()}%")
        until { appState.preferencesManager.loadGaugeStyle() }
        shown("Left") // the stick gauge
    }

    @Test
    fun editSavesToTheServerAndWarnsOnceOfUnsavedChanges() {
        open("bo@example.com")
        menu("Edit")
        rule.onNodeWithText("House").performTextReplacement("Cabin")
        // Going back with an unsaved rename warns once; after OK a second back leaves without
        // warning.
        back()
        shown("You have unsaved changes")
        tap("OK")
        back()
        rule.onAllNodesWithText("You have unsaved changes", substring = true).assertCountEquals(0)
        shown("Status: Active")

        menu("Edit")
        rule.onNodeWithText("House").performTextReplacement("Cabin")
        // 1800 is the property size set when pairing.
        rule.onNodeWithText("1800").performTextReplacement("1850.5") // a decimal size, as validation allows
        tap("Save")
        until { server.data["DeviceName"].asString == "Cabin" }
        shown("Successfully updated device settings.")
        assertEquals("Cabin", device.deviceName)
        // The decimal size reaches the server as 1850.
        assertEquals(1850, server.data["PropertySize"].asInt)
    }

    @Test
    fun shareWithAUserInviteAnUnknownEmailAndAnExpiredSession() {
        // dee is signed up before eve, so sharing finds an existing user.
        open("eve@example.com", "dee@example.com")
        menu("Share")
        rule.onNode(hasSetTextAction()).performTextReplacement("dee@example.com")
        tap("Next")
        waitFor("Share")
        tap("Share")
        // Both users are now on the stored device.
        until { server.users.size == 2 }
        shown("Tank monitor successfully shared with dee@example.com")
        tap("OK")

        menu("Share")
        // An unknown email leads to an invite instead of a share.
        rule.onNode(hasSetTextAction()).performTextReplacement("new@example.com")
        tap("Next")
        waitFor("Send Invite")
        tap("Send Invite")
        until { backend.store.requests.any { it.kind == "Invite" && it.body["invite_email"].asString == "new@example.com" } }
        shown("Invitation successfully sent to new@example.com.")
        tap("OK")

        // With the tokens expired, the next server call reports the session as ended.
        backend.expireTokens()
        menu("Share")
        tap("Next")
        waitFor("Your session has expired. Please log in again.")
    }

    @Test
    fun topOffOrderReachesTheServerAndUnpairReturnsHome() {
        open("fay@example.com")
        menu("Order Top-Off")
        tap("Confirm")
        until { backend.store.requests.any { it.kind == "Order" } }
        with(backend.store.requests.single().body) {
            assertEquals("80", this["OrderFillLevel"].asString) // propane is filled to 80%
            // The quantity is the gap to 80% of a 500-gallon tank: at a 60% level, (80 - 60) / 100
            // × 500 = 100 gallons.
            assertEquals((80 - device.tankLevel!!) / 100 * 500, this["OrderQuantity"].asDouble, 0.01)
        }
        tap("Dismiss")

        menu("Delete")
        // Swipes along the slider's vertical centre from 62 dp in to 20 dp short of the right edge
        // over 500 ms.
        val y = rule.onNodeWithText("Slide to Delete").fetchSemanticsNode().boundsInRoot.center.y
        rule.onRoot().performTouchInput { swipe(Offset(62.dp.toPx(), y), Offset(width - 20.dp.toPx(), y), 500) }
        until { appState.currentScreen == AppState.AppScreen.Home }
        // Unpairing empties both the server's user map and the local device list.
        assertTrue(server.users.isEmpty())
        assertTrue(appState.userDevicesModel.devices.value.isEmpty())
    }
}
