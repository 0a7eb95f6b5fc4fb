/*
 * Exposes app-wide resource strings and flags from one singleton, each read lazily through the
 * shared context on first access and then cached, so context must be assigned before any of them
 * is read.
 */
package com.ixmebex.main.source.resources.constants

import android.content.Context
import com.ixmebex.main.R

object StringConstants {
    /**
     * Reading any lazy value before this is set throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    val appSource by lazy { context.resources.getString(R.string.app_name) }

    val termsOfServiceURL by lazy { context.resources.getString(R.string.terms_of_service_url) }

    val privacyPolicyURL by lazy { context.resources.getString(R.string.privacy_policy_url) }

    val dataPolicyURL by lazy { context.resources.getString(R.string.data_security_url) }

    val appPNS by lazy { context.resources.getString(R.string.app_pns) }

    val appStoreLink by lazy { context.resources.getString(R.string.app_store_link) }

    val notificationChannelId by lazy {
        context.resources.getString(R.string.default_notification_channel_id)
    }

    val businessId by lazy {
        context.resources.getString(R.string.business_id)
    }

    val whiteLabeled by lazy {
        context.resources.getBoolean(R.bool.white_labeled)
    }

    val propaneApp by lazy {
        context.resources.getBoolean(R.bool.propane_app)
    }

    val stripePkKey by lazy {
        context.getString(R.string.stripe_pk_test)
    }

    var gcmDeviceTokenString = ""

    /**
     * Uses the passed context, not the stored one; for example, "v2.3.1-beta" splits to "v2.3.1",
     * and dropping non-digits and non-dots gives "2.3.1".
     */
    fun getAppVersion(context: Context): String {
        var appVersion = "0"
        try {
            // A null versionName makes the !! throw, which the catch turns into "0".
            appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
                .split("-")
                .firstOrNull()
                ?.replace("[^0-9.]".toRegex(), "") ?: "0"
        } catch (e: Exception) {
            // Any failure leaves the version at "0"
        }
        return appVersion
    }
}
