package com.ixmebex.main

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import com.ixmebex.main.source.models.data_models.BusinessModel
import com.ixmebex.main.source.models.data_models.UserData
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import com.ixmebex.main.source.models.data_models.UserModel
import com.ixmebex.main.source.navigation.AppNavigationView
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.ApiManager
import com.ixmebex.main.source.services.NetworkManager
import com.ixmebex.main.source.services.PreferencesManager
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    private val userModel: UserModel by viewModels()
    private val businessModel: BusinessModel by viewModels()
    private val userDevicesModel: UserDevicesModel by viewModels()
    private val sharedPrefs by lazy { getSharedPreferences("PermissionPrefs", MODE_PRIVATE) }

    // ActivityResultLauncher for requesting permissions
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        val prefs = PreferencesManager(getSharedPreferences("UserData", Context.MODE_PRIVATE))
        if (isGranted) {
            // Permission granted
            println("Notification permission granted")
            // Recording the outcome stops checkNotificationPermission from prompting again on
            // later launches.
            prefs.setNotificationPermissionGranted()
        } else {
            // Permission denied
            println("Notification permission denied")
            prefs.setNotificationPermissionDenied()
            showPermissionDeniedDialog()
        }
    }

    // Function to request notification permissions
    fun requestNotificationPermission() {
        // Below API 33, POST_NOTIFICATIONS is not a runtime permission, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize PreferencesManager early to check first launch
        val prefs = PreferencesManager(getSharedPreferences("UserData", Context.MODE_PRIVATE))

        // Check if this is the first launch and set gauge style
        if (prefs.isFirstLaunch()) {
            // Save the default gauge style based on app flavor
            val defaultGaugeStyle = !resources.getBoolean(R.bool.propane_app)
            // The saved gauge style is the inverse of the propane_app flag, so the propane build
            // stores false. It is written only on first launch, so later user changes are kept.
            prefs.saveGaugeStyle(defaultGaugeStyle)

            // Mark that first launch has been completed
            prefs.setFirstLaunchCompleted()
        }

        // Keeping this in Compose state means toggling dark mode recomposes the theme and re-runs
        // the window colour settings below.
        val isDarkModeState = mutableStateOf(prefs.loadDarkMode())

        // Check notification permissions on app open at root level
        checkNotificationPermission()

        val networkManager = NetworkManager(this)

        // Check app version and sign out if necessary
        checkAppVersionAndSignOut()

        // This callback lets AppState request the permission on demand. Unlike the check on app
        // open, it ignores the stored asked, granted and denied flags.
        val appState = AppState(userModel, businessModel, userDevicesModel, networkManager, prefs, this) {
            // On Android 13+, request POST_NOTIFICATIONS
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        // AppState receives this activity's lifecycle events.
        lifecycle.addObserver(appState)

        setContent {
            MainTheme(darkTheme = isDarkModeState.value) {
                // Set the status bar color
                window.statusBarColor = if (isDarkModeState.value) {
                    getColor(R.color.black) // Your "Black" color defined in resources
                } else {
                    getColor(R.color.white) // Your "White" color defined in resources
                }

                window.decorView.setBackgroundColor(if (isDarkModeState.value) {
                    getColor(R.color.black) // Your "Black" color defined in resources
                } else {
                    getColor(R.color.white) // Your "White" color defined in resources
                })


                // Properly set status bar content color
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // For Android 11 (API 30) and above
                    window.insetsController?.setSystemBarsAppearance(
                        if (isDarkModeState.value) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                } else {
                    // For older versions
                    @Suppress("DEPRECATION")
                    window.decorView.systemUiVisibility = if (isDarkModeState.value)
                        // Assigning here replaces every systemUiVisibility flag, not just the
                        // light status bar flag.
                        0 else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

                }

                AppNavigationView(appState = appState, isDarkMode = isDarkModeState.value, onDarkModeChange = {
                    prefs.saveDarkMode(it)
                    isDarkModeState.value = it
                })
            }
        }
    }

    private fun checkAppVersionAndSignOut() {
        // This coroutine is tied to the activity's lifecycle and is cancelled if the activity is
        // destroyed.
        lifecycleScope.launch {
            val prefs = PreferencesManager(getSharedPreferences("UserData", Context.MODE_PRIVATE))
            val userData = prefs.loadUserData()

            // With no stored user data there is nothing to clear, so this only signs out.
            if (userData == null) {
                // Sign out if no user data is stored
                ApiManager.shared.amplifySignOut()
                return@launch
            }

            val versionString = userData.appVersion
            if (versionString.isNullOrEmpty()) {
                // Sign out and clean local user data if versionString is missing
                ApiManager.shared.amplifySignOut()
                // Overwriting with a default UserData drops the stored session details along with
                // the sign-out.
                prefs.saveUserData(UserData())
                return@launch
            }

            // The major number before the first dot is parsed, so "6.2.0" gives 6 and "10.1" gives 10
            // and keep the session, "5.9" gives 5 and "v6" gives null, and both of those sign out.
            val majorVersion = versionString.substringBefore('.').toIntOrNull()

            if (majorVersion == null || majorVersion < 6) {
                // Sign out and clean local user data if majorVersion < 6 or not a number
                ApiManager.shared.amplifySignOut()
                prefs.saveUserData(UserData())
            }
        }
    }

    private fun checkNotificationPermission() {
        val prefs = PreferencesManager(getSharedPreferences("UserData", Context.MODE_PRIVATE))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                prefs.isNotificationPermissionGranted() -> {
                    // Permission granted previously
                    println("Notification permission already granted")
                }
                prefs.isNotificationPermissionDenied() -> {
                    // Permission denied previously
                    println("Notification permission previously denied")
                }
                // The order matters: a recorded grant or denial wins. The asked flag is saved
                // before launching, so the prompt appears at most once from app open, even if no
                // result is ever recorded.
                !prefs.isNotificationPermissionAsked() -> {
                    // First time asking for permission
                    prefs.setNotificationPermissionAsked()
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    // Shows a dialog for denied permissions
    fun showPermissionDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Permission Required")
        builder.setMessage("Notification permission is required to receive updates. Please enable it in the app settings.")
        builder.setPositiveButton("Open Settings") { _, _ ->
            openAppSettings()
        }
        builder.setNegativeButton("Cancel") { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A package URI opens this app's own details page in system settings.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }
}
