package com.ixmebex.main.source.utilities

/**
 * States and provinces of the countries whose addresses the app checks (CountryProvider's names).
 * The sign-up, account and tank-address checks accept a state only if it is in allRegions(), so
 * every list offered by getRegionsForCountry is part of it.
 */
object RegionProvider {
  fun allRegions(): List<String> {
    return unitedStates + canada + mexico
  }

  /**
   * A country without a list here (any name not matched exactly) gets an empty list.
   */
  fun getRegionsForCountry(country: String): List<String> {
    return when (country) {
      "United States" -> unitedStates
      "Canada" -> canada
      "Mexico" -> mexico
      else -> emptyList()
    }
  }

  private val unitedStates = listOf("Alabama", "Alaska", "Arizona", "Arkansas", "California", "Colorado",
      "Connecticut", "Delaware", "District of Columbia", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois",
      "Indiana", "Iowa", "Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts", "Michigan",
      "Minnesota", "Mississippi", "Missouri", "Montana", "Nebraska", "Nevada", "New Hampshire", "New Jersey",
      "New Mexico", "New York", "North Carolina", "North Dakota", "Ohio", "Oklahoma", "Oregon", "Pennsylvania",
      "Rhode Island", "South Carolina", "South Dakota", "Tennessee", "Texas", "Utah", "Vermont", "Virginia",
      "Washington", "West Virginia", "Wisconsin", "Wyoming"
  )

  private val canada = listOf("Alberta", "British Columbia", "Manitoba", "New Brunswick",
      "Newfoundland and Labrador", "Northwest Territories", "Nova Scotia", "Nunavut", "Ontario",
      "Prince Edward Island", "Quebec", "Saskatchewan", "Yukon"
  )

  private val mexico = listOf("Aguascalientes", "Baja California", "Baja California Sur", "Campeche", "Chiapas",
      "Chihuahua", "Coahuila", "Colima", "Durango", "Guanajuato", "Guerrero", "Hidalgo", "Jalisco", "Mexico City",
      "Michoacan", "Morelos", "Nayarit", "Nuevo Leon", "Oaxaca", "Puebla", "Queretaro", "Quintana Roo",
      "San Luis Potosi", "Sinaloa", "Sonora", "State of Mexico", "Tabasco", "Tamaulipas", "Tlaxcala", "Veracruz",
      "Yucatan", "Zacatecas"
  )
}
