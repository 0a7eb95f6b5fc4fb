/*
 * Holds the payment intent reply that Gson parses from JSON: a client secret and the intent's id.
 */
package com.ixmebex.main.source.models.response_models

import com.google.gson.annotations.SerializedName

data class PaymentIntentResponseModel (
    @field:SerializedName("ClientSecret")
    val clientSecret: String,
    @field:SerializedName("PaymentIntentId")
    val paymentIntentId: String
    )
