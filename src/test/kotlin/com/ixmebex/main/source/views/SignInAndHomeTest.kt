/*
 * Drives the whole MainActivity under Robolectric against a LocalBackend started fresh for each
 * test, finding screens by their text and content descriptions in the Compose tree. Each test
 * seeds its user through ApiManager.shared and the backend, then signs that session out, launches
 * the activity and polls with until, because each screen change waits on a server reply. Polling
 * advances both the main looper and the compose clock. Assertions read the UI, the backend's store
 * and the stored preferences. Connectivity is switched by replacing the shadowed network
 * capabilities, and stop closes the scenario and the backend after every test.
 */
package com.ixmebex.main.source.views

import com.ixmebex.main.signUpAndIn
import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.ixmebex.main.MainActivity
import com.ixmebex.main.R
import com.ixmebex.main.source.models.request_models.PairDeviceRequestModel
import com.ixmebex.main.source.services.ApiManager
import com.ixmebex.main.source.services.PreferencesManager
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** MainActivity (the program) against the in-process local server, driven through its screens. */
@RunWith(RobolectricTestRunner::class)
class SignInAndHomeTest {
    /**
     * An empty rule launches no activity of its own; launch starts MainActivity through
     * ActivityScenario, and the rule finds whatever compose content that activity sets.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both ids are used as keys into backend.store.devices and as the device ids that user pairs.
     */
    private val monitor = "3f6c2a10-5b7e-4c21-9a3d-1e2f3a4b5c61" // seeded, residential, unlimited licence
    private val secondMonitor = "c9d8e7f6-a5b4-4c3d-9e2f-1a0b9c8d7e6f" // seeded, residential, active licence
    private lateinit var backend: LocalBackend
    /**
     * Null until launch runs, so stop closes only a scenario that was started; relaunching tests
     * replace it with the new one.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before fun start() {
        // Going online comes before any launch: noInternetAtTheStartThenRetryGoesBackToTheSplash
        // shows that a launch without the internet capability stops at the "No Internet" screen.
        backend = LocalBackend.start(); online(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS) // else the first launch's prompt is denied
    }

    /**
     * aFailedResendOfTheResetCodeIsTold restarts its backend at the end, so this stop always has a
     * live instance to stop.
     */
    @After fun stop() { scenario?.close(); backend.stop() }

    /** Robolectric's network has no internet capability unless given one. */
    private fun online(on: Boolean) {
        // A fresh capabilities object is built on every call, so online(false) leaves the active
        // network with no capabilities at all rather than removing only internet.
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun launch() { scenario = ActivityScenario.launch(MainActivity::class.java) }

    /**
     * Takes the newest log line for that email and keeps its last six characters, so after a
     * resend the newer code wins; throws NoSuchElementException if no code was logged for the
     * email.
     */
    private fun code(email: String) = backend.log.last { it.startsWith("Verification code for $email") }.takeLast(6)

    /**
     * Each of the 400 rounds checks first, then idles the main looper 100 ms, advances the compose
     * clock 100 ms and sleeps 5 ms of real time so the backend's threads can answer. That allows
     * about 40 seconds of virtual time before the AssertionError naming what.
     */
    private fun until(what: String, done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(5)
        }
        throw AssertionError("never saw $what")
    }

    /**
     * A substring match, so any number of nodes containing the text passes, including longer
     * messages that embed it.
     */
    private fun see(text: String) = until(text) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Waits with a substring match but then uses onNodeWithText's exact match, which needs exactly
     * one node; the scroll is tried and its failure ignored for nodes outside a scrollable
     * container.
     */
    private fun tap(text: String) = see(text).let { rule.onNodeWithText(text) }.apply { runCatching { performScrollTo() } }.performClick()
    /**
     * Requiring a set-text action picks the field rather than a label or button with the same
     * text; performTextInput appends to what is already there, which
     * wrongPasswordAndUnknownUserAreTold relies on.
     */
    private fun type(field: String, text: String) = rule.onNode(hasText(field) and hasSetTextAction()).performTextInput(text)
    /**
     * Opens the dropdown through its clickable node, then taps the option, which waits for the
     * opened list to show it.
     */
    private fun pick(field: String, option: String) { rule.onNode(hasText(field) and hasClickAction()).apply { runCatching { performScrollTo() } }.performClick(); tap(option) }
    private fun dismiss(message: String) { see(message); tap("OK") }

    /** A confirmed user, signed out again; optionally with the seeded monitors paired as "House" (and "Shed") and terms accepted. */
    private fun user(email: String, device: Boolean = false, terms: Boolean = false, second: Boolean = false) = runBlocking {
        // Runs on the test thread through runBlocking, so the user exists on the server before
        // launch.
        val api = ApiManager.shared
        val (id, token) = backend.signUpAndIn(email, "Secret12!")
        if (device) api.postPairDevice(monitor, PairDeviceRequestModel(DeviceName = "House"), id, token)
        if (second) api.postPairDevice(secondMonitor, PairDeviceRequestModel(DeviceName = "Shed"), id, token)
        if (terms) api.postTermsAcceptance(id, token)
        // Signing out here makes the launched app find no session and open on the sign-in screen.
        api.amplifySignOut()
    }

