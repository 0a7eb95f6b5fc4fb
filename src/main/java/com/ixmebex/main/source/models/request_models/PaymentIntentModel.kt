/*
 * Carries the fields of a payment-intent request; each is nullable and defaults to null, so a
 * caller may fill any subset.
 */
package com.ixmebex.main.source.models.request_models

data class PaymentIntentModel (
		var AppSource : String? = null,
		var BusinessID : String? = null,
		var PaymentCurrency : String? = null,
		var PaymentAmount : Float? = null,
		var SaveCardForFutureUse : Boolean? = null,
        var StripeCustomerID : String? = null
)
