/*
 * Holds one user's account, address, device, notification, terms and license details as a
 * JSON-mapped record. Gson matches each capitalized JSON key to its property through
 * SerializedName. Timestamps and dates stay raw strings and are never parsed here. Implementing
 * Serializable lets the whole object be passed through Java serialization.
 */
package com.ixmebex.main.source.models.data_models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * so keys missing from JSON keep these defaults: most fields become null and the three
 * notification and location flags become false. userSub and idToken have no SerializedName, so
 * Gson matches them by their own names, and they start as empty strings.
 */
data class UserData(
    @SerializedName("AppSource")
    var appSource: String? = null,
    @SerializedName("AppVersion")
    var appVersion: String? = null,
    @SerializedName("BusinessID")
    var businessId: String? = null,
    @SerializedName("CreatedDate")
    var createdDate: String? = null,
    @SerializedName("EnableLocationServices")
    var enableLocationServices: Boolean? = false,
    @SerializedName("LastAccessTimestamp")
    var lastAccessTimestamp: String? = null,
    @SerializedName("TermsAcceptance")
    var termsAcceptance: Boolean? = null,
    @SerializedName("TermsAcceptanceTimestamp")
    var termsAcceptanceTimestamp: String? = null,
    @SerializedName("UserCity")
    var userCity: String? = null,
    @SerializedName("UserCountry")
    var userCountry: String? = null,
    @SerializedName("UserDeviceToken")
    var userDeviceToken: String? = null,
    @SerializedName("UserDeviceType")
    var userDeviceType: String? = null,
    @SerializedName("UserEmail")
    var userEmail: String? = null,
    @SerializedName("UserFirst")
    var userFirst: String? = null,
    @SerializedName("UserID")
    var userId: String? = null,
    @SerializedName("UserLast")
    var userLast: String? = null,
    @SerializedName("UserNotificationsEmail")
    var userNotificationsEmail: Boolean? = false,
    @SerializedName("UserNotificationsPush")
    var userNotificationsPush: Boolean? = false,
    @SerializedName("UserPhone")
    var userPhone: String? = null,
    @SerializedName("UserPNS")
    var userPNS: String? = null,
    @SerializedName("UserState")
    var userState: String? = null,
    @SerializedName("UserStreet")
    var userStreet: String? = null,
    @SerializedName("UserZip")
    var userZip: String? = null,
    @SerializedName("UserLicense")
    var userLicense: String? = null,
    @SerializedName("UserLicenseStatus")
    var userLicenseStatus: String? = null,
    @SerializedName("UserLicenseExpiration")
    var userLicenseExpiration: String? = null,
    var userSub: String = "",
    var idToken: String = ""
) : Serializable