    /**
     * Waits for the sign-in screen first so the Email and Password fields exist before typing.
     */
    private fun signIn(email: String, password: String = "Secret12!") {
        see("Create Account")
        type("Email", email)
        type("Password", password)
        tap("Login")
    }

    /**
     * single fails unless exactly one stored user has that email.
     */
    private fun serverUser(email: String) = backend.store.users.values.single { it["UserEmail"].asString == email }

    @Test
    fun signUpWithTheCodeFromTheServer() {
        launch()
        tap("Create Account")
        see("Enter Account Info")
        // Next on an empty form reports the first field it checks.
        tap("Next")
        dismiss("First name is required.")
        type("First Name", "Ann"); type("Last Name", "Lee")
        pick("Country", "United States")
        type("Phone Number", "5175550123"); type("Email", "ann@example.com")
        tap("Next")
        see("Enter Address")
        type("Street Address", "1 Elm St"); type("City", "Lansing")
        pick("State or Province", "Michigan")
        type("Zip Code", "48933")
        tap("Next")
        see("Create Password")
        type("Password", "Secret12!"); type("Confirm Password", "Secret12!")
        tap("Next")
        see("A verification code has been sent to ann@example.com")
        // The resend logs a second code, and code() takes the newest, so the test only passes if
        // that one is accepted.
        tap("Resend Verification Code")
        dismiss("A new verification code has been sent to your email.")
        type("Verification Code", code("ann@example.com"))
        tap("Next")
        see("You have successfully created an account")
        // Checks that the address step reached the server, not only the screens.
        assertEquals("Lansing", serverUser("ann@example.com")["UserCity"].asString)
        tap("Login")
        see("Create Account")
    }

    @Test
    fun signInAcceptTermsAndHomeShowsThePairedDevice() {
        // Terms are left unaccepted, so signing in must pass through the terms screen.
        user("bo@example.com", device = true)
        launch()
        tap("Login")
        // Login with empty fields is refused before any server call.
        dismiss("Please enter a valid email and password.")
        signIn("bo@example.com")
        see("Terms & Conditions")
        tap("Accept")
        see("House")
        assertTrue(serverUser("bo@example.com")["TermsAcceptance"].asBoolean)
        tap("House") // and on to its detail
        see("Status: Active")
    }

    @Test
    fun wrongPasswordAndUnknownUserAreTold() {
        user("cy@example.com")
        launch()
        signIn("cy@example.com", "Wrong12!")
        dismiss("Wrong username or password.")
        type("Email", ".org") // cy@example.com.org
        tap("Login")
        dismiss("User does not exist.")
    }

    @Test
    fun forgotPasswordSetsANewPasswordThatSignsIn() {
        user("di@example.com")
        launch()
        tap("Forgot your password?")
        see("Please enter your account's email address.")
        // Next with the email still empty gives the invalid-email message.
        tap("Next")
        dismiss("Invalid email address.")
        type("Email", "di@example.com")
        tap("Next")
        see("Verify Email & Reset Password")
        tap("Resend Verification Code")
        dismiss("A new verification code has been sent to your email.")
        type("Verification Code", code("di@example.com"))
        type("Password", "Newpass1!"); type("Confirm Password", "Newpass1!")
        tap("Next")
        see("You have successfully reset your password")
        tap("Login")
        signIn("di@example.com", "Newpass1!")
        // The terms screen appears only after a successful sign-in, so reaching it proves the new
        // password works.
        see("Terms & Conditions")
    }

    @Test
    fun aFailedResendOfTheResetCodeIsTold() {
        user("jo@example.com")
        launch()
        tap("Forgot your password?")
        see("Please enter your account's email address.")
        type("Email", "jo@example.com")
        tap("Next")
        see("Verify Email & Reset Password")
        backend.stop()
        tap("Resend Verification Code")
        dismiss("Password reset failed")
        // The failure must not also show the success message.
        rule.onAllNodesWithText("A new verification code", substring = true).assertCountEquals(0)
        backend = LocalBackend.start()
    }

    @Test
    fun decliningTermsSignsOut() {
        user("ed@example.com")
        launch()
        signIn("ed@example.com")
        see("Terms & Conditions")
        // The first Decline raises a prompt that OK closes; the second Decline leads to the
        // confirming "Decline & Sign Out".
        tap("Decline")
        tap("OK")
        tap("Decline")
        tap("Decline & Sign Out")
        see("Create Account")
        // The sign-out finishes after the screen changes, so the test polls until the session
        // returns two nulls.
        until("signed out") { runBlocking { ApiManager.shared.amplifyGetAuthSessionData() } == (null to null) }
        tap("Login") // the fields keep what was typed
        see("Terms & Conditions")
        rule.onNodeWithContentDescription("Back").performClick() // the arrow declines too
        see("Create Account")
    }

