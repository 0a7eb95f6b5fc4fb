/*
 * Provides the app's single entry point for Amplify Auth sign-in, sign-up, password reset,
 * attribute changes and account removal, and for backend requests about users, businesses,
 * devices, telemetry, invitations, orders and support. Nearly every public method is a suspend
 * wrapper that switches to Dispatchers.IO, hands its arguments to a matching Body function and
 * returns that function's result unchanged. The class keeps no fields of its own, and each backend
 * method takes userId and idToken from its caller. amplifyUpdateAttributes is the exception: it
 * builds the attribute list, calls Amplify directly and reduces the per-attribute outcomes to one
 * UpdateAttributesResult.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.result.AuthResetPasswordResult
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.auth.result.AuthSignUpResult
import com.amplifyframework.auth.result.AuthUpdateAttributeResult
import com.amplifyframework.auth.result.step.AuthUpdateAttributeStep
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.data_models.BusinessData
import com.ixmebex.main.source.models.data_models.DeviceTelemetryEntryData
import com.ixmebex.main.source.models.data_models.UserData
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.models.request_models.AmplifySignUpRequestModel
import com.ixmebex.main.source.models.request_models.AmplifyUpdateAttributesRequestModel
import com.ixmebex.main.source.models.request_models.MonitorRequestModel
import com.ixmebex.main.source.models.request_models.OrderRequestModel
import com.ixmebex.main.source.models.request_models.PairDeviceRequestModel
import com.ixmebex.main.source.models.request_models.SupportRequestModel
import com.ixmebex.main.source.models.request_models.UpdateUserDeviceRequestModel
import com.ixmebex.main.source.models.request_models.UpdateUserRequestModel
import com.ixmebex.main.source.models.response_models.DeviceAuthResponseModel
import com.ixmebex.main.source.resources.constants.StringConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The private constructor leaves shared as the only way to get an instance, so every caller works
 * with the same manager, which carries no mutable fields.
 */
class ApiManager private constructor() {

    companion object {
        /**
         * by lazy creates the instance on first access, and its default synchronized mode means
         * concurrent first reads still get one object.
         */
        val shared: ApiManager by lazy { ApiManager() }
    }

    /**
     * Reduces an attribute update to one value: SUCCESS when nothing awaits a code,
     * CONFIRMATION_REQUIRED when at least one attribute does, and FAILURE when Amplify throws an
     * AuthException.
     */
    enum class UpdateAttributesResult {
        SUCCESS,
        CONFIRMATION_REQUIRED,
        FAILURE
    }

    // Amplify
    // Login
    suspend fun amplifyLogIn(
        username: String,
        password: String
    ): AuthSignInResult {
        // Moves the call onto the IO dispatcher so callers on the main thread do not block.
        return withContext(Dispatchers.IO) {
            // The labeled return makes the sign-in result the value of withContext, which
            // amplifyLogIn then returns.
            return@withContext amplifyLogInBody(username, password)
        }
    }

    /**
     * Both elements of the pair are nullable, so callers must handle either one being absent.
     */
    suspend fun amplifyGetAuthSessionData(): Pair<String?, String?> {
        return withContext(Dispatchers.IO) {
            return@withContext amplifyGetAuthSessionDataBody()
        }
    }

    /**
     * Returns the same pair type as amplifyGetAuthSessionData but delegates to a separate body, so
     * the two can differ in how the session is obtained.
     */
    suspend fun amplifyRefreshAndGetAuthSessionData(): Pair<String?, String?> {
        return withContext(Dispatchers.IO) {
            return@withContext amplifyRefreshAndGetAuthSessionDataBody()
        }
    }

    /**
     * Declared to return Unit, so anything the body yields is discarded, and callers learn of a
     * failure only through an exception, if one is thrown.
     */
    suspend fun amplifyFetchCurrentAuthSession() {
        return withContext(Dispatchers.IO) {
            amplifyFetchCurrentAuthSessionBody()
        }

    }

    suspend fun amplifySignOut() {
        return withContext(Dispatchers.IO) {
            return@withContext amplifySignOutBody()
        }
    }

    // Create Account
    suspend fun amplifySignUp(
        email: String,
        password: String,
        signUpAttributes: AmplifySignUpRequestModel
    ): AuthSignUpResult? {
        // The body takes the attributes model first, so the arguments are reordered here, and a
        // null AuthSignUpResult reaches the caller as is.
        return withContext(Dispatchers.IO) {
            return@withContext amplifySignUpBody(signUpAttributes, email, password)
        }
    }

    suspend fun amplifyConfirmSignUp(
        email: String,
        authCode: String
    ) {
        // Returns Unit, so a confirmation outcome is visible to callers only as an exception or
        // its absence.
        return withContext(Dispatchers.IO) {
            amplifyConfirmSignUpBody(email, authCode)
        }
    }

    // Reset Password
    suspend fun amplifyResetPassword(
        username: String
    ): AuthResetPasswordResult? {
        // A null reset result from the body is passed straight through, and callers must check for
        // it.
        return withContext(Dispatchers.IO) {
            return@withContext amplifyResetPasswordBody(username)
        }
    }

