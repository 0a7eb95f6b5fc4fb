package com.ixmebex.main.source.utilities

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProvidersTest {

    @Test
    fun regionsOfferedForACountryPassTheStateCheck() {
        // The address checks accept only allRegions(); every offered list must be inside it
        for (country in listOf("United States", "Canada", "Mexico")) {
            val regions = RegionProvider.getRegionsForCountry(country)
            assertTrue(country, regions.isNotEmpty() && RegionProvider.allRegions().containsAll(regions))
        }
        assertEquals(51, RegionProvider.getRegionsForCountry("United States").size)
        assertTrue("Ontario" in RegionProvider.getRegionsForCountry("Canada"))
        assertTrue("Ontario" !in RegionProvider.getRegionsForCountry("United States"))
        assertTrue(RegionProvider.getRegionsForCountry("France").isEmpty())
    }

    @Test
    fun tankSizesDependOnFuelTypeAndAreWholeNumbers() {
        val fuels = listOf("Propane", "Unleaded Gasoline", "On-Road Diesel", "Off-Road Diesel", "Renewable Diesel",
            "DEF", "Rec Fuel", "Water", "Oil", "Other")
        for (fuel in fuels) {
            // Pairing sends the chosen size as tankSize.toInt()
            for (size in TankSizeProvider.tankSizeGallons(fuel) + TankSizeProvider.tankSizeLiters(fuel)) {
                assertTrue("$fuel $size", size.toIntOrNull() != null)
            }
        }
        assertTrue("500" in TankSizeProvider.tankSizeGallons("Propane"))
        assertNotEquals(TankSizeProvider.tankSizeGallons("Propane"), TankSizeProvider.tankSizeGallons("On-Road Diesel"))
        assertNotEquals(TankSizeProvider.tankSizeGallons("Propane"), TankSizeProvider.tankSizeLiters("Propane"))
    }
}
