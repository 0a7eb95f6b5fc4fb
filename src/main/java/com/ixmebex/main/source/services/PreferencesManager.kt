package com.ixmebex.main.source.services

import android.content.SharedPreferences
import androidx.core.content.edit
import com.ixmebex.main.source.models.data_models.UserData
import com.google.gson.Gson

// Manages user preferences and local data storage
open class PreferencesManager(private val sharedPreferences: SharedPreferences) {

    companion object {
        /**
         * Changing any key value orphans data already stored under the old name.
         */
        private const val KEY_USER_DATA = "UserData"
        private const val KEY_DARK_MODE = "DarkMode"
        const val KEY_GAUGE_STYLE = "GaugeStyle"
        private const val KEY_FIRST_LAUNCH = "FirstLaunch"
        private const val KEY_PENDING_CONFIRMATION = "PendingConfirmation"
        private const val KEY_PENDING_EMAIL = "PendingEmail"
        const val KEY_TERMS_ACCEPTED = "TermsAccepted"
    }

    // Saves user data to SharedPreferences
    fun saveUserData(userData: UserData) {
        // The whole object is stored as one JSON string. A UserData field missing from older JSON
        // gets Gson's default rather than a constructor default.
        sharedPreferences.edit {
            putString(KEY_USER_DATA, Gson().toJson(userData))
        }
    }

    // Loads user data from SharedPreferences
    fun loadUserData(): UserData? {
        val userDataJson = sharedPreferences.getString(KEY_USER_DATA, null)
        return if (userDataJson != null) {
            // Malformed stored JSON makes Gson throw here, and the exception is not caught.
            Gson().fromJson(userDataJson, UserData::class.java)
        } else {
            null
        }
    }

    // Saves the dark mode preference
    fun saveDarkMode(isDarkMode: Boolean) {
        sharedPreferences.edit {
            putBoolean(KEY_DARK_MODE, isDarkMode)
        }
    }

    // Loads the dark mode preference
    fun loadDarkMode(): Boolean {
        return sharedPreferences.getBoolean(KEY_DARK_MODE, false)
    }

    // Saves the gauge style preference
    open fun saveGaugeStyle(isStickGauge: Boolean) {
        sharedPreferences.edit {
            putBoolean(KEY_GAUGE_STYLE, isStickGauge)
        }
    }

    // Loads the gauge style preference
    open fun loadGaugeStyle(): Boolean {
        return sharedPreferences.getBoolean(KEY_GAUGE_STYLE, false)
    }

    // Checks if this is the first launch of the app
    fun isFirstLaunch(): Boolean {
        // Defaults to true, so a fresh install or cleared storage reads as a first launch.
        return sharedPreferences.getBoolean(KEY_FIRST_LAUNCH, true)
    }

    // Marks the first launch as completed
    fun setFirstLaunchCompleted() {
        sharedPreferences.edit { putBoolean(KEY_FIRST_LAUNCH, false) }
    }

    // Saves the pending confirmation state
    fun savePendingConfirmationState(email: String) {
        // Both values are written in one edit so they are applied together.
        sharedPreferences.edit {
            putBoolean(KEY_PENDING_CONFIRMATION, true)
            putString(KEY_PENDING_EMAIL, email)
        }
    }

    // Clears the pending confirmation state
    fun clearPendingConfirmationState() {
        sharedPreferences.edit {
            putBoolean(KEY_PENDING_CONFIRMATION, false)
            // A null string removes the key, so loadPendingConfirmationState then returns a null
            // email.
            putString(KEY_PENDING_EMAIL, null)
        }
    }

    // Loads the pending confirmation state
    fun loadPendingConfirmationState(): Pair<Boolean, String?> {
        val isPending = sharedPreferences.getBoolean(KEY_PENDING_CONFIRMATION, false)
        val email = sharedPreferences.getString(KEY_PENDING_EMAIL, null)
        return Pair(isPending, email)
    }

    // Saves whether the user has accepted terms and conditions
    open fun saveTermsAccepted(isAccepted: Boolean) {
        sharedPreferences.edit { putBoolean(KEY_TERMS_ACCEPTED, isAccepted) }
    }

    // Checks if the user has accepted terms and conditions
    open fun isTermsAccepted(): Boolean {
        val isTermsAccepted = sharedPreferences.getBoolean(KEY_TERMS_ACCEPTED, false)
        return isTermsAccepted
    }

    // Notification permission management
    fun setNotificationPermissionAsked() {
        // This class never resets these notification flags to false. Granted and denied are
        // independent, so both can read true.
        sharedPreferences.edit { putBoolean("NotificationPermissionAsked", true) }
    }

    fun isNotificationPermissionAsked(): Boolean {
        return sharedPreferences.getBoolean("NotificationPermissionAsked", false)
    }

    fun setNotificationPermissionGranted() {
        sharedPreferences.edit { putBoolean("NotificationPermissionGranted", true) }
    }
    fun isNotificationPermissionGranted(): Boolean {
        return sharedPreferences.getBoolean("NotificationPermissionGranted", false)
    }

    fun setNotificationPermissionDenied(){
        sharedPreferences.edit { putBoolean("NotificationPermissionDenied", true) }
    }

    fun isNotificationPermissionDenied(): Boolean{
        return sharedPreferences.getBoolean("NotificationPermissionDenied", false)
    }
}
