/*
 * Plain JVM tests, without Robolectric or a server, of the field checks in SignUpViewModel and
 * ForgotPasswordViewModel and of compareVersion. Each form test sets fields directly, moves
 * currentStep to the step wanted and validates, expecting only the first failing message, so the
 * order of the assertions shows the order of the checks.
 */
package com.ixmebex.main.source.views

import com.ixmebex.main.source.navigation.main_container.compareVersion
import com.ixmebex.main.source.view_models.forgot_password.ForgotPasswordViewModel
import com.ixmebex.main.source.view_models.forgot_password.ForgotPasswordViewModel.ForgotPasswordStep.ENTER_VERIFICATION_AND_PASSWORD
import com.ixmebex.main.source.view_models.sign_up.SignUpViewModel
import com.ixmebex.main.source.view_models.sign_up.SignUpViewModel.SignUpStep.ENTER_ADDRESS
import com.ixmebex.main.source.view_models.sign_up.SignUpViewModel.SignUpStep.ENTER_PASSWORD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the sign-in screens and the top bar rest on. */
class SignInRulesTest {
    /** Validates the current step; returns the message it sets, "" when the step passes. */
    private fun SignUpViewModel.check(): String {
        // Clearing first stops a message from an earlier check leaking into this one; the assert
        // requires validateCurrentStep to return true exactly when it set no message.
        errorMessage = ""
        assertEquals(validateCurrentStep(), errorMessage.isEmpty())
        return errorMessage
    }

    @Test
    fun signUpFieldsAreCheckedInOrder() {
        // The last name is missing, so that message comes before the phone and email are looked
        // at.
        val form = SignUpViewModel().apply { userFirst = "Ann"; userCountry = "United States"; userPhone = "+15175550123"; userEmail = "ann@example.com" }
        assertEquals("Last name is required.", form.check())
        // Ten bare digits fail as a phone number, while "+1 (517) 555-0123" below passes.
        form.userLast = "Lee"; form.userPhone = "5175550123"
        assertEquals("Invalid phone number.", form.check())
        form.userPhone = "+1 (517) 555-0123"; form.userEmail = "ann@example"
        assertEquals("Invalid email address.", form.check())
        form.userEmail = "ann@example.com"
        assertEquals("", form.check())
        form.apply { currentStep = ENTER_ADDRESS; userStreet = "1 Elm St"; userCity = "Lansing"; userState = "Atlantis"; userZip = "48933" }
        assertEquals("Invalid state.", form.check())
        form.userState = "Michigan"
        assertEquals("", form.check())
    }

    @Test
    fun passwordRules() {
        val signUp = SignUpViewModel().apply { currentStep = ENTER_PASSWORD }
        fun signUp(password: String, confirm: String = password) = signUp.run { this.password = password; confirmPassword = confirm; check() }
        assertEquals("Passwords do not match.", signUp("Secret12!", "Secret12?"))
        // Each weak password breaks one rule: no symbol, no capital, no lower-case letter, no
        // digit, only six characters, or a space.
        for (weak in listOf("Secret123", "secret12!", "SECRET12!", "Secret!!!", "Sec12!", "Secret 12!"))
            assertEquals(weak, "Password does not meet the required criteria.", signUp(weak))
        assertEquals("", signUp("Secret12!"))

        // A five-digit code fails even with a good password, so the code is checked first.
        val reset = ForgotPasswordViewModel().apply { currentStep = ENTER_VERIFICATION_AND_PASSWORD; verificationCode = "12345" }
        fun reset(password: String) = reset.run { this.password = password; confirmPassword = password; validateCurrentStep() }
        assertFalse(reset("Newpass1!"))
        assertEquals("Verification code must be 6 digits.", reset.errorMessage)
        reset.verificationCode = "123456"
        // "Newpass12" has no symbol, so the reset checks passwords as sign-up does.
        assertFalse(reset("Newpass12"))
        assertTrue(reset("Newpass1!"))
    }

    @Test
    fun updateBannerShowsForAnOlderAppVersionOnly() {
        // compareVersion(a, b) is true only when a is older: parts compare as numbers (6.10 is
        // newer than 6.9), "6.2" is older than "6.2.1", "6.2.0" equals "6.2", and an empty latest
        // version gives false.
        assertTrue(compareVersion("6.1.9", "6.2"))
        assertTrue(compareVersion("6.2", "6.2.1"))
        assertFalse(compareVersion("6.10", "6.9"))
        assertFalse(compareVersion("6.2.0", "6.2"))
        assertFalse(compareVersion("6.2", ""))
    }
}