    @Test
    fun homeShowsTheUpdateBannerRefreshesFromTheServerAndTellsWhenOffline() {
        // Two devices paired and terms accepted, so sign-in goes straight to the home list.
        user("fay@example.com", device = true, terms = true, second = true)
        // single() needs exactly one stored business; a latest version above the app's triggers
        // the banner.
        backend.store.businesses.values.single().addProperty("LatestVersionGoogle", "6.1.0") // the app is 6.0.0
        launch()
        signIn("fay@example.com")
        see("Shed")
        listOf("House", "Shed").forEach { rule.onAllNodesWithText(it).assertCountEquals(1) } // two devices: one row, each once
        see("New update available")
        // Renames the device on the server only, so "Cabin" can appear only through the refresh.
        backend.store.devices[monitor]!!.data.addProperty("DeviceName", "Cabin")
        rule.onNodeWithContentDescription("Refresh").performClick()
        see("Cabin")
        // Offline: the top bar's banner, and a refresh is refused with a message
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // Tells every registered network callback the network is gone, which is how the app's
        // observer learns of it here.
        shadowOf(cm).networkCallbacks.forEach { it.onUnavailable() }
        // A real-time wait, unlike until's virtual time.
        Thread.sleep(3500)
        see("No internet connection.")
        rule.onNodeWithContentDescription("Refresh").performClick()
        dismiss("No internet connection. Please check your network and try again.")
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() } // with the menu closed, back leaves the app
        scenario!!.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun darkModeIsSavedTheSessionResumesOnRestartAndSettingsSignsOut() {
        // Terms accepted and no device, so Home shows "Add a Tank Monitor".
        user("gus@example.com", terms = true)
        launch()
        signIn("gus@example.com")
        see("Add a Tank Monitor")
        rule.onNodeWithContentDescription("Menu").performClick()
        tap("Settings")
        tap("About")
        see("Appearance")
        // With checkActivities on, an intent no activity resolves makes startActivity throw, so
        // "Rate the App!" meets a failed launch and the test goes on only if the app survives it.
        shadowOf(app).checkActivities(true) // no app store here
        tap("Rate the App!")
        // onNode needs exactly one toggleable node on this screen, the appearance switch.
        rule.onNode(isToggleable()).performClick()
        // The switch writes to the "UserData" preferences at once, before any restart.
        assertTrue(PreferencesManager(app.getSharedPreferences("UserData", Context.MODE_PRIVATE)).loadDarkMode())
        dark()
        // A restart: the splash goes straight Home from the stored session, still dark
        scenario!!.close()
        launch()
        see("Add a Tank Monitor")
        dark()
        rule.onNodeWithContentDescription("Menu").performClick()
        tap("Settings")
        see("About")
        tap("Sign Out")
        see("Create Account")
    }

    @Test
    fun firstLaunchSavesTheGaugeDefaultAndAStoredVersionBelowSixSignsOut() {
        user("hal@example.com", terms = true)
        val prefs = PreferencesManager(app.getSharedPreferences("UserData", Context.MODE_PRIVATE))
        launch()
        // By the time launch returns the first-launch flag is already cleared.
        assertFalse(prefs.isFirstLaunch())
        assertFalse(prefs.loadGaugeStyle()) // the propane app starts on the round gauge
        signIn("hal@example.com")
        see("Add a Tank Monitor")
        prefs.saveGaugeStyle(true)
        prefs.saveUserData(prefs.loadUserData()!!.copy(appVersion = "10.0.0")) // a two-digit major keeps the session
        scenario!!.close()
        launch()
        see("Add a Tank Monitor")
        // Lowering the stored major version below six makes the next launch sign out, ending at
        // "Create Account".
        prefs.saveUserData(prefs.loadUserData()!!.copy(appVersion = "5.9.1"))
        scenario!!.close()
        launch()
        see("Create Account")
        assertTrue(prefs.loadGaugeStyle()) // written on the first launch only
    }

    /**
     * Reads the status bar colour on the activity's thread through onActivity and compares it with
     * the black colour resource, polling until it matches.
     */
    private fun dark() = until("the dark theme") {
        var dark = false
        scenario!!.onActivity { dark = it.window.statusBarColor == it.getColor(R.color.black) }
        dark
    }

    @Test
    fun noInternetAtTheStartThenRetryGoesBackToTheSplash() {
        online(false)
        launch()
        see("No Internet")
        tap("Retry")
        // Still offline, so the check shows "Checking..." and then falls back to the Retry screen.
        see("Checking...")
        see("Retry")
        // assertExists needs exactly one node with that exact text, so the screen has not changed.
        rule.onNodeWithText("No Internet").assertExists()
        online(true)
        tap("Retry")
        see("Create Account")
    }
}
