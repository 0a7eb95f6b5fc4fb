package com.ixmebex.main

import android.content.ComponentName
import androidx.activity.ComponentActivity
import com.ixmebex.main.source.models.request_models.AmplifySignUpRequestModel
import com.ixmebex.main.source.services.ApiManager
import localbackend.LocalBackend
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Registers the compose rule's host activity before the rule starts it: the manifest declares only MainActivity. */
fun composeHostActivity() = object : ExternalResource() {
    override fun before() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }
}

/**
 * Signs a new user up through ApiManager, confirms it with the code this server logged and signs it in; returns the
 * session's user id and id token.
 */
suspend fun LocalBackend.signUpAndIn(email: String, password: String = "Secret123"): Pair<String, String> {
    val api = ApiManager.shared
    api.amplifySignUp(email, password, AmplifySignUpRequestModel(email, "Ann", "Lee", "+15175550123", "1 Elm St",
        "Lansing", "Michigan", "48933", "United States"))
    api.amplifyConfirmSignUp(email, log.last { it.startsWith("Verification code for $email") }.takeLast(6))
    api.amplifyLogIn(email, password)
    val (userId, idToken) = api.amplifyGetAuthSessionData()
    return userId!! to idToken!!
}
