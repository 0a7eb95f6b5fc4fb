/*
 * Holds a business record decoded from JSON by Gson, where each @SerializedName key in PascalCase
 * fills the camelCase property beside it. Every property is nullable with a null default, so a key
 * absent from the payload leaves that property null rather than failing the decode.
 */
package com.ixmebex.main.source.models.data_models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Since every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which Gson can call before setting fields; Serializable lets the whole object go through Java
 * serialization as one unit.
 */
data class BusinessData(
    @SerializedName("AppLinkGoogle")
    val appLinkGoogle: String? = null,
    @SerializedName("AppLinkIOS")
    val appLinkIOS: String? = null,
    @SerializedName("AppSource")
    val appSource: String? = null,
    @SerializedName("BillingCity")
    val billingCity: String? = null,
    @SerializedName("BillingCountry")
    val billingCountry: String? = null,
    @SerializedName("BillingState")
    val billingState: String? = null,
    @SerializedName("BillingStreet")
    val billingStreet: String? = null,
    @SerializedName("BillingZip")
    val billingZip: String? = null,
    @SerializedName("BusinessID")
    val businessID: String? = null,
    @SerializedName("BusinessLatitude")
    val businessLatitude: Double? = null,
    @SerializedName("BusinessLongitude")
    val businessLongitude: Double? = null,
    @SerializedName("BusinessName")
    val businessName: String? = null,
    @SerializedName("ContactEmail")
    val contactEmail: String? = null,
    @SerializedName("ContactFirst")
    val contactFirst: String? = null,
    @SerializedName("ContactLast")
    val contactLast: String? = null,
    @SerializedName("ContactPhone")
    val contactPhone: String? = null,
    @SerializedName("LatestVersionGoogle")
    val latestVersionGoogle: String? = null,
    @SerializedName("LatestVersionIOS")
    val latestVersionIos: String? = null
): Serializable
