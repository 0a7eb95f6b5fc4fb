/*
 * Part of the stand-in for Amplify's Kotlin facade (Amplify.kt): builds the Cognito plugin's session and sign-out
 * results, whose constructors Kotlin callers outside the plugin can't reach.
 */
package com.amplifyframework.kotlin.core;

import com.amplifyframework.auth.AWSCognitoUserPoolTokens;
import com.amplifyframework.auth.AWSCredentials;
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession;
import com.amplifyframework.auth.cognito.result.AWSCognitoAuthSignOutResult;
import com.amplifyframework.auth.cognito.result.GlobalSignOutError;
import com.amplifyframework.auth.result.AuthSessionResult;
import com.amplifyframework.statemachine.codegen.data.GlobalSignOutErrorData;

final class CognitoResults {
    private CognitoResults() {
    }

    static AWSCognitoAuthSession session(boolean isSignedIn, AuthSessionResult<String> identityId,
            AuthSessionResult<AWSCredentials> awsCredentials, AuthSessionResult<String> userSub,
            AuthSessionResult<AWSCognitoUserPoolTokens> userPoolTokens) {
        return new AWSCognitoAuthSession(isSignedIn, identityId, awsCredentials, userSub, userPoolTokens);
    }

    /** Signed out here while the service failed to revoke the user's tokens everywhere. */
    static AWSCognitoAuthSignOutResult globalSignOutFailed(String accessToken, Exception error) {
        return new AWSCognitoAuthSignOutResult.PartialSignOut(
                null, new GlobalSignOutError(new GlobalSignOutErrorData(accessToken, error)), null);
    }
}
