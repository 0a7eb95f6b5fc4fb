package com.ixmebex.main.source.services

import android.util.Log
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.models.request_models.UpdateUserDeviceRequestModel

/**
 * Sends one device's settings to the cloud under deviceId. The tokens are passed on each call
 * instead of being held by the instance.
 */
internal class SyncUserDeviceDataWithCloudLambda(
    private val userDeviceData: UserDeviceData,
    private val deviceId: String
) : suspend (String, String) -> Boolean {

    override suspend fun invoke(idToken: String, accessToken: String): Boolean {
        return try {
            // The local tankSizeUnit goes out as tankUsageMetric. This is the only field whose
            // name differs between the two models.
            val response = ApiManager.shared.putUpdateUserDevice(
                UpdateUserDeviceRequestModel(
                    deviceName = userDeviceData.deviceName,
                    tankInstallation = userDeviceData.tankInstallation,
                    tankOrientation = userDeviceData.tankOrientation,
                    tankUsageMetric = userDeviceData.tankSizeUnit,
                    tankQuantity = userDeviceData.tankQuantity,
                    tankSize = userDeviceData.tankSize,
                    fuelType = userDeviceData.fuelType,
                    deviceNotificationsEmail = userDeviceData.deviceNotificationsEmail,
                    deviceNotificationsPush = userDeviceData.deviceNotificationsPush,
                    firstLevelAlert = userDeviceData.firstLevelAlert,
                    secondLevelAlert = userDeviceData.secondLevelAlert,
                    tankOwnership = userDeviceData.tankOwnership,
                    tankSupplier = userDeviceData.tankSupplier,
                    usageTypeDryer = userDeviceData.usageTypeDryer,
                    usageTypeFireplace = userDeviceData.usageTypeFireplace,
                    usageTypeFurnace = userDeviceData.usageTypeFurnace,
                    usageTypeGasOven = userDeviceData.usageTypeGasOven,
                    usageTypeGasStove = userDeviceData.usageTypeGasStove,
                    usageTypeGenerator = userDeviceData.usageTypeGenerator,
                    usageTypeIndustrial = userDeviceData.usageTypeIndustrial,
                    usageTypeOther = userDeviceData.usageTypeOther,
                    usageTypePoolHeat = userDeviceData.usageTypePoolHeat,
                    usageTypeWaterHeat = userDeviceData.usageTypeWaterHeat,
                    propertyOwnership = userDeviceData.propertyOwnership,
                    propertySize = userDeviceData.propertySize,
                    propertyType = userDeviceData.propertyType,
                    tankStreet = userDeviceData.tankStreet,
                    tankCity = userDeviceData.tankCity,
                    tankState = userDeviceData.tankState,
                    tankZip = userDeviceData.tankZip,
                    tankCountry = userDeviceData.tankCountry
                ),
                deviceId,
                idToken,
                accessToken
            )
            // The API result is returned as it is. Unlike the user sync, nothing is saved locally
            // on success.
            response
        } catch (e: Exception) {
            // Only the exception message is logged and the result becomes false, so a thrown error
            // and a rejected update look the same to the caller.
            Log.e("DataManager", "Failed to sync user device data with cloud: ${e.message}")
            false
        }
    }
}
