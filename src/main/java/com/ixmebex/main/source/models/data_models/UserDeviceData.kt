/*
 * Holds one device record as read from JSON by Gson, where each annotated property takes the value
 * of the JSON key named in its annotation. Every wire property is nullable and defaults to null,
 * so a key that is absent or null in the payload reads as null here, and callers must handle that.
 * The unannotated properties after the weather fields carry telemetry lists and loading,
 * refreshing and date-range values, with non-null defaults for the flags and strings. Because the
 * class is a data class, equality, hashCode and copy cover every constructor property, including
 * those trailing ones. getId gives the record an identifier even when the device id is missing.
 */
package com.ixmebex.main.source.models.data_models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.UUID

/**
 * Since every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which Gson can use, so the non-null defaults such as false and the empty strings survive when
 * their keys are absent. Unannotated properties are still matched by Gson under their own field
 * names if such keys appear in the JSON. Implementing Serializable lets an instance go through
 * Java serialization, which also requires the elements of both telemetry lists to be serializable.
 * Two copies that differ only in isLoading or isRefreshing are unequal under data class equality.
 */
data class UserDeviceData(

    @SerializedName("AlertStatus")
    var alertStatus: String? = null,
    @SerializedName("Altitude")
    var altitude: Double? = null,
    @SerializedName("AppSource")
    var appSource: String? = null,
    @SerializedName("ApplicationType")
    var applicationType: String? = null,
    @SerializedName("BatteryVolts")
    var batteryVolts: Double? = null,
    @SerializedName("CreatedDate")
    var createDate: String? = null,
    @SerializedName("DeviceActive")
    var deviceActive: Boolean? = null,
    @SerializedName("DeviceID")
    var deviceId: String? = null,
    @SerializedName("DeviceName")
    var deviceName: String? = null,
    @SerializedName("DeviceNotificationsEmail")
    var deviceNotificationsEmail: Boolean? = null,
    @SerializedName("DeviceNotificationsPush")
    var deviceNotificationsPush: Boolean? = null,
    @SerializedName("DeviceOwner")
    var deviceOwner: Boolean? = null,
    @SerializedName("DeviceStatus")
    var deviceStatus: String? = null,
    @SerializedName("DeviceTempCelsius")
    var deviceTempCelsius: Double? = null,
    @SerializedName("DeviceTempFahrenheit")
    var deviceTempFahrenheit: Double? = null,
    @SerializedName("DeviceType")
    var deviceType: String? = null,
    @SerializedName("FirstLevelAlert")
    var firstLevelAlert: Int? = null,
    @SerializedName("FuelType")
    var fuelType: String? = null,
    @SerializedName("LastFillTimeIso")
    var lastFillDate : String? = null,
    @SerializedName("LastPostTimeIso")
    var lastPostTimeIso: String? = null,
    @SerializedName("Latitude")
    var latitude: Double? = null,
    @SerializedName("Longitude")
    var longitude: Double? = null,
    @SerializedName("NextPostTimeIso")
    var nextPostTimeIso: String? = null,
    @SerializedName("PollsPerDay")
    var pollsPerDay: Int? = null,
    @SerializedName("PropertyOwnership")
    var propertyOwnership: String? = null,
    @SerializedName("PropertySize")
    var propertySize: Int? = null,
    @SerializedName("PropertyType")
    var propertyType: String? = null,
    @SerializedName("SecondLevelAlert")
    var secondLevelAlert: Int? = null,

    @SerializedName("SignalQualLTE")
    var signalQualLTE: Double? = null,
    @SerializedName("SolarVolts")
    var solarVolts: Double? = null,
    @SerializedName("StripeCustomerID")
    var stripeCustomerId: String? = null,
    @SerializedName("StripePaymentMethodID")
    var stripePaymentMethodId: String? = null,
    @SerializedName("TankCity")
    var tankCity: String? = null,
    @SerializedName("TankCountry")
    var tankCountry: String? = null,
    @SerializedName("TankLevel")
    var tankLevel: Double? = null,
    @SerializedName("TankInstallation")
    var tankInstallation: String? = null,
    @SerializedName("TankOrientation")
    var tankOrientation: String? = null,
    @SerializedName("TankOwnership")
    var tankOwnership: String? = null,
    @SerializedName("TankQuantity")
    var tankQuantity: Int? = null,
    @SerializedName("TankSize")
    var tankSize: Int? = null,
    @SerializedName("TankSizeUnit")
    var tankSizeUnit: String? = null,
    @SerializedName("TankState")
    var tankState: String? = null,
    @SerializedName("TankStreet")
    var tankStreet: String? = null,
    @SerializedName("TankSupplier")
    var tankSupplier: String? = null,
    @SerializedName("TankZip")
    var tankZip: String? = null,
    @SerializedName("UsageTypeDryer")
    var usageTypeDryer: Boolean? = null,
    @SerializedName("UsageTypeFireplace")
    var usageTypeFireplace: Boolean? = null,
    @SerializedName("UsageTypeFurnace")
    var usageTypeFurnace: Boolean? = null,
    @SerializedName("UsageTypeGasOven")
    var usageTypeGasOven: Boolean? = null,
    @SerializedName("UsageTypeGasStove")
    var usageTypeGasStove: Boolean? = null,
    @SerializedName("UsageTypeGenerator")
    var usageTypeGenerator: Boolean? = null,
    @SerializedName("UsageTypeIndustrial")
    var usageTypeIndustrial: Boolean? = null,
    @SerializedName("UsageTypeOther")
    var usageTypeOther: Boolean? = null,
    @SerializedName("UsageTypePoolHeat")
    var usageTypePoolHeat: Boolean? = null,
    @SerializedName("UsageTypeWaterHeat")
    var usageTypeWaterHeat: Boolean? = null,
    @SerializedName("VersionHW")
    var versionHW: String? = null,
    @SerializedName("VersionLTE")
    var versionLTE: String? = null,
    @SerializedName("UserDeviceLicense")
    var userDeviceLicense: String? = null,
    @SerializedName("UserDeviceLicenseExpiration")
    var userDeviceLicenseExpiration: String? = null,
    @SerializedName("UserDeviceLicenseStatus")
    var userDeviceLicenseStatus: String? = null,
    @SerializedName("WeatherHumidity")
    var weatherHumidity: Double? = null,
    @SerializedName("WeatherTempCelsius")
    var weatherTempCelsius: Double? = null,
    @SerializedName("WeatherTempFahrenheit")
    var weatherTempFahrenheit: Double? = null,

    var homeTelemetryData: List<DeviceTelemetryEntryData>? = null,
    var dynamicTelemetryData: List<DeviceTelemetryEntryData>? = null,
    var isLoading: Boolean = false,
    var isRefreshing: Boolean = false,
    var dynamicDataInterval: String = "",
    var dynamicDataStartTime: String = "",
    var dynamicDataEndTime: String = "",
) : Serializable {
    // Returns deviceId when it is non-null, otherwise a freshly generated random UUID string.
    fun getId(): String {
        // The fallback is not cached, so for a record with a null deviceId each call yields a
        // different value. For example, two calls on the same instance give two unrelated UUIDs,
        // and an identifier taken from one call will not match the next. An empty-string deviceId
        // is returned as is, because the elvis operator tests only for null.
        return this.deviceId ?: UUID.randomUUID().toString()
    }

}
