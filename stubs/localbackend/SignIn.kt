// Stand-in for the sign-in service (Cognito's user pool) and the push registration (Pinpoint): the /auth/... and
// /push/... calls (JSON over POST; an error is HTTP 400 {"error", "message"}) over the Store. A "sent" verification
// code is written to the server's log.
package localbackend

import com.google.gson.JsonObject
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.util.UUID

/** An error answer: HTTP 400 with {"error": name, "message": message}. */
class AuthError(val name: String, message: String) : Exception(message)

internal class SignIn(private val s: Store) {
    private val random = SecureRandom()

    fun handle(path: String, body: JsonObject): JsonObject {
        fun str(key: String) = body[key]?.takeUnless { it.isJsonNull }?.asString ?: ""
        return when (path) {
            "/auth/sign-up" -> {
                val email = str("username").trim()
                if (!email.contains('@')) throw AuthError("InvalidParameterException", "Invalid email address format.")
                if (s.accounts.containsKey(email.lowercase())) throw AuthError("UsernameExistsException", "An account with the given email already exists.")
                checkPassword(str("password"))
                val attributes = body.getAsJsonObject("attributes")?.entrySet()
                    ?.filter { !it.value.isJsonNull }?.associate { it.key to it.value.asString }.orEmpty().toMutableMap()
                attributes["email"] = email
                val account = Account(UUID.randomUUID().toString(), email, str("password"), attributes)
                s.accounts[email.lowercase()] = account
                sendCode(account, "sign-up", email)
                obj("userSub" to account.sub, "codeDeliveryDestination" to mask(email))
            }
            "/auth/confirm-sign-up" -> {
                val account = account(str("username"))
                // An account that is already confirmed gets an empty success here without any code
                // check, unlike Cognito, whose ConfirmSignUp rejects an already confirmed user
                // with NotAuthorizedException.
                if (!account.confirmed) {
                    checkCode(account, "sign-up", str("code"))
                    account.confirmed = true
                    createUser(account)
                }
                JsonObject()
            }
            "/auth/resend-sign-up-code" -> {
                val account = account(str("username"))
                if (account.confirmed) throw AuthError("InvalidParameterException", "User is already confirmed.")
                sendCode(account, "sign-up", account.email)
                obj("codeDeliveryDestination" to mask(account.email))
            }
            "/auth/sign-in" -> {
                val account = account(str("username"))
                if (account.password != str("password")) throw AuthError("NotAuthorizedException", "Incorrect username or password.")
                if (!account.confirmed) throw AuthError("UserNotConfirmedException", "User is not confirmed.")
                val session = UUID.randomUUID().toString()
                // The refresh token is issued with a null life, so in this stub it never expires
                // and stays valid until a sign-out or account deletion removes it, unlike Cognito,
                // whose refresh tokens lapse after the user pool's configured validity.
                tokens(account.sub, session).apply { addProperty("refreshToken", issue(account.sub, "refresh", session, null)) }
            }
            "/auth/refresh" -> {
                val refresh = s.validToken(str("refreshToken"), "refresh")
                    ?: throw AuthError("NotAuthorizedException", "Invalid Refresh Token")
                tokens(refresh.sub, refresh.session).apply { addProperty("refreshToken", str("refreshToken")) }
            }
            "/auth/sign-out" -> {
                val token = s.tokens[str("accessToken")]
                if (body["global"]?.asBoolean == true) {
                    token ?: throw AuthError("NotAuthorizedException", "Access Token has been revoked")
                    s.tokens.values.removeIf { it.sub == token.sub }
                } else if (token != null) {
                    s.tokens.values.removeIf { it.session == token.session }
                }
                JsonObject()
            }
            "/auth/reset-password" -> {
                val account = account(str("username"))
                sendCode(account, "reset", account.email)
                obj("codeDeliveryDestination" to mask(account.email))
            }
            "/auth/confirm-reset-password" -> {
                val account = account(str("username"))
                checkPassword(str("newPassword"))
                checkCode(account, "reset", str("code"))
                account.password = str("newPassword")
                JsonObject()
            }
            "/auth/update-user-attributes" -> {
                val account = signedIn(str("accessToken"))
                val results = JsonObject()
                body.getAsJsonObject("attributes")?.entrySet()?.forEach { (key, v) ->
                    val value = if (v.isJsonNull) "" else v.asString
                    if (key == "email" && !value.equals(account.email, true)) {
                        account.pendingEmail = value
                        sendCode(account, "email", value)
                        results.add(key, obj("step" to "CONFIRM_ATTRIBUTE_WITH_CODE", "destination" to mask(value)))
                    } else {
                        account.attributes[key] = value
                        results.add(key, obj("step" to "DONE"))
                    }
                }
                obj("results" to results)
            }
            "/auth/confirm-user-attribute" -> {
                val account = signedIn(str("accessToken"))
                val email = account.pendingEmail
                if (str("key") == "email" && email != null) {
                    checkCode(account, "email", str("code"))
                    s.accounts.remove(account.email.lowercase())
                    account.email = email
                    account.attributes["email"] = email
                    account.pendingEmail = null
                    s.accounts[email.lowercase()] = account
                }
                JsonObject()
            }
            "/auth/delete-user" -> {
                val account = signedIn(str("accessToken"))
                s.accounts.remove(account.email.lowercase())
                s.tokens.values.removeIf { it.sub == account.sub }
                s.log("Sign-in user ${account.email} deleted")
                JsonObject()
            }
            "/push/register-device" -> {
                val token = s.validToken(str("idToken"), "id") ?: throw AuthError("NotAuthorizedException", "Invalid token.")
                s.pushTokens[token.sub] = str("token")
                s.log("Push token registered for ${token.sub}")
                JsonObject()
            }
            else -> throw AuthError("InvalidParameterException", "Unknown call $path")
        }
    }

