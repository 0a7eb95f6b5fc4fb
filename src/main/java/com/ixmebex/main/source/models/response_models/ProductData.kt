/*
 * Describes one product parsed by Gson, with its stock count, costs and term, and is Serializable
 * so it can be carried inside ProductsResponseModel.
 */
package com.ixmebex.main.source.models.response_models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only productCost is a var, so it can be replaced after parsing, and both costs parse as Double.
 */
data class ProductData (
    @field:SerializedName("Description")
    val description: String,
    @field:SerializedName("InventoryQuantity")
    val inventoryQuantity: Int,
    @field:SerializedName("ProductCost")
    var productCost: Double,
    @field:SerializedName("ProductName")
    val productName: String,
    @field:SerializedName("ProductSKU")
    val productSKU: String,
    @field:SerializedName("ProductType")
    val productType: String,
    @field:SerializedName("ShippingCost")
    val shippingCost: Double,
    @field:SerializedName("Term")
    val term: Int
    ): Serializable
