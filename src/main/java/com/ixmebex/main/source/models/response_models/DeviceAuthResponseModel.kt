/*
 * Carries the device authorization reply that Gson parses from JSON, with each field bound to its
 * capitalized key.
 */
package com.ixmebex.main.source.models.response_models

import com.google.gson.annotations.SerializedName

/**
 * The expiration and status arrive as raw strings, and only applicationType is a var, so it can be
 * changed after parsing.
 */
data class DeviceAuthResponseModel (
    @field:SerializedName("DeviceLicense")
    val deviceLicense: String,
    @field:SerializedName("DeviceAuth")
    val deviceAuth: String,
    @field:SerializedName("DeviceLicenseExpiration")
    val deviceLicenseExpiration: String,
    @field:SerializedName("DeviceLicenseStatus")
    val deviceLicenseStatus: String,
    @field:SerializedName("ApplicationType")
    var applicationType: String
    )
