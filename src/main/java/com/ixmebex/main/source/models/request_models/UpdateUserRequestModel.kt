/*
 * Bundles user profile, device, notification and location settings; its properties are var, so
 * callers can fill them in after construction.
 */
package com.ixmebex.main.source.models.request_models

/**
 * Each property defaults to null, so an unset value differs from false or an empty string. Being
 * var, reassigning one changes hashCode, which matters for hash keys.
 */
data class UpdateUserRequestModel(
    var AppSource: String? = null,
    var AppVersion: String? = null,
    var BusinessID: String? = null,
    var LastAccessTimestamp: String? = null,
    var UserCity: String? = null,
    var UserCountry: String? = null,
    var UserDeviceToken: String? = null,
    var UserDeviceType: String? = null,
    var UserEmail: String? = null,
    var UserFirst: String? = null,
    var UserLast: String? = null,
    var UserNotificationsEmail: Boolean? = null,
    var UserNotificationsPush: Boolean? = null,
    var UserPhone: String? = null,
    var UserPNS: String? = null,
    var UserState: String? = null,
    var UserStreet: String? = null,
    var UserZip: String? = null,
    var EnableLocationServices: Boolean? = null
)
