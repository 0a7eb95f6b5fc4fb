package com.ixmebex.main.source.services

import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.cognito.exceptions.service.CodeMismatchException
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import com.ixmebex.main.source.models.request_models.AmplifySignUpRequestModel
import com.ixmebex.main.source.models.request_models.AmplifyUpdateAttributesRequestModel
import com.ixmebex.main.source.models.request_models.PairDeviceRequestModel
import com.ixmebex.main.source.utilities.TimestampUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import localbackend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ApiManager and DataManager against the local server, started in-process on the configured port. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ApiManagerTest {
    private val api = ApiManager.shared
    private val monitor = "3f6c2a10-5b7e-4c21-9a3d-1e2f3a4b5c61" // seeded, code 418203, unlimited licence
    private lateinit var backend: LocalBackend

    @Before
    fun startServer() {
        Dispatchers.setMain(Dispatchers.Unconfined) // the test holds the main thread the models are updated on
        backend = LocalBackend.start()
    }

    @After
    fun stopServer() {
        backend.stop()
        Dispatchers.resetMain()
    }

    private fun code(email: String) = backend.log.last { it.startsWith("Verification code for $email") }.takeLast(6)

    private inline fun <reified T : Throwable> fails(noinline call: suspend () -> Any?): T =
        assertThrows(T::class.java) { runBlocking { call() } }

    private suspend fun signUp(email: String, password: String = "Secret123") = api.amplifySignUp(email, password,
        AmplifySignUpRequestModel(email, "Ann", "Lee", "+15175550123", "1 Elm St", "Lansing", "Michigan", "48933", "United States"))

    /** Signs a new user up and in; returns the session's user id and id token. */
    private suspend fun signedInUser(email: String): Pair<String, String> {
        signUp(email)
        api.amplifyConfirmSignUp(email, code(email))
        assertTrue(api.amplifyLogIn(email, "Secret123").isSignedIn)
        val (userId, idToken) = api.amplifyGetAuthSessionData()
        return userId!! to idToken!!
    }

    @Test
    fun signedUpUserPairsASeededMonitorAndReadsItsTelemetry() = runBlocking {
        val (userId, idToken) = signedInUser("ann@example.com")
        assertEquals("Lansing", api.getUserData(userId, idToken).userCity)
        assertEquals("418203", api.getDeviceAuth(monitor, userId, idToken).deviceAuth)
        api.postPairDevice(monitor, PairDeviceRequestModel(DeviceName = "House"), userId, idToken)
        assertEquals("House", api.getUserDevices(userId, idToken)!!.single().deviceName)
        val week = api.getDeviceTelemetry(userId, monitor, idToken, TimestampUtility.timestampStringTimestream(7),
            TimestampUtility.timestampStringTimestream(0), "daily", 500, 1)!!
        assertTrue(week.size in 7..8 && week.all { it.tankLevel != null })

        val model = UserDevicesModel()
        DataManager.shared.fetchDevicesAndTelemetry(userId, idToken, model)
        val tile = model.devices.value.single()
        assertEquals(monitor, tile.deviceId)
        assertTrue(tile.homeTelemetryData!!.size in 30..31)
        assertEquals("daily", tile.dynamicDataInterval)
    }

    @Test
    fun signInSessionPasswordResetAndAccountChanges() = runBlocking {
        val (userId, idToken) = signedInUser("bo@example.com")
        val (sameUser, refreshed) = api.amplifyRefreshAndGetAuthSessionData()
        assertEquals(userId, sameUser)
        assertNotEquals(idToken, refreshed)
        api.amplifySignOut()
        assertEquals(null to null, api.amplifyGetAuthSessionData())

        assertFalse(fails<AuthException> { api.amplifyLogIn("bo@example.com", "Wrong1234") }.message!!.contains("User does not exist"))
        assertTrue(fails<AuthException> { api.amplifyLogIn("no@example.com", "Secret123") }.message!!.contains("User does not exist"))
        signUp("cy@example.com")
        val wrongCode = ((code("cy@example.com").toInt() + 1) % 1_000_000).toString().padStart(6, '0')
        fails<CodeMismatchException> { api.amplifyConfirmSignUp("cy@example.com", wrongCode) }

        api.amplifyResetPassword("bo@example.com")
        api.amplifyConfirmResetPassword("bo@example.com", "Newpass123", code("bo@example.com"))
        assertTrue(api.amplifyLogIn("bo@example.com", "Newpass123").isSignedIn)
        val changed = AmplifyUpdateAttributesRequestModel("bo2@example.com", "Bo", "Lee", "+15175550124", "2 Elm St",
            "Lansing", "Michigan", "48933", "United States")
        assertEquals(ApiManager.UpdateAttributesResult.CONFIRMATION_REQUIRED, api.amplifyUpdateAttributes(changed))
        api.amplifyConfirmAttributes(code("bo2@example.com"))
        api.amplifyDeleteUser()
        fails<AuthException> { api.amplifyLogIn("bo2@example.com", "Newpass123") }

        backend.stop()
        fails<ApiExceptions.NoInternetConnection> { api.amplifyLogIn("bo@example.com", "Newpass123") }
        backend = LocalBackend.start()
    }

    @Test
    fun errorBodiesTakeTheClientsOwnBranches() = runBlocking {
        val (userId, idToken) = signedInUser("fay@example.com")
        fails<ApiExceptions.DeviceDoesNotExist> { api.getDeviceAuth("no-such-monitor", userId, idToken) }
        fails<ApiExceptions.UserDoesNotExist> { api.getInviteUserExists("nobody@example.com", userId, idToken) }
        val model = UserDevicesModel().apply { updateDevices(listOf(UserDeviceData(deviceId = "gone"))) }
        DataManager.shared.fetchDevicesAndTelemetry(userId, idToken, model)
        assertTrue(model.devices.value.isEmpty())

        backend.expireTokens()
        fails<ApiExceptions.TokenExpired> { api.getInviteUserExists("fay@example.com", userId, idToken) }
        assertEquals("Token Expired", fails<IllegalStateException> { api.getDeviceAuth(monitor, userId, idToken) }.message)
    }
}
