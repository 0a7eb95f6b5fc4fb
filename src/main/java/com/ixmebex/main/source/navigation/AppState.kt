/*
 * Holds app-wide UI state as a ViewModel that also observes a lifecycle: the current screen, the
 * selected device, a fade opacity, connectivity and a home-refresh flag. The init block starts
 * network monitoring and mirrors its connectivity flow into noInternet until onCleared stops
 * monitoring. onStop stamps the time the app went to the background. onResume, outside the four
 * auth screens, refreshes the session, and only on success checks whether more than five minutes
 * passed, which raises refreshHomeView until resetHomeViewRefresh clears it. Screen changes go
 * through a one-second fade that hides the view before currentScreen switches.
 */
package com.ixmebex.main.source.navigation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixmebex.main.MainActivity
import com.ixmebex.main.source.models.data_models.BusinessModel
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import com.ixmebex.main.source.models.data_models.UserModel
import com.ixmebex.main.source.resources.previews.AppDependencyRegistry
import com.ixmebex.main.source.services.ApiManager
import com.ixmebex.main.source.services.NetworkManager
import com.ixmebex.main.source.services.PreferencesManager
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * AppState (lifecycle-aware):
 * - DefaultLifecycleObserver: observes app lifecycle events.
 * - onResume(): triggers refresh of authentication
 *   session if not on splash/login/signup/forgot password screens.
 */


    class AppState(
    val userModel: UserModel,
    val businessModel: BusinessModel,
    val userDevicesModel: UserDevicesModel,
    val networkManager: NetworkManager,
    val preferencesManager: PreferencesManager,
    context: Context,
    val requestNotificationPermission: () -> Unit // Callback to request permission
) : ViewModel(), DefaultLifecycleObserver {

    // Previews: an AppState from the preview samples, with no permission request.
    constructor(registry: AppDependencyRegistry) : this(registry.userModel, registry.businessModel,
        registry.userDevicesModel, registry.networkManager, registry.preferencesManager, registry.context, {})

    // Application context safely (no leaks).
    val appContext: Context = context.applicationContext

    var appActivity: MainActivity? by mutableStateOf(null)

    // MARK: - Navigation
    enum class AppScreen {
        SplashScreen,
        Login,
        SignUp,
        ForgotPassword,
        Home,
        Map,
        AddDevice,
        DeviceDetail,
        Support,
        Account,
        Settings,
        RequestMonitor,
        RequestOrder,
        NoInternet,
        TermsAndConditions
    }

    /**
     * Empty until navigateToDeviceDetail sets it, and nothing here clears it when the user leaves
     * DeviceDetail.
     */
    var selectedDeviceId: String by mutableStateOf("")

    /**
     * Starts at SplashScreen, so any onResume before the first navigation skips the session
     * refresh.
     */
    var currentScreen: AppScreen by mutableStateOf(AppScreen.SplashScreen)
        private set

    var scannedCode: String? by mutableStateOf(null)
        private set

    /**
     * Drops to 0 while a fade runs and returns to 1 right after the screen switches.
     */
    var viewOpacity: Float by mutableStateOf(1f)
        private set

    // MARK: - Home View Refresh & Inactivity Timer
    var refreshHomeView: Boolean by mutableStateOf(false)
        private set
    /**
     * Starts at construction time, so a resume before any onStop measures inactivity from when
     * this object was created.
     */
    private var lastActiveTime = Date()
    /**
     * Five minutes, which is 300,000 ms.
     */
    private val refreshThreshold = TimeUnit.MINUTES.toMillis(5)

    var showRefreshErrorDialog by mutableStateOf(false)
    var refreshErrorMessage by mutableStateOf("")

    var noInternet: Boolean by mutableStateOf(false)

    init {
        networkManager.startMonitoring()

        viewModelScope.launch {
            // collect suspends for the life of viewModelScope, and each emission overwrites
            // noInternet.
            networkManager.isConnected.collect { isConnected ->
                Log.d("AppState", "Network connectivity changed: $isConnected")

                noInternet = !isConnected
            }
        }
    }

    // MARK: - Auth Session Refresh on Resume

    /**
     * Refreshes authentication session when app resumes.
     * Skips refresh if on:
     * - Splash
     * - Login
     * - Signup
     * - Forgot Password
     */
    override fun onResume(owner: LifecycleOwner) {
        if (shouldSkipAuthRefresh()) return
        refreshAuthSession()
    }

    override fun onStop(owner: LifecycleOwner) = appDidEnterBackground()

    /**
     * Returns true if a session refresh should be skipped
     * based on the current screen.
     */
    private fun shouldSkipAuthRefresh(): Boolean {
        return currentScreen == AppScreen.SplashScreen ||
                currentScreen == AppScreen.Login ||
                currentScreen == AppScreen.SignUp ||
                currentScreen == AppScreen.ForgotPassword
    }

    /**
     * Refreshes Amplify authentication session.
     * Updates local userData if refresh succeeds.
     */
    private fun refreshAuthSession() {
        viewModelScope.launch {
            try {
                val result = ApiManager.shared.amplifyRefreshAndGetAuthSessionData()
                // The pair is read in order: the user sub first, then the ID token.
                val userSub: String? = result.component1()
                val idToken: String? = result.component2()

                // If either value is null, nothing is stored and appDidBecomeActive is not called,
                // so that resume never raises the home-refresh flag.
                if (userSub != null && idToken != null) {
                    userModel.userData.userSub = userSub
                    userModel.userData.idToken = idToken
                    Log.i("AuthSession", "User session refreshed successfully.")
                    appDidBecomeActive()
                }
            } catch (e: Exception) {
                Log.e("AuthSession", "Error refreshing session: $e")
            }
        }
    }

    // MARK: - Request Notification Permission (Android 13+)
    private fun checkNotificationPermission(context: Context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so on older
        // versions no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestNotificationPermission()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with startMonitoring in init, so monitoring lasts exactly as long as this
        // ViewModel.
        networkManager.stopMonitoring()
    }


    // MARK: - Navigation
    private fun navigate(to: AppScreen) {
        // This is the only place currentScreen is assigned, because its setter is private.
        currentScreen = to
    }

    fun navigateToDeviceDetail(deviceId: String) {
        selectedDeviceId = deviceId
        fadeToWhiteAndNavigate(AppScreen.DeviceDetail)
    }

    fun fadeToWhiteAndNavigate(to: AppScreen) {
        // Each call launches its own coroutine, so calls that overlap each switch screens about a
        // second after they start. Example: the opacity becomes 0 at 0 ms, then at about 1000 ms
        // the screen changes and the opacity returns to 1.
        viewModelScope.launch {
            viewOpacity = 0f
            delay(1000L)
            navigate(to)
            viewOpacity = 1f
        }
    }

    // MARK: - Sign Out
    fun signOutAndNavigateToLogin() {
        viewModelScope.launch {
            try {
                ApiManager.shared.amplifySignOut()

                // This call returns without waiting for the fade, so Login appears after about 1 s
                // and the devices are cleared after about 3 s.
                fadeToWhiteAndNavigate(AppScreen.Login)

                delay(3000L)

                // Clears the devices on the main thread, after the Login screen is already
                // showing.
                withContext(Dispatchers.Main) {
                    userDevicesModel.clearDevices()
                }

            } catch (e: Exception) {
                // If sign-out throws, neither the navigation nor the device clearing happens.
                Log.e("AppState", "Sign out failed", e)
            }
        }
    }

    // MARK: - Home View Refresh Logic
    fun appDidBecomeActive() {
        // Example: if the app was backgrounded 6 minutes before a successful refresh, the gap is
        // 360,000 ms, which is more than 300,000, so the flag is set. After 4 minutes the flag
        // stays unchanged.
        if (Date().time - lastActiveTime.time > refreshThreshold) {
            refreshHomeView = true
        }
    }

    fun appDidEnterBackground() {
        // Called from onStop, and this sets the baseline for the next inactivity check.
        lastActiveTime = Date()
    }

    fun resetHomeViewRefresh() {
        // appDidBecomeActive only ever sets the flag to true, so it stays true until a caller
        // resets it here.
        refreshHomeView = false
    }
}
