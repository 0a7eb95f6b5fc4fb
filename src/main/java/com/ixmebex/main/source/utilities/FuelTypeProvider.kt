/*
 * Lists the fuel types a user can pick and maps each type name to an icon and a color resource.
 * The list offered depends on the StringConstants.propaneApp flag. The icon and color lookups
 * accept any string and fall back to defaults for names they do not know.
 */
package com.ixmebex.main.source.utilities

import com.ixmebex.main.R
import com.ixmebex.main.source.resources.constants.StringConstants

object FuelTypeProvider {
  fun allFuelTypes(): List<String> {
      return when {
          // When the flag is true, the list holds Propane alone.
          StringConstants.propaneApp -> {
              listOf("Propane")
          }
          else -> {
              listOf("Propane", "Unleaded Gasoline", "On-Road Diesel", "Off-Road Diesel", "Renewable Diesel", "DEF", "Rec Fuel", "Water", "Oil", "Other")
          }
      }
    }

  fun getFuelIcon(fuelType: String): Int {
    // Only "Propane" gets the flame icon; every other name, listed or not, gets drop_half_full.
    when (fuelType) {
      "Propane" -> { return R.drawable.flame }
      "Unleaded Gasoline" -> { return R.drawable.drop_half_full }
      "On-Road Diesel" -> { return R.drawable.drop_half_full }
      "Off-Road Diesel" -> { return R.drawable.drop_half_full }
      "Renewable Diesel" -> { return R.drawable.drop_half_full }
      "DEF" -> { return R.drawable.drop_half_full }
      "Rec Fuel" -> { return R.drawable.drop_half_full }
      "Water" -> { return R.drawable.drop_half_full }
      "Oil" -> { return R.drawable.drop_half_full }
      else -> { return R.drawable.drop_half_full }
    }
  }

  fun getFuelColor(fuelType: String): Int {
    // "Other" has no branch of its own and, like any unknown name, shares other_fuel_color with
    // DEF and Rec Fuel.
    when (fuelType) {
      "Propane" -> { return R.color.propane_color }
      "Unleaded Gasoline" -> { return R.color.gasoline_color }
      "On-Road Diesel" -> { return R.color.diesel_color }
      "Off-Road Diesel" -> { return R.color.diesel_color }
      "Renewable Diesel" -> { return R.color.diesel_color }
      "DEF" -> { return R.color.other_fuel_color }
      "Rec Fuel" -> { return R.color.other_fuel_color }
      "Water" -> { return R.color.water_color }
      "Oil" -> { return R.color.oil_color }
      else -> { return R.color.other_fuel_color }
    }
  }
}
