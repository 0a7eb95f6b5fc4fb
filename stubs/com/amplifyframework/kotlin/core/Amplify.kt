/*
 * Stand-in for com.amplifyframework.kotlin.core.Amplify, Amplify's Kotlin facade (core-kotlin, which isn't served),
 * with only the members the app calls.
 * - Auth stands in for the Cognito sign-in service and Notifications.Push for Pinpoint's device registration: both
 *   send JSON to the local server's /auth/... and /push/... routes (stubs/localbackend/SignIn.kt) at the REST
 *   endpoint of res/raw/amplifyconfiguration.json, answer with Amplify's own result types and throw its exception
 *   types. The session's tokens are kept in the app's shared preferences, so a sign-in lasts across app starts.
 * - API hands each call on to the served Amplify core and its aws-api plugin.
 */
package com.amplifyframework.kotlin.core

import android.content.Context
import aws.sdk.kotlin.services.cognitoidentityprovider.model.ExpiredCodeException
import aws.smithy.kotlin.runtime.http.HttpException
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOperation
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.auth.AWSCognitoUserPoolTokens
import com.amplifyframework.auth.AuthCodeDeliveryDetails
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthSession
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.cognito.exceptions.service.CodeMismatchException
import com.amplifyframework.auth.cognito.result.AWSCognitoAuthSignOutResult
import com.amplifyframework.auth.exceptions.SignedOutException
import com.amplifyframework.auth.options.AuthFetchSessionOptions
import com.amplifyframework.auth.options.AuthSignOutOptions
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.auth.result.AuthResetPasswordResult
import com.amplifyframework.auth.result.AuthSessionResult
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.auth.result.AuthSignOutResult
import com.amplifyframework.auth.result.AuthSignUpResult
import com.amplifyframework.auth.result.AuthUpdateAttributeResult
import com.amplifyframework.auth.result.step.AuthNextResetPasswordStep
import com.amplifyframework.auth.result.step.AuthNextSignInStep
import com.amplifyframework.auth.result.step.AuthNextSignUpStep
import com.amplifyframework.auth.result.step.AuthNextUpdateAttributeStep
import com.amplifyframework.auth.result.step.AuthResetPasswordStep
import com.amplifyframework.auth.result.step.AuthSignInStep
import com.amplifyframework.auth.result.step.AuthSignUpStep
import com.amplifyframework.auth.result.step.AuthUpdateAttributeStep
import com.amplifyframework.core.Consumer
import com.amplifyframework.core.plugin.Plugin
import com.amplifyframework.notifications.pushnotifications.PushNotificationsException
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import com.amplifyframework.core.Amplify as AmplifyCore

object Amplify {
    private lateinit var context: Context

    fun <P : Plugin<*>> addPlugin(plugin: P) = AmplifyCore.addPlugin(plugin)

    /** Keeps the app's context (session store, server address), then configures Amplify core from the same file. */
    fun configure(context: Context) {
        this.context = context.applicationContext
        AmplifyCore.configure(context)
    }

    object API {
        suspend fun get(request: RestOptions) = rest { ok, failed -> AmplifyCore.API.get(request, ok, failed) }

        suspend fun post(request: RestOptions) = rest { ok, failed -> AmplifyCore.API.post(request, ok, failed) }

        suspend fun put(request: RestOptions) = rest { ok, failed -> AmplifyCore.API.put(request, ok, failed) }

        private suspend fun rest(
            call: (Consumer<RestResponse>, Consumer<ApiException>) -> RestOperation?
        ): RestResponse = suspendCancellableCoroutine { continuation ->
            val operation = call({ continuation.resume(it) }, { continuation.resumeWithException(it) })
            continuation.invokeOnCancellation { operation?.cancel() }
        }
    }

    object Auth {
        // The stand-in's id and access tokens last an hour; a session older than that is refreshed when fetched.
        private val tokenLifetime = TimeUnit.MINUTES.toMillis(59)
        private val session get() = context.getSharedPreferences("amplify_auth_session", Context.MODE_PRIVATE)

        suspend fun signUp(username: String, password: String, options: AuthSignUpOptions): AuthSignUpResult {
            val answer = auth("sign-up", "username" to username, "password" to password,
                "attributes" to options.userAttributes.associate { it.key.keyString to it.value })
            // Sign-up here always stops at confirming a code sent by email. Amplify's Cognito
            // plugin instead passes on the next step and delivery medium the service reports,
            // which can be DONE for an already confirmed user, or SMS.
            val next = AuthNextSignUpStep(AuthSignUpStep.CONFIRM_SIGN_UP_STEP, emptyMap(), delivery(answer))
            return AuthSignUpResult(false, next, answer.get("userSub")?.asString)
        }

