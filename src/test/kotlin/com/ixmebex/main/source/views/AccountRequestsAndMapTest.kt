/*
 * Each test signs a new user up on an in-process server, builds an AppState from the server's
 * data, and shows one screen in MainTheme on a plain ComponentActivity. It then drives that screen
 * through semantics and touch, and checks the server's store or the AppState. Rule order 0
 * registers the host activity before the compose rule at order 1 launches it. @Before swaps Main
 * for Unconfined and starts the server, and @After stops the server and restores Main, so a test
 * that stops the server must start a new one before it ends. Nodes are found mostly by their
 * visible text.
 */
package com.ixmebex.main.source.views

import com.ixmebex.main.signUpAndIn
import com.ixmebex.main.composeHostActivity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import com.ixmebex.main.MainTheme
import com.ixmebex.main.source.models.data_models.BusinessModel
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import com.ixmebex.main.source.models.data_models.UserModel
import com.ixmebex.main.source.models.request_models.PairDeviceRequestModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.ApiManager
import com.ixmebex.main.source.services.NetworkManager
import com.ixmebex.main.source.services.PreferencesManager
import com.ixmebex.main.source.views.account.AccountView
import com.ixmebex.main.source.views.map_view.MapView
import com.ixmebex.main.source.views.request_monitor.RequestMonitorView
import com.ixmebex.main.source.views.request_order.RequestOrderView
import com.ixmebex.main.source.views.support.SupportView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import localbackend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Account, Support, Request Monitor, Request Order and Map, each driven from its screen to the local server. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class AccountRequestsAndMapTest {
    @get:Rule(order = 0)
    val hostActivity = composeHostActivity()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val api = ApiManager.shared
    /**
     * signedIn pairs ids in the order given, so the first becomes Tank 0 and the second Tank 1.
     */
    private val monitor = "3f6c2a10-5b7e-4c21-9a3d-1e2f3a4b5c61"
    private val otherMonitor = "c9d8e7f6-a5b4-4c3d-9e2f-1a0b9c8d7e6f"
    private lateinit var backend: LocalBackend

    @Before
    fun startServer() {
        Dispatchers.setMain(Dispatchers.Unconfined) // view models resume off the held main thread
        backend = LocalBackend.start()
    }

    @After
    fun stopServer() {
        backend.stop()
        Dispatchers.resetMain()
    }

    /**
     * The code is the last six characters of the newest server log line for that email.
     */
    private fun code(email: String) = backend.log.last { it.startsWith("Verification code for $email") }.takeLast(6)

    /** A user signed up and in on the server (with the monitors paired), in an AppState built as MainActivity does. */
    private fun signedIn(email: String, vararg monitors: String): AppState = runBlocking {
        // Runs blocking on the test thread, so the AppState holds the server's data before any
        // screen is shown.
        val (userId, idToken) = backend.signUpAndIn(email)
        // Each id is paired under the name Tank followed by its index.
        monitors.forEachIndexed { i, id -> api.postPairDevice(id, PairDeviceRequestModel(DeviceName = "Tank $i"), userId, idToken) }
        val activity = rule.activity
        // The fetched user data gets the session's id token, and a null device list becomes an
        // empty one.
        AppState(UserModel().apply { updateUserModel(api.getUserData(userId, idToken).apply { this.idToken = idToken }) },
            BusinessModel(), UserDevicesModel().apply { updateDevices(api.getUserDevices(userId, idToken) ?: emptyList()) },
            NetworkManager(activity), PreferencesManager(activity.getSharedPreferences("UserData", Context.MODE_PRIVATE)),
            activity) {}
    }

    private fun show(screen: @Composable () -> Unit) = rule.setContent { MainTheme(false) { screen() } }
    /**
     * Polls for up to 30 seconds and fails the test if the condition never holds.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(30_000, condition) // a refused request may wait out a client timeout
    private fun waitForText(text: String) = waitFor { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Matches a text field by what it currently shows, so after a replacement it must be found by
     * its new text.
     */
    private fun field(text: String) = rule.onNode(hasSetTextAction() and hasText(text))
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Opens a dropdown through its clickable label node, then clicks the option by its text.
     */
    private fun pick(field: String, option: String) { rule.onNode(hasText(field) and hasClickAction()).performClick(); click(option) }
    /** Propane, 500 gallons at 30% filled to 80%, then the account address for the order's. */
    private fun orderUpToTheAddress() {
        pick("Order Type", "Fuel & DEF")
        pick("Fuel Type", "Propane")
        click("Next")
        field("Tank Size").performTextInput("500")
        pick("Gallons or Liters", "Gallons")
        field("Tank Level").performTextInput("30")
        // The fill-level slider has no text, so it is found by its SetProgress action and set
        // straight to 80.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(80f) }
        click("Next")
        rule.onNode(isToggleable()).performClick() // same as the account address
    }
    /**
     * The server's stored record for this user; !! fails the test if it is missing.
     */
    private fun user(appState: AppState) = backend.store.users[appState.userModel.userData.userId]!!
    /**
     * single fails unless exactly one request of that kind was stored.
     */
    private fun sent(kind: String) = backend.store.requests.single { it.kind == kind }.body

    @Test
    fun accountEditsReachTheServerAndAnEmailChangeTakesTheCodeFromTheServer() {
        val appState = signedIn("ann@example.com")
        show { AccountView(appState, false) }
        click("Edit")
        // Fields are found by the account values they are prefilled with.
        field("Ann").performTextReplacement("Bo")
        field("Lansing").performTextReplacement("Okemos")
        click("Save")
        waitForText("Return")
        assertEquals("Bo", user(appState)["UserFirst"].asString)
        assertEquals("Okemos", user(appState)["UserCity"].asString)
        click("Return")
        waitForText("Bo Lee")

        click("Edit")
        field("ann@example.com").performTextReplacement("bo@example.com")
        click("Save")
        waitForText("Verify Email")
        val right = code("bo@example.com")
        // (code + 1) mod 1,000,000, padded to six digits, is always a different code; for example,
        // 999999 wraps to 000000.
        rule.onNode(hasSetTextAction()).performTextInput(((right.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        click("Submit")
        waitForText("Wrong authentication code. Please try again.")
        click("OK")
        rule.onNode(hasSetTextAction()).performTextReplacement(right)
        click("Submit")
        waitForText("Return")
        assertEquals("bo@example.com", user(appState)["UserEmail"].asString)
        // The sign-in account must be keyed under the new email as well as the profile record.
        assertEquals("bo@example.com", backend.store.accounts["bo@example.com"]!!.email)
    }

    @Test
    fun deletingTheAccountFromTheMenuRemovesItFromTheServerAndReturnsToLogin() {
        val appState = signedIn("cy@example.com", monitor)
        val userId = appState.userModel.userData.userId
        show { AccountView(appState, false) }
        rule.onNode(hasClickAction() and hasContentDescription("")).performClick() // the bar's menu
        click("Delete Account")
        val y = rule.onNodeWithText("Slide to Delete").fetchSemanticsNode().boundsInRoot.center.y // the slider's middle
        rule.onRoot().performTouchInput { swipe(Offset(70f, y), Offset(width - 30f, y)) } // its thumb to the end
        // Once the screen navigates to Login, the server must hold no user record and no account,
        // and the paired device must list no users.
        waitFor { appState.currentScreen == AppState.AppScreen.Login }
        assertNull(backend.store.users[userId])
        assertFalse("cy@example.com" in backend.store.accounts)
        assertEquals(emptyMap<String, Boolean>(), backend.store.devices[monitor]!!.users)
    }

    @Test
    fun supportRequestNeedsASubjectAndReachesTheServerAsSent() {
        val appState = signedIn("dee@example.com")
        show { SupportView(appState, false) }
        // Submitting with empty fields must first raise the subject error.
        click("Submit")
        waitForText("Subject must not be empty.")
        click("OK")
        // The first text field is the subject and the second is the message.
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("Gauge stuck")
        fields[1].performTextInput("It reads 0% since Monday.")
        click("Submit")
        waitForText("Home")
        with(sent("Support")) {
            assertEquals("Gauge stuck", get("Subject").asString)
            assertEquals("It reads 0% since Monday.", get("Message").asString)
            assertEquals("dee@example.com", get("UserEmail").asString)
        }
    }

    @Test
    fun monitorRequestAndOrderWithItsQuantityAndAddressReachTheServerAsSent() {
        val appState = signedIn("eve@example.com")
        var ordering by mutableStateOf(false)
        // The screens switch through state inside one content lambda, so both requests use the
        // same composition and AppState.
        show { if (ordering) RequestOrderView(appState, false) else RequestMonitorView(appState, false) }
        click("Confirm")
        waitFor { backend.store.requests.any { it.kind == "Monitor" } }
        // The monitor request carries the first name given at sign-up.
        assertEquals("Ann", sent("Monitor")["UserFirst"].asString)

        ordering = true
        orderUpToTheAddress()
        // After the toggle, the address fields hold the account address, so the street is found by
        // that value and replaced.
        field("1 Elm St").performTextReplacement("9 Oak Ave")
        click("Next")
        // The first Next leaves the address step, and the second sends the order from the summary.
        click("Next")
        waitFor { backend.store.requests.any { it.kind == "Order" } }
        with(sent("Order")) {
            // The quantity is 500 gallons × (80 − 30)% = 250, and every value is sent as a string.
            assertEquals(listOf("Propane", "500", "Gallons", "30", "250", "80", "9 Oak Ave", "Lansing", "Michigan", "48933"),
                listOf("FuelType", "TankSize", "OrderUnits", "CurrentTankLevel", "OrderQuantity", "OrderFillLevel",
                    "OrderStreet", "OrderCity", "OrderState", "OrderZip").map { get(it).asString })
        }
    }

    @Test
    fun requestsThatCannotBeSentStayOnTheirStepAndSaySo() {
        val appState = signedIn("gil@example.com")
        // The server is stopped before any screen is shown, so each submission fails.
        backend.stop()
        var screen by mutableStateOf("support")
        show { when (screen) { "support" -> SupportView(appState, false); "monitor" -> RequestMonitorView(appState, false)
            else -> RequestOrderView(appState, false) } }
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Gauge stuck")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("It reads 0%.")
        click("Submit")
        waitForText("Failed to send support request. Please try again.")
        click("OK")
        rule.onNodeWithText("Submit").assertExists()

        screen = "monitor"
        click("Confirm")
        waitForText("Failed to send monitor request. Please try again.")
        click("OK")
        rule.onNodeWithText("Confirm").assertExists()

        screen = "order"
        orderUpToTheAddress()
        click("Next")
        click("Next")
        waitForText("Failed to send order request. Please try again.")
        click("OK")
        rule.onNodeWithText("Next").assertExists() // still the summary
        // A new server is started so stopServer in @After has one to stop.
        backend = LocalBackend.start()
    }

    @Test
    fun theLocationSwitchSyncsAndAMarkerTapOpensThatDevice() {
        val appState = signedIn("fay@example.com", monitor, otherMonitor)
        show { MapView(appState, false) }
        // Turning the location switch on must set EnableLocationServices on the server's user
        // record.
        rule.onNode(isToggleable()).performClick()
        waitFor { user(appState)["EnableLocationServices"]?.asBoolean == true }
        // Tank 1 is the second paired id, so tapping its marker must select otherMonitor.
        rule.onNodeWithContentDescription("Tank 1").performClick()
        waitFor { appState.currentScreen == AppState.AppScreen.DeviceDetail }
        assertEquals(otherMonitor, appState.selectedDeviceId)
    }
}
