/*
 * Carries a device-license purchase request covering the buyer, the saved-card choice, the
 * product, the order total and the licensed device and user; every field is nullable and null by
 * default.
 */
package com.ixmebex.main.source.models.request_models

data class PurchaseDeviceLicenseModel  (
		var AppSource : String? = null,
		var BusinessID : String? = null,
        var StripeCustomerID : String? = null,
		var StripePaymentMethodID : String? = null,
		var SaveCardForFutureUse : Boolean? = null,
		var SaveCardTimestamp : String? = null,
		var ProductSKU : String? = null,
		var ProductName : String? = null,
        var OrderTotal : Float? = null,
		var OrderCurrency : String? = null,
		var ProductType : String?  = null,
		var LicenseTerm : Int? = null,
		var OrderTimestamp : String?  = null,
		var DeviceID : String?  = null,
		var UserID : String?  = null
)
