/*
 * Holds products keyed by the names in the JSON object data, and defaults to an empty map.
 */
package com.ixmebex.main.source.models.response_models

import java.io.Serializable

data class ProductsResponseModel (
    val data: Map<String, ProductData> = emptyMap()
    ): Serializable
