/*
 * Describes one saved payment method parsed by Gson, and implements Serializable so it can be
 * Java-serialized, including inside PaymentMethodsResponseModel.
 */
package com.ixmebex.main.source.models.response_models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * LastFourDigits stays a string, which keeps leading zeros such as "0042", while the expiration
 * month and year parse as integers.
 */
data class PaymentMethodData (
    @field:SerializedName("PaymentMethodID")
    val paymentMethodId: String,
    @field:SerializedName("Type")
    val type: String,
    @field:SerializedName("Brand")
    var brand: String,
    @field:SerializedName("LastFourDigits")
    val lastFourDigits: String,
    @field:SerializedName("ExpirationMonth")
    val expirationMonth: Int,
    @field:SerializedName("ExpirationYear")
    val expirationYear: Int
    ): Serializable
