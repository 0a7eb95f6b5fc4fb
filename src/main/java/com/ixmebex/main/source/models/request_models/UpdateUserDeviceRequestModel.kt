/*
 * Bundles a device's tank setup, alert levels, notification choices, usage types, property details
 * and tank address into one flat, mutable object.
 */
package com.ixmebex.main.source.models.request_models

/**
 * Every property is nullable and defaults to null, so an instance can be built with named
 * arguments for only the known values while the rest stay null. Being a data class, copy() yields
 * an edited duplicate, and equality compares every property. Each usage type is its own Boolean,
 * so several can be true together.
 */
data class UpdateUserDeviceRequestModel(
        var DeviceName: String? = null,
        var TankInstallation: String? = null,
        var TankOrientation: String? = null,
        var TankSizeUnit: String? = null,
        var TankQuantity: Int? = null,
        var TankSize: Int? = null,
        var FuelType: String? = null,
        var DeviceNotificationsEmail: Boolean? = null,
        var DeviceNotificationsPush: Boolean? = null,
        var FirstLevelAlert: Int? = null,
        var SecondLevelAlert: Int? = null,
        var TankOwnership: String? = null,
        var TankSupplier: String? = null,
        var UsageTypeDryer: Boolean? = null,
        var UsageTypeFireplace: Boolean? = null,
        var UsageTypeFurnace: Boolean? = null,
        var UsageTypeGasOven: Boolean? = null,
        var UsageTypeGasStove: Boolean? = null,
        var UsageTypeGenerator: Boolean? = null,
        var UsageTypeIndustrial: Boolean? = null,
        var UsageTypeOther: Boolean? = null,
        var UsageTypePoolHeat: Boolean? = null,
        var UsageTypeWaterHeat: Boolean? = null,
        var PropertyOwnership: String? = null,
        var PropertySize: Int? = null,
        var PropertyType: String? = null,
        var TankStreet: String? = null,
        var TankCity: String? = null,
        var TankState: String? = null,
        var TankZip: String? = null,
        var TankCountry: String? = null)