    private fun account(username: String) =
        s.accounts[username.trim().lowercase()] ?: throw AuthError("UserNotFoundException", "User does not exist.")

    private fun signedIn(accessToken: String): Account {
        val token = s.validToken(accessToken, "access") ?: throw AuthError("NotAuthorizedException", "Access Token has expired")
        return s.accounts.values.firstOrNull { it.sub == token.sub } ?: throw AuthError("UserNotFoundException", "User does not exist.")
    }

    private fun checkPassword(password: String) {
        if (password.length < 8 || password.none { it.isUpperCase() } || password.none { it.isLowerCase() } || password.none { it.isDigit() })
            throw AuthError("InvalidPasswordException", "Password does not conform to policy: at least 8 characters with upper case, lower case and a digit.")
    }

    private fun sendCode(account: Account, purpose: String, email: String) {
        val code = "%06d".format(random.nextInt(1_000_000))
        account.codes[purpose] = Code(code, Instant.now() + Duration.ofHours(24))
        s.log("Verification code for $email: $code")
    }

    private fun checkCode(account: Account, purpose: String, code: String) {
        val sent = account.codes[purpose]
        if (sent == null || sent.value != code.trim()) throw AuthError("CodeMismatchException", "Invalid verification code provided, please try again.")
        if (Instant.now() > sent.expires) throw AuthError("ExpiredCodeException", "Invalid code provided, please request a code again.")
        account.codes.remove(purpose)
    }

    private fun issue(sub: String, kind: String, session: String, life: Duration?): String {
        // Each token here is an opaque string of two dashless UUIDs (64 hex characters) that is
        // only looked up in the Store, unlike Cognito, which issues signed JWTs whose claims, such
        // as sub and exp, a client can decode.
        val value = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "")
        s.tokens[value] = Token(sub, kind, session, life?.let { Instant.now() + it })
        return value
    }

    private fun tokens(sub: String, session: String) = obj(
        "userSub" to sub,
        "idToken" to issue(sub, "id", session, Duration.ofHours(1)),
        "accessToken" to issue(sub, "access", session, Duration.ofHours(1))
    )

    private fun mask(email: String) = email.first() + "***@" + email.substringAfter('@').take(1) + "***"

    /** Confirming a sign-up creates the user's backend record (UserData names) from the sign-up attributes. */
    private fun createUser(account: Account) {
        val a = account.attributes
        val appSource = a["custom:appsource"]
        val business = s.businesses.values.firstOrNull { it["AppSource"]?.asString.equals(appSource, true) } ?: s.businesses.values.firstOrNull()
        s.users[account.sub] = obj(
            "UserID" to account.sub, "UserEmail" to account.email, "UserFirst" to (a["given_name"] ?: a["name"]),
            "UserLast" to a["family_name"], "UserPhone" to a["phone_number"], "UserStreet" to a["custom:street"],
            "UserCity" to a["custom:city"], "UserState" to a["custom:state"], "UserZip" to a["custom:zip"],
            "UserCountry" to a["custom:country"], "AppSource" to appSource, "BusinessID" to business?.get("BusinessID"),
            "CreatedDate" to now(), "TermsAcceptance" to false
        )
        s.log("User record created for ${account.email} (${account.sub})")
    }
}
