/*
 * Holds one order request: app and business identifiers, the user's contact and address, tank and
 * fuel details, the requested quantity and fill level, notes, and a delivery address. Every field
 * is a nullable String that defaults to null, so numbers such as TankSize are carried as text.
 */
package com.ixmebex.main.source.models.request_models

/**
 * As a data class it gets value-based equals, hashCode, toString and copy, so copy can change one
 * field and keep the rest.
 */
data class OrderRequestModel(
    val AppSource: String? = null,
    val AppVersion: String? = null,
    val BusinessID: String?= null,
    val UserDeviceType: String?= null,
    val UserFirst: String?= null,
    val UserLast: String?= null,
    val UserEmail: String?= null,
    val UserPhone: String?= null,
    val UserStreet: String?= null,
    val UserCity: String?= null,
    val UserState: String?= null,
    val UserZip: String?= null,

    val UserCountry: String?= null,
    val TankSize: String?= null,
    val CurrentTankLevel: String?= null,
    val FuelType: String?= null,
    val OrderQuantity: String?= null,
    val OrderUnits: String?= null,
    val OrderFillLevel: String?= null,
    val OrderNotes: String?= null,
    val OrderStreet: String?= null,
    val OrderCity: String?= null,
    val OrderState: String?= null,
    val OrderZip: String?= null,
    val OrderCountry: String?= null,

    )