    suspend fun amplifyResendCode(
        username: String
    ) {
        // Returns Unit like the other confirmation-style calls, so nothing about the resent code
        // comes back.
        return withContext(Dispatchers.IO) {
            amplifyResendCodeBody(username)
        }
    }

    suspend fun amplifyConfirmResetPassword(
        username: String,
        newPassword: String,
        verificationCode: String
    ) {
        // Arguments go to the body in the same order they are declared here, unlike several
        // backend wrappers below.
        return withContext(Dispatchers.IO) {
            return@withContext amplifyConfirmResetPasswordBody(
                username,
                newPassword,
                verificationCode
            )
        }
    }

    // Update Attributes
    suspend fun amplifyUpdateAttributes(
        updateAttributes: AmplifyUpdateAttributesRequestModel
    ): UpdateAttributesResult {
        // firstName fills both the name and given-name keys, and every call also sends
        // custom:appsource from StringConstants, so that value is rewritten on each update no
        // matter what the request model holds.
        val userAttributes = listOf(
            AuthUserAttribute(AuthUserAttributeKey.email(), updateAttributes.email),
            AuthUserAttribute(AuthUserAttributeKey.familyName(), updateAttributes.lastName),
            AuthUserAttribute(AuthUserAttributeKey.name(), updateAttributes.firstName),
            AuthUserAttribute(
                AuthUserAttributeKey.phoneNumber(),
                updateAttributes.phoneNumber
            ),
            AuthUserAttribute(AuthUserAttributeKey.givenName(), updateAttributes.firstName),
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:street"),
                updateAttributes.streetAddress
            ),
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:city"),
                updateAttributes.city
            ),
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:state"),
                updateAttributes.state
            ),
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:zip"),
                updateAttributes.zip
            ),
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:country"),
                updateAttributes.country
            ),
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:appsource"),
                StringConstants.appSource
            )
        )

        // Declared before the try so it can be assigned inside and read afterwards; because the
        // catch returns, the compiler treats it as assigned from here on.
        val result: Map<AuthUserAttributeKey, AuthUpdateAttributeResult>
        try {
            // Amplify's Kotlin facade suspends here instead of taking callbacks, and without a
            // withContext this runs on the caller's dispatcher rather than on IO.
            result = Amplify.Auth.updateUserAttributes(userAttributes)
        } catch (error: AuthException) {
            Log.e("AmplifyUpdateAttributes", "Failed to update user attributes", error)
            return UpdateAttributesResult.FAILURE
        }
        try {
            Log.i("AmplifyUpdateAttributes", "Updated user attributes = $result")

            // The result starts at SUCCESS and can only move to CONFIRMATION_REQUIRED. For
            // example, if email comes back as CONFIRM_ATTRIBUTE_WITH_CODE with delivery details
            // and every other key as DONE, the method returns CONFIRMATION_REQUIRED.
            var updateResult: UpdateAttributesResult = UpdateAttributesResult.SUCCESS
            for ((key, value) in result) {
                val nextStep = value.nextStep
                when (nextStep.updateAttributeStep) {
                    AuthUpdateAttributeStep.CONFIRM_ATTRIBUTE_WITH_CODE -> {
                        val destination = nextStep.codeDeliveryDetails
                        // A confirmation step with no delivery details is not counted, so that
                        // attribute on its own leaves the result at SUCCESS.
                        if (destination != null) {
                            println("Confirm the attribute " + key + " with details sent to - " + destination.destination)
                            updateResult = UpdateAttributesResult.CONFIRMATION_REQUIRED
                        }
                    }
                    // DONE and any other step leave updateResult as it is, so they cannot hide a
                    // confirmation that another key needs.
                    AuthUpdateAttributeStep.DONE -> println("Update for " + key + " completed")
                    else -> {
                    }
                }
            }
            return updateResult
        } catch (error: AuthException) {
            Log.e("AmplifyUpdateAttributes", "Failed to update user attributes", error)
            return UpdateAttributesResult.FAILURE
        }
    }

    suspend fun amplifyConfirmAttributes(
        authCode: String
    ) {
        // Sends only the code and no attribute key, so which attribute is confirmed is decided by
        // the body.
        return withContext(Dispatchers.IO) {
            return@withContext amplifyConfirmAttributesBody(authCode)
        }
    }

    suspend fun amplifyDeleteUser() {
        // Returns Unit, so success is shown only by the absence of an exception.
        return withContext(Dispatchers.IO) {
            amplifyDeleteUserBody()
        }
    }

    /**
     * Returns a non-null BusinessData, so the body has no null result to report and must either
     * produce data or throw.
     */
    suspend fun getBusinessData(userId: String, idToken: String): BusinessData {
        return withContext(Dispatchers.IO) {
            return@withContext getBusinessDataBody(userId, idToken)
        }
    }

    suspend fun getDeviceAuth(
        deviceId: String,
        userId: String,
        idToken: String
    ): DeviceAuthResponseModel {
        return withContext(Dispatchers.IO) {
            // The body takes userId before deviceId, so the first two arguments are swapped
            // relative to this method's own parameter order.
            return@withContext getDeviceAuthBody(userId, deviceId, idToken)
        }
    }

    suspend fun getDeviceTelemetry(
        userId: String,
        deviceId: String,
        idToken: String,
        startTime: String,
        endTime: String,
        interval: String,
        tankSize: Int,
        tankQty: Int
    ): List<DeviceTelemetryEntryData>? {
        return withContext(Dispatchers.IO) {
            // The body takes the time window and tank values before the identifiers, so the
            // arguments are reordered here. startTime, endTime and interval are passed as strings
            // without parsing or checks on this side.
            return@withContext getDeviceTelemetryBody(
                startTime,
                endTime,
                interval,
                tankSize,
                tankQty,
                userId,
                deviceId,
                idToken
            )
        }
    }

    /**
     * The answer comes back as a String, not a Boolean, and is passed through without
     * interpretation.
     */
    suspend fun getInviteUserExists(inviteEmail: String, userId: String, idToken: String): String {
        return withContext(Dispatchers.IO) {
            return@withContext getInviteUserExistsBody(inviteEmail, userId, idToken)
        }
    }

    suspend fun getUserData(userId: String, idToken: String): UserData {
        return withContext(Dispatchers.IO) {
            // Named arguments prevent swapping the two String parameters, which the compiler could
            // not catch by type.
            return@withContext getUserDataBody(idToken = idToken, userId = userId)
        }
    }

    suspend fun getUserDevices(userId: String, idToken: String): List<UserDeviceData>? {
        return withContext(Dispatchers.IO) {
            // A null list from the body is kept distinct from an empty one, so callers can tell
            // the two apart.
            return@withContext getUserDevicesBody(userId, idToken)
        }
    }

    /**
     * Passes through whatever the body returns: true, or the body's exception.
     */
    suspend fun postInviteUser(inviteEmail: String, userId: String, idToken: String): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext postInviteUserBody(inviteEmail, userId, idToken)
        }
    }

    suspend fun postMonitorRequest(
        monitorRequestModel: MonitorRequestModel,
        userId: String,
        idToken: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // The body takes userId and idToken before the model, the reverse of this method's
            // parameter order.
            return@withContext postMonitorRequestBody(userId, idToken, monitorRequestModel)
        }
    }

    suspend fun postOrderRequest(
        orderRequestModel: OrderRequestModel,
        userId: String,
        idToken: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // Same reordering as postMonitorRequest, with the model moved to the end.
            return@withContext postOrderRequestBody(userId, idToken, orderRequestModel)
        }
    }

    suspend fun postPairDevice(
        deviceId: String,
        pairDeviceModel: PairDeviceRequestModel,
        userId: String,
        idToken: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // The body takes userId first, then deviceId, idToken and the pairing model, so all
            // four arguments are rearranged here.
            return@withContext postPairDeviceBody(userId, deviceId, idToken, pairDeviceModel)
        }
    }

    suspend fun postShareDevice(
        sharedUserId: String,
        deviceId: String,
        userId: String,
        idToken: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // sharedUserId stays first, but userId moves ahead of deviceId, so the two
            // device-related identifiers swap places.
            return@withContext postShareDeviceBody(sharedUserId, userId, deviceId, idToken)
        }
    }

    suspend fun postSupportRequest(
        supportRequestModel: SupportRequestModel,
        userId: String,
        idToken: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // The support model moves to the end, after userId and idToken, as the body expects.
            return@withContext postSupportRequestBody(userId, idToken, supportRequestModel)
        }
    }

    suspend fun postTermsAcceptance(userId: String, idToken: String): Boolean {
        return withContext(Dispatchers.IO) {
            // Carries only the identifiers, with no payload for the acceptance itself.
            return@withContext postTermsAcceptanceBody(userId, idToken)
        }
    }

    suspend fun postUnpairDevice(deviceId: String, userId: String, idToken: String): Boolean {
        return withContext(Dispatchers.IO) {
            // userId moves ahead of deviceId when passed to the body.
            return@withContext postUnpairDeviceBody(userId, deviceId, idToken)
        }
    }

    suspend fun postUserDelete(userId: String, idToken: String): Boolean {
        return withContext(Dispatchers.IO) {
            // Calls the backend delete body; the separate Amplify account removal is
            // amplifyDeleteUser.
            return@withContext postUserDeleteBody(userId, idToken)
        }
    }

    suspend fun putUpdateUser(
        updateUserRequestModel: UpdateUserRequestModel,
        userId: String,
        idToken: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // The update model moves to the end, after userId and idToken.
            return@withContext putUpdateUserBody(userId, idToken, updateUserRequestModel)
        }
    }

    suspend fun putUpdateUserDevice(
        updateUserDeviceRequestModel: UpdateUserDeviceRequestModel,
        deviceId: String,
        userId: String,
        idToken: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // The body takes userId, deviceId and idToken before the device update model, so the
            // model moves from first to last.
            return@withContext putUpdateUserDeviceBody(
                userId,
                deviceId,
                idToken,
                updateUserDeviceRequestModel
            )
        }
    }
}
