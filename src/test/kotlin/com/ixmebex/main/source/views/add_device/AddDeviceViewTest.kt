/*
 * Hosts AddDeviceView alone in a ComponentActivity, with an AppState built by hand and a fresh
 * user signed up and in on a LocalBackend before each test. The test owns the AddDeviceViewModel
 * it passes to the view, so it can read and set currentStep, isLoading, errorMessage and deviceId
 * directly and start at any step. Server replies run on the main looper, so waits poll with
 * waitForIdle. The scanner test feeds a generated QR image through a system property. Results are
 * checked on the view model, the AppState and the backend's stored devices.
 */
package com.ixmebex.main.source.views.add_device

import com.ixmebex.main.signUpAndIn
import com.ixmebex.main.composeHostActivity
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.ixmebex.main.MainTheme
import com.ixmebex.main.source.models.data_models.BusinessModel
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import com.ixmebex.main.source.models.data_models.UserModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.ApiManager
import com.ixmebex.main.source.services.NetworkManager
import com.ixmebex.main.source.services.PreferencesManager
import com.ixmebex.main.source.view_models.add_device.AddDeviceViewModel
import com.ixmebex.main.source.view_models.add_device.AddDeviceViewModel.AddDeviceStep
import kotlinx.coroutines.runBlocking
import localbackend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** AddDeviceView with a signed-in new user against the in-process local server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class AddDeviceViewTest {
    /**
     * Order 0 applies this rule before the compose rule at order 1.
     */
    @get:Rule(order = 0)
    val hostActivity = composeHostActivity()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val residential = "3f6c2a10-5b7e-4c21-9a3d-1e2f3a4b5c61" // code 418203, Unlimited
    private lateinit var backend: LocalBackend
    private lateinit var appState: AppState
    /**
     * One instance for the whole test, handed to the view in setContent so both share its state.
     */
    private val viewModel = AddDeviceViewModel()

    @Before
    fun signInAndShow() = runBlocking {
        backend = LocalBackend.start()
        val api = ApiManager.shared
        val (userId, idToken) = backend.signUpAndIn("ann@example.com")
        val context = rule.activity
        appState = AppState(UserModel(), BusinessModel(), UserDevicesModel(), NetworkManager(context),
            PreferencesManager(context.getSharedPreferences("UserData", Context.MODE_PRIVATE)), context) {}
        // Loads the account from the server; the address step's toggle copies this address, which
        // is why TankZip is later "48933".
        appState.userModel.updateUserModel(api.getUserData(userId, idToken))
        rule.setContent { MainTheme(darkTheme = false) { AddDeviceView(appState, false, viewModel) } }
    }

    @After
    fun stop() {
        backend.stop()
        // Clears the frame path cameraSees may have set so it can't reach the next test.
        System.clearProperty("camera.frames")
    }

    /**
     * Waits for idle after the click so the next step is composed before the following lookup.
     */
    private fun next() = rule.onNodeWithText("Next").performClick().also { rule.waitForIdle() }
    private fun type(field: String, text: String) = rule.onNodeWithText(field).performTextInput(text)
    private fun pick(field: String, option: String) {
        rule.onNodeWithText(field).performClick()
        rule.onNodeWithText(option).performClick()
    }

    // The main looper runs the replies only while idled: rule.waitUntil sleeps without idling it.
    private fun waitFor(condition: () -> Boolean) {
        // Ten seconds of real time; each round sleeps 10 ms and then waitForIdle runs the main
        // looper, and an overrun throws IllegalStateException "Timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            Thread.sleep(10)
            rule.waitForIdle()
        }
    }

    /** Waits for the server's answer, then checks the step reached and the message shown (closing it). */
    private fun expect(step: AddDeviceStep, message: String? = null) {
        // Without a message only loading must end; with one, the view model must also hold exactly
        // that text.
        waitFor { !viewModel.isLoading && (message == null || viewModel.errorMessage.value == message) }
        assertEquals(step, viewModel.currentStep)
        // Closing with OK keeps the dialog from covering the fields the next call touches.
        if (message != null) rule.onNodeWithText(message).assertExists().also { rule.onNodeWithText("OK").performClick() }
    }

    private fun enterDevice(id: String, step: AddDeviceStep, message: String? = null) {
        // Replacing rather than appending lets the same field take several ids in turn.
        rule.onNodeWithText("Device ID").performTextReplacement(id)
        next()
        expect(step, message)
    }

    @Test
    fun newUserPairsATypedMonitorThroughEveryStepAndReturnsHome() {
        next()
        rule.onNodeWithText("Above Ground").performClick()
        pick("Fuel Type", "Propane")
        // These six steps need no input, so Next alone passes them.
        repeat(6) { next() }
        type("Home Tank", "Cabin")
        next()
        pick("Horizontal or Vertical", "Horizontal")
        pick("Gallons or Liters", "Gallons")
        pick("Tank Size", "500")
        pick("Tank Quantity", "1")
        next()
        pick("Own or Lease", "Own")
        type("Supplier Name", "Acme Gas")
        repeat(2) { next() }
        pick("Type", "Residential")
        pick("Own or Rent", "Own")
        rule.onNodeWithText("Total Sqft").performTextReplacement("1850.5") // a decimal size, as validation allows
        repeat(2) { next() }
        // The toggle copies the account address into the tank address.
        rule.onNode(isToggleable()).performClick() // same as the account address
        next()
        enterDevice(residential, AddDeviceStep.ENTER_DEVICE_AUTH)
        type("Authentication Code", "418203")
        next()
        expect(AddDeviceStep.ADD_DEVICE_SUCCESS)
        next()
        rule.onNodeWithText("Home").performClick()
        // Each round idles 200 ms of looper time so the fade's delay runs before the reset is
        // checked.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); !viewModel.isLoading } // fade, reset
        assertEquals(AddDeviceStep.ADD_DEVICE_START, viewModel.currentStep)
        assertEquals(AppState.AppScreen.Home, appState.currentScreen)
        assertEquals("Cabin", appState.userDevicesModel.devices.value.single().deviceName)
        viewModel.currentStep = AddDeviceStep.ENTER_DEVICE_AUTH // a second device starts with an empty code field
        rule.onNodeWithText("418203").assertDoesNotExist()
        val stored = backend.store.devices[residential]!!
        // The stored device maps user ids to a flag; true marks this user as paired.
        assertTrue(stored.users[appState.userModel.userData.userId] == true)
        assertEquals("48933", stored.data["TankZip"].asString)
        assertEquals("Acme Gas", stored.data["TankSupplier"].asString)
        // "1850.5" typed in is stored as the whole number 1850.
        assertEquals(1850, stored.data["PropertySize"].asInt)
    }

    /** Points the camera at a PNG of the text's QR code (blank without text). */
    private fun cameraSees(text: String?) {
        val code = QRCodeWriter().encode(text ?: "-", BarcodeFormat.QR_CODE, 200, 200)
        val image = BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB)
        // A set module becomes black (0) and anything else white, one pixel per module at 200 by
        // 200.
        for (x in 0 until 200) for (y in 0 until 200) image.setRGB(x, y, if (text != null && code[x, y]) 0 else 0xFFFFFF)
        val file = File.createTempFile("frame", ".png").apply { deleteOnExit() }
        ImageIO.write(image, "png", file)
        // The scanner takes its frame from the file this property names.
        System.setProperty("camera.frames", file.path)
        rule.onNodeWithText("Scan QR Code").performClick()
        // Returns once the scanner closes, whether it read a code or failed.
        waitFor { !viewModel.isScannerPresented }
    }

    @Test
    fun scannerReadsTheDeviceIdFromAQrImage() {
        viewModel.currentStep = AddDeviceStep.ENTER_DEVICE_ID
        // A blank frame has no code, so the scanner reports an error and leaves deviceId
        // unchanged.
        cameraSees(null)
        rule.onNodeWithText("Scan error: No QR code found.").assertExists()
        rule.onNodeWithText("OK").performClick()
        cameraSees(residential)
        assertEquals(residential, viewModel.deviceId)
        next()
        expect(AddDeviceStep.ENTER_DEVICE_AUTH)
    }

    @Test
    fun wrongCodeUnknownCommercialAndUnlicensedMonitorsAndEmptyFieldsAreRefused() {
        viewModel.currentStep = AddDeviceStep.ENTER_TANK_MONITOR_NAME
        // Next with an empty name stays on the same step.
        next()
        expect(AddDeviceStep.ENTER_TANK_MONITOR_NAME, "Please enter a device name.")
        viewModel.currentStep = AddDeviceStep.ENTER_TANK_ADDRESS
        // Copies the account address, then the zip is cut to four digits to fail the check.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("Zip Code").performTextReplacement("4893")
        next()
        expect(AddDeviceStep.ENTER_TANK_ADDRESS, "Invalid ZIP code or Country.")

        viewModel.currentStep = AddDeviceStep.ENTER_DEVICE_ID
        // An id with no stored device keeps the flow on the id step.
        enterDevice("00000000-0000-4000-8000-000000000000", AddDeviceStep.ENTER_DEVICE_ID,
            "Failed to retrieve the device information.")
        // This id is refused as a commercial monitor with a message naming the other app to use.
        enterDevice("7a1d9e42-0c3b-4f68-8d25-6b7c8d9e0f12", AddDeviceStep.ENTER_DEVICE_ID,
            "The device ID provided corresponds with Centri's commercial tank monitor. Please use the CentriConnect app to add your tank monitor. This tank monitor will not work on the MyPropane app. When switching to the CentriConnect app, you can use the same login credentials.")
        enterDevice(residential, AddDeviceStep.ENTER_DEVICE_AUTH)
        // One digit off the right code for this monitor.
        type("Authentication Code", "418204")
        next()
        expect(AddDeviceStep.ENTER_DEVICE_AUTH, "Invalid device authentication code.")

        viewModel.currentStep = AddDeviceStep.ENTER_DEVICE_ID
        // A monitor whose licence has expired passes the id step but not the code step.
        enterDevice("b2e4f6a8-1c3d-4e5f-8a9b-0c1d2e3f4a5b", AddDeviceStep.ENTER_DEVICE_AUTH)
        rule.onNodeWithText("Authentication Code").performTextReplacement("304958")
        next()
        expect(AddDeviceStep.ENTER_DEVICE_AUTH) // the expired licence stops the flow: nothing is paired
        assertTrue(backend.store.devices.values.all { it.users.isEmpty() })
    }
}
