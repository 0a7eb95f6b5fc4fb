/*
 * Supplies a fixed sample business record for previews.
 */
package com.ixmebex.main.source.resources.previews

import com.ixmebex.main.source.models.data_models.BusinessData

/**
 * Fixed sample business for previews.
 */
object BusinessPreview {
    /**
     * A getter, so every read builds a new BusinessData with the same values instead of returning
     * one shared instance.
     */
    val mockBusinessData: BusinessData
        get() = BusinessData(
            appSource = "MyPropane",
            businessID = "mypropane",
            businessName = "Sample Propane Co.",
            contactEmail = "support@company.example",
            contactPhone = "+15555550100",
            latestVersionGoogle = "6.0.0"
        )
}
