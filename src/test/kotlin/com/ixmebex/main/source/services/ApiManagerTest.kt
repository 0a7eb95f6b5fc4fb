/*
 * Each test gets a new in-process server in @Before, and @After stops it. Main is swapped for
 * Unconfined, so model updates run on the test thread. A test that stops the server itself starts
 * a new one, so that @After has a running server to stop.
 */
package com.ixmebex.main.source.services

import com.ixmebex.main.signUpAndIn
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import localbackend.LocalBackend
import org.junit.After
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ApiManager and DataManager paths that no screen test takes, against the local server started in-process. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ApiManagerTest {
    private val api = ApiManager.shared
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

    @Test
    fun signInWhileOfflineIsNoInternetConnection() {
        // With no server to connect to, the login call fails, and ApiManager reports this as
        // NoInternetConnection.
        backend.stop()
        assertThrows(ApiExceptions.NoInternetConnection::class.java) { runBlocking { api.amplifyLogIn("bo@example.com", "Secret123") } }
        backend = LocalBackend.start()
    }

    @Test
    fun noDevicesOnTheServerClearsTheList() = runBlocking {
        val (userId, idToken) = backend.signUpAndIn("fay@example.com")
        // A seeded stale device shows that the fetch replaces the list, because the new user has
        // no paired devices on the server.
        val model = UserDevicesModel().apply { updateDevices(listOf(UserDeviceData(deviceId = "gone"))) }
        DataManager.shared.fetchDevicesAndTelemetry(userId, idToken, model)
        assertTrue(model.devices.value.isEmpty())
    }
}
