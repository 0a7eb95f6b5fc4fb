/*
 * Holds one support message as an immutable value: the sender's name, contact and address, app and
 * device details, and a subject with its text.
 */
package com.ixmebex.main.source.models.request_models

/**
 * Every property is a nullable String defaulting to null, so callers set only what they have and
 * can derive changed instances with copy().
 */
data class SupportRequestModel(
    val AppSource: String? = null,
    val AppVersion: String? = null,
    val BusinessID: String? = null,
    val UserDeviceType: String? = null,
    val UserFirst: String? = null,
    val UserLast: String? = null,
    val UserEmail: String? = null,
    val UserPhone: String? = null,
    val UserStreet: String? = null,
    val UserCity: String? = null,
    val UserState: String? = null,
    val UserZip: String? = null,
    val UserCountry: String? = null,
    val Subject: String? = null,
    val Message: String? = null
)
