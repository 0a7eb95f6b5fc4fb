/*
 * Registers a new user with Amplify Auth. The request model's fields, plus a fixed app-source
 * value, are mapped onto standard and custom user attributes, packed into sign-up options and sent
 * with the email and password. The sign-up result is logged and returned. An AuthException is
 * logged and rethrown, so callers still see the same failure.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.auth.result.AuthSignUpResult
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.request_models.AmplifySignUpRequestModel
import com.ixmebex.main.source.resources.constants.StringConstants

/**
 * The email argument is the sign-up username, while the email attribute comes from
 * signUpAttributes.email, so the two can differ if callers pass different values.
 */
internal suspend fun amplifySignUpBody(
    signUpAttributes: AmplifySignUpRequestModel,
    email: String,
    password: String,
): AuthSignUpResult {

    return try {
        val userAttributes = mutableListOf<AuthUserAttribute>()
        userAttributes.add(AuthUserAttribute(AuthUserAttributeKey.email(), signUpAttributes.email))
        userAttributes.add(
            AuthUserAttribute(
                AuthUserAttributeKey.familyName(), signUpAttributes.lastName
            )
        )
        // firstName fills both the name key and the givenName key, while lastName goes only to
        // familyName.
        userAttributes.add(
            AuthUserAttribute(
                AuthUserAttributeKey.name(), signUpAttributes.firstName
            )
        )
        userAttributes.add(
            AuthUserAttribute(
                AuthUserAttributeKey.phoneNumber(), signUpAttributes.phoneNumber
            )
        )
        userAttributes.add(
            AuthUserAttribute(
                AuthUserAttributeKey.givenName(), signUpAttributes.firstName
            )
        )
        // Custom keys are sent under these exact names, including the custom: prefix.
        userAttributes.add(
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:street"),
                signUpAttributes.streetAddress
            )
        )

        userAttributes.add(
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:city"),
                signUpAttributes.city
            )
        )

        userAttributes.add(
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:state"),
                signUpAttributes.state
            )
        )

        userAttributes.add(
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:zip"),
                signUpAttributes.zip
            )
        )

        userAttributes.add(
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:country"),
                signUpAttributes.country
            )
        )
        // Every sign-up carries StringConstants.appSource rather than a value taken from the
        // request model.
        userAttributes.add(
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:appsource"),
                StringConstants.appSource
            )
        )

        val opt = AuthSignUpOptions.builder().userAttributes(userAttributes).build()

        // Suspends until Amplify finishes the sign-up; a failure surfaces as AuthException and
        // reaches the catch below.
        val result = Amplify.Auth.signUp(email, password, opt)
        Log.i("AuthQuickstart", "Sign-up result: $result")
        result
    } catch (error: AuthException) {
        Log.e("SignUp", "Sign up failed: ${error.localizedMessage}", error)
        throw error
    }
}
