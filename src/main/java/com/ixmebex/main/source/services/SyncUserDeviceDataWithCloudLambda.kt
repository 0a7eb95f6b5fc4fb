/*
 * Turns one device's UserDeviceData into an UpdateUserDeviceRequestModel, sends it with
 * ApiManager.shared.putUpdateUserDevice and returns the server's Boolean answer. The data and the
 * device id are fixed when the instance is built, while the user id and ID token come with each
 * call, so one instance can be invoked again with a fresh token. Unlike the user-data sync,
 * nothing is written locally after success. Any exception is logged and turned into false.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.models.request_models.UpdateUserDeviceRequestModel

/**
 * Sends one device's settings to the cloud under deviceId. The user id and ID token are passed on
 * each call instead of being held by the instance.
 */
internal class SyncUserDeviceDataWithCloudLambda(
    private val userDeviceData: UserDeviceData,
    private val deviceId: String
) : suspend (String, String) -> Boolean {

    /**
     * The request fields are read from userDeviceData at the time of the call, so changes made to
     * that object before invoking are included.
     */
    override suspend fun invoke(userId: String, idToken: String): Boolean {
        // The device id goes before the user id and ID token in the call; swapping these
        // same-typed strings would not be caught by the compiler.
        return try {
            // Each device field goes out under the request model's name for it.
            val response = ApiManager.shared.putUpdateUserDevice(
                UpdateUserDeviceRequestModel(
                    DeviceName = userDeviceData.deviceName,
                    TankInstallation = userDeviceData.tankInstallation,
                    TankOrientation = userDeviceData.tankOrientation,
                    TankSizeUnit = userDeviceData.tankSizeUnit,
                    TankQuantity = userDeviceData.tankQuantity,
                    TankSize = userDeviceData.tankSize,
                    FuelType = userDeviceData.fuelType,
                    DeviceNotificationsEmail = userDeviceData.deviceNotificationsEmail,
                    DeviceNotificationsPush = userDeviceData.deviceNotificationsPush,
                    FirstLevelAlert = userDeviceData.firstLevelAlert,
                    SecondLevelAlert = userDeviceData.secondLevelAlert,
                    TankOwnership = userDeviceData.tankOwnership,
                    TankSupplier = userDeviceData.tankSupplier,
                    UsageTypeDryer = userDeviceData.usageTypeDryer,
                    UsageTypeFireplace = userDeviceData.usageTypeFireplace,
                    UsageTypeFurnace = userDeviceData.usageTypeFurnace,
                    UsageTypeGasOven = userDeviceData.usageTypeGasOven,
                    UsageTypeGasStove = userDeviceData.usageTypeGasStove,
                    UsageTypeGenerator = userDeviceData.usageTypeGenerator,
                    UsageTypeIndustrial = userDeviceData.usageTypeIndustrial,
                    UsageTypeOther = userDeviceData.usageTypeOther,
                    UsageTypePoolHeat = userDeviceData.usageTypePoolHeat,
                    UsageTypeWaterHeat = userDeviceData.usageTypeWaterHeat,
                    PropertyOwnership = userDeviceData.propertyOwnership,
                    PropertySize = userDeviceData.propertySize,
                    PropertyType = userDeviceData.propertyType,
                    TankStreet = userDeviceData.tankStreet,
                    TankCity = userDeviceData.tankCity,
                    TankState = userDeviceData.tankState,
                    TankZip = userDeviceData.tankZip,
                    TankCountry = userDeviceData.tankCountry
                ),
                deviceId,
                userId,
                idToken
            )
            // Returned unchanged, so false from the server and false from an exception look the
            // same to the caller.
            response
        } catch (e: Exception) {
            // Only the exception message is logged; a null message shows as the text null.
            Log.e("DataManager", "Failed to sync user device data with cloud: ${e.message}")
            false
        }
    }
}
