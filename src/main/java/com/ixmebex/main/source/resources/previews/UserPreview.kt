/*
 * Holds one fixed sample user whose identity, contact, address and license fields are placeholder
 * values, with userSub and userId set to the same string.
 */
package com.ixmebex.main.source.resources.previews

import com.ixmebex.main.source.models.data_models.UserData

object UserPreview {
    /**
     * The getter has no stored field and builds a new UserData on every read, so changes made to
     * one returned instance never show up in the next.
     */
    val mockUserData: UserData
        get() = UserData(
            appSource = "MyPropane",
            createdDate = "2024-05-05T16:03:43",
            termsAcceptance = true,
            userCity = "Sampletown",
            userCountry = "United States",
            userSub = "00000000-0000-4000-8000-000000000000",
            idToken = "TestToken",
            userEmail = "alex.sample@example.com",
            userFirst = "Alex",
            userId = "00000000-0000-4000-8000-000000000000",
            userLast = "Sample",
            userNotificationsPush = true,
            userNotificationsEmail = true,
            userPhone = "+15555550100",
            userPNS = "GCM",
            userState = "Michigan",
            userStreet = "123 Sample Street",
            userZip = "12345",
            userLicense = "Plus",
            userLicenseStatus = "Active",
            userLicenseExpiration = "2025-05-05T16:03:43",
            userDeviceToken = "PreviewToken"
        )

}
