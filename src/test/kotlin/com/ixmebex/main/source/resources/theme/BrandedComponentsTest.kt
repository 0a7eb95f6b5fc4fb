package com.ixmebex.main.source.resources.theme

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.ixmebex.main.MainTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrandedComponentsTest {

    // The manifest names only MainActivity: the compose rule's host activity is registered first
    @get:Rule(order = 0)
    val hostActivity = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val compose = createComposeRule()

    @Test
    fun fieldsAndButtonInsideMainThemeHandOnInputAndTaps() {
        var email by mutableStateOf("")
        var phone by mutableStateOf("")
        var country by mutableStateOf("")
        var taps = 0
        compose.setContent {
            MainTheme {
                Column {
                    BrandedFields.TextInput("Email", email, { email = it }, isEmail = true)
                    BrandedFields.PhoneNumberInput("Phone Number", phone, { phone = it }, countryCode = "+1")
                    BrandedFields.DropDownInput("Country", country, listOf("United States", "Canada")) { country = it }
                    BrandedButton(title = "Login", action = { taps++ })
                }
            }
        }
        compose.onNodeWithText("Email").performTextInput("alex.sample@example.com")
        compose.onNodeWithText("Phone Number").performTextInput("5551234567")
        compose.onNodeWithText("Country").performClick()
        compose.onNodeWithText("Canada").performClick()
        compose.onNodeWithText("Login").performClick()

        assertEquals("alex.sample@example.com", email)
        // The country code is kept with the number, as the sign-up and account checks expect
        assertEquals("+15551234567", phone)
        assertEquals("Canada", country)
        assertEquals(1, taps)
    }
}
