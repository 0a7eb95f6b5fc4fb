package com.ixmebex.main.source.resources.previews

import com.ixmebex.main.source.models.data_models.UserData

/**
 * Fixed sample account for previews; all fields are constants.
 */
object UserPreview {
    /**
     * The getter builds a new UserData on every access, so changes made to one returned instance
     * never reach the next read.
     */
    val mockUserData: UserData
        get() = UserData(
            account = "MyPropane",
            agreement = "1.0",
            controller = null,
            creationTime = "2024-05-05T16:03:43",
            enableScheduledRefills = false,
            fingerprint = null,
            verificationCode = null,
            isVerified = null,
            city = "Sampletown",
            country = "United States",
            cognitoUser = "TestToken",
            note = "TBD",
            email = "alex.sample@example.com",
            firstName = "Alex",
            userID = "00000000-0000-4000-8000-000000000000",
            lastName = "Sample",
            notificationInternal = true,
            notificationEmail = true,
            phoneNumber = "+15555550100",
            phoneNumberCountryCode = "GCM",
            state = "Michigan",
            street = "123 Sample Street",
            zipCode = "12345",
            subscription = "Plus",
            status = "Active",
            subscriptionExpirationDate = "2025-05-05T16:03:43",
            subscriptionId = "PreviewSub",
            deviceToken = "PreviewToken",
            pointsAmount = 228,
            settings = null
        )

}
