package com.ixmebex.main.source.utilities

/**
 * Common tank sizes per fuel type (FuelTypeProvider's names), offered in the add-device tank size
 * dropdown. Each entry is a whole number, as pairing sends the chosen size as an Int. Fuels not
 * named below ("Unleaded Gasoline", the diesels, "Rec Fuel", "Other") get the fuel storage sizes.
 */
object TankSizeProvider {
  fun tankSizeGallons(fuelType: String): List<String> {
    return when (fuelType) {
      "Propane" -> listOf("120", "250", "320", "500", "1000", "1450", "1990")
      "DEF" -> listOf("55", "275", "330", "500", "1000", "2000", "3000", "6000")
      "Water" -> listOf("100", "250", "300", "500", "1000", "1500", "2500", "5000", "10000")
      "Oil" -> listOf("275", "330", "500", "550", "1000", "2000")
      else -> listOf("100", "250", "300", "500", "1000", "2000", "4000", "6000", "8000", "10000", "12000", "15000",
          "20000")
    }
  }

  fun tankSizeLiters(fuelType: String): List<String> {
    return when (fuelType) {
      "Propane" -> listOf("450", "1000", "1200", "2000", "2500", "4000", "5000", "7500")
      "DEF" -> listOf("200", "1000", "1250", "2000", "5000", "10000", "20000")
      "Water" -> listOf("500", "1000", "2000", "5000", "10000", "20000", "50000")
      "Oil" -> listOf("1000", "1200", "2000", "2500", "5000")
      else -> listOf("500", "1000", "1200", "2000", "2500", "5000", "10000", "20000", "30000", "50000", "75000")
    }
  }
}
