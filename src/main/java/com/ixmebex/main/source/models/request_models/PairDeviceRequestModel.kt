/*
 * Immutable value holder grouping device, tank, property, address, alert-level, usage-type and
 * notification settings into one object.
 */
package com.ixmebex.main.source.models.request_models

/**
 * Every property is nullable and defaults to null, so callers can pass only the named arguments
 * they know, and any field left out stays null; as a data class, equality, hashCode, toString and
 * copy cover all these properties, so copy(TankSize = 500) keeps every other value unchanged.
 */
data class PairDeviceRequestModel(
    val AppSource: String? = null,
    val DeviceName: String? = null,
    val FirstLevelAlert: Int? = null,
    val FuelType: String? = null,
    val PropertyOwnership: String? = null,
    val PropertySize: Int? = null,
    val PropertyType: String? = null,
    val SecondLevelAlert: Int? = null,
    val TankCity: String? = null,
    val TankCountry: String? = null,
    val TankInstallation: String? = null,
    val TankOrientation: String? = null,
    val TankOwnership: String? = null,
    val TankQuantity: Int? = null,
    val TankSize: Int? = null,
    val TankSizeUnit: String? = null,
    val TankState: String? = null,
    val TankStreet: String? = null,
    val TankSupplier: String? = null,
    val TankZip: String? = null,
    val UsageTypeDryer: Boolean? = null,
    val UsageTypeFireplace: Boolean? = null,
    val UsageTypeFurnace: Boolean? = null,
    val UsageTypeGasOven: Boolean? = null,
    val UsageTypeGasStove: Boolean? = null,
    val UsageTypeGenerator: Boolean? = null,
    val UsageTypeIndustrial: Boolean? = null,
    val UsageTypeOther: Boolean? = null,
    val UsageTypePoolHeat: Boolean? = null,
    val UsageTypeWaterHeat: Boolean? = null,
    val DeviceNotificationsEmail: Boolean? = null,
    val DeviceNotificationsPush: Boolean? = null
)