        suspend fun confirmSignUp(username: String, confirmationCode: String): AuthSignUpResult {
            auth("confirm-sign-up", "username" to username, "code" to confirmationCode)
            return AuthSignUpResult(true, AuthNextSignUpStep(AuthSignUpStep.DONE, emptyMap(), null), null)
        }

        suspend fun resendSignUpCode(username: String): AuthCodeDeliveryDetails =
            delivery(auth("resend-sign-up-code", "username" to username))

        suspend fun signIn(username: String, password: String): AuthSignInResult {
            keep(auth("sign-in", "username" to username, "password" to password))
            // Every successful sign-in ends as DONE here, while Amplify's Cognito plugin can
            // return further steps such as an MFA code or a new password.
            return AuthSignInResult(true, AuthNextSignInStep(AuthSignInStep.DONE, emptyMap(), null, null, null))
        }

        /** The stored session; its tokens are renewed first when asked to or when they have run out. */
        suspend fun fetchAuthSession(options: AuthFetchSessionOptions = AuthFetchSessionOptions.defaults()): AuthSession {
            val refreshToken = session.getString("refreshToken", null)
                ?: return cognitoSession(false, SignedOutException())
            // Expiry is judged here by the time stored at sign-in plus a fixed 59 minutes.
            // Amplify's Cognito plugin judges it by the expiry the tokens themselves carry.
            if (options.forceRefresh || System.currentTimeMillis() - session.getLong("issuedAt", 0) > tokenLifetime) {
                try {
                    keep(auth("refresh", "refreshToken" to refreshToken))
                } catch (error: AuthException) {
                    return cognitoSession(true, error)
                }
            }
            val tokens = AWSCognitoUserPoolTokens(
                session.getString("accessToken", null), session.getString("idToken", null), refreshToken
            )
            return CognitoResults.session(
                true, failure(noIdentityPool()), failure(noIdentityPool()),
                AuthSessionResult.success(session.getString("userSub", null)), AuthSessionResult.success(tokens)
            )
        }

        private fun cognitoSession(isSignedIn: Boolean, error: AuthException) = CognitoResults.session(
            isSignedIn, failure(noIdentityPool()), failure(noIdentityPool()), failure(error), failure(error)
        )

        private fun <T> failure(error: AuthException): AuthSessionResult<T> = AuthSessionResult.failure(error)

        // The app signs in with a user pool alone.
        private fun noIdentityPool() = AuthException("No identity pool is used.", "Read the user pool tokens.")

        suspend fun signOut(options: AuthSignOutOptions): AuthSignOutResult {
            val accessToken = session.getString("accessToken", null)
            val result = try {
                if (accessToken != null) auth("sign-out", "accessToken" to accessToken, "global" to options.isGlobalSignOut)
                AWSCognitoAuthSignOutResult.CompleteSignOut
            } catch (error: AuthException) {
                CognitoResults.globalSignOutFailed(accessToken!!, error)
            }
            session.edit().clear().apply()
            return result
        }

        suspend fun resetPassword(username: String): AuthResetPasswordResult {
            val answer = auth("reset-password", "username" to username)
            val next = AuthNextResetPasswordStep(
                AuthResetPasswordStep.CONFIRM_RESET_PASSWORD_WITH_CODE, emptyMap(), delivery(answer)
            )
            return AuthResetPasswordResult(false, next)
        }

        suspend fun confirmResetPassword(username: String, newPassword: String, confirmationCode: String) {
            auth("confirm-reset-password", "username" to username, "newPassword" to newPassword, "code" to confirmationCode)
        }

        suspend fun updateUserAttributes(
            attributes: List<AuthUserAttribute>
        ): Map<AuthUserAttributeKey, AuthUpdateAttributeResult> {
            val keys = attributes.associate { it.key.keyString to it.key }
            val answer = auth("update-user-attributes", "accessToken" to tokens().accessToken,
                "attributes" to attributes.associate { it.key.keyString to it.value })
            return answer.getAsJsonObject("results").entrySet().associate { (key, value) ->
                val result = value.asJsonObject
                val next = if (result.get("step").asString == "DONE") {
                    AuthNextUpdateAttributeStep(AuthUpdateAttributeStep.DONE, emptyMap(), null)
                } else {
                    AuthNextUpdateAttributeStep(AuthUpdateAttributeStep.CONFIRM_ATTRIBUTE_WITH_CODE, emptyMap(),
                        AuthCodeDeliveryDetails(result.get("destination").asString, AuthCodeDeliveryDetails.DeliveryMedium.EMAIL, key))
                }
                (keys[key] ?: AuthUserAttributeKey.custom(key)) to
                    AuthUpdateAttributeResult(next.updateAttributeStep == AuthUpdateAttributeStep.DONE, next)
            }
        }

