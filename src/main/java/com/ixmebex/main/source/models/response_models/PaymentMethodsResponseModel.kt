/*
 * Wraps the payment methods read from the paymentMethods key, and the fully defaulted constructor
 * gives Gson an empty list when that key is absent.
 */
package com.ixmebex.main.source.models.response_models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PaymentMethodsResponseModel (
    @field:SerializedName("paymentMethods")
    val paymentMethods: List<PaymentMethodData> = emptyList()
    ): Serializable