        suspend fun confirmUserAttribute(attributeKey: AuthUserAttributeKey, confirmationCode: String) {
            auth("confirm-user-attribute", "accessToken" to tokens().accessToken,
                "key" to attributeKey.keyString, "code" to confirmationCode)
        }

        suspend fun deleteUser() {
            auth("delete-user", "accessToken" to tokens().accessToken)
            session.edit().clear().apply()
        }

        internal suspend fun tokens(): AWSCognitoUserPoolTokens {
            val tokens = (fetchAuthSession() as AWSCognitoAuthSession).userPoolTokensResult
            return tokens.value ?: throw (tokens.error ?: SignedOutException())
        }

        private fun keep(answer: JsonObject) {
            session.edit()
                .putString("userSub", answer.get("userSub").asString)
                .putString("idToken", answer.get("idToken").asString)
                .putString("accessToken", answer.get("accessToken").asString)
                .putString("refreshToken", answer.get("refreshToken").asString)
                .putLong("issuedAt", System.currentTimeMillis())
                .apply()
        }

        private fun delivery(answer: JsonObject) = AuthCodeDeliveryDetails(
            answer.get("codeDeliveryDestination").asString, AuthCodeDeliveryDetails.DeliveryMedium.EMAIL
        )

        /**
         * One call of the sign-in stand-in. Its errors become the exceptions the app catches: a wrong code is
         * CodeMismatchException, an expired one the service's ExpiredCodeException, the rest an AuthException with
         * the service's message; an unreachable server is an HTTP failure caused by UnknownHostException, which the
         * app reads as no network.
         */
        private suspend fun auth(operation: String, vararg fields: Pair<String, Any?>): JsonObject = try {
            send("/auth/$operation", *fields)
        } catch (error: ServiceError) {
            throw when (error.name) {
                "CodeMismatchException" -> CodeMismatchException(error)
                "ExpiredCodeException" -> ExpiredCodeException { message = error.text }
                else -> AuthException(error.text, "Check the values given.", error)
            }
        } catch (error: IOException) {
            val offline = UnknownHostException(error.message).apply { initCause(error) }
            throw AuthException("The sign-in service can't be reached.", "Check the network.", HttpException(offline))
        }
    }

    object Notifications {
        object Push {
            /** Records the device's push token for the signed-in user with the push stand-in. */
            suspend fun registerDevice(token: String) {
                try {
                    // Here registration sends the signed-in user's id token, so a signed-out call
                    // ends as PushNotificationsException. Amplify's push plugin registers the
                    // device without a user sign-in.
                    send("/push/register-device", "idToken" to Auth.tokens().idToken, "token" to token)
                } catch (error: Exception) {
                    if (error !is IOException && error !is ServiceError && error !is AuthException) throw error
                    throw PushNotificationsException("Device registration failed.", "Sign in and retry.", error)
                }
            }
        }
    }

    private class ServiceError(val name: String, val text: String) : Exception("$name: $text")

    /** POSTs the fields as JSON to the local server and returns its JSON answer; an error answer is a ServiceError. */
    private suspend fun send(path: String, vararg fields: Pair<String, Any?>): JsonObject = withContext(Dispatchers.IO) {
        val connection = URL(endpoint() + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(Gson().toJson(mapOf(*fields)).toByteArray()) }
            val failed = connection.responseCode >= 400
            val text = (if (failed) connection.errorStream else connection.inputStream).bufferedReader().use { it.readText() }
            val answer = JsonParser.parseString(text).asJsonObject
            if (failed) throw ServiceError(answer.get("error")?.asString ?: "InternalErrorException", answer.get("message").asString)
            answer
        } finally {
            connection.disconnect()
        }
    }

    /** The REST endpoint of res/raw/amplifyconfiguration.json, where the local server answers. */
    private fun endpoint(): String {
        val id = context.resources.getIdentifier("amplifyconfiguration", "raw", context.packageName)
        val config = context.resources.openRawResource(id).bufferedReader().use { JsonParser.parseReader(it) }
        val apis = config.asJsonObject.getAsJsonObject("api").getAsJsonObject("plugins").getAsJsonObject("awsAPIPlugin")
        return apis.entrySet().first().value.asJsonObject.get("endpoint").asString
    }
}
