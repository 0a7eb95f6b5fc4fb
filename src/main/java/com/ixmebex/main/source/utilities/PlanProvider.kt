/*
 * Offers the two currencies that have price plans and returns each currency's plan names mapped to
 * prices.
 */
package com.ixmebex.main.source.utilities

object PlanProvider {
  fun allCurrencies(): List<String> {
    return listOf(
      "USD",
      "CAD",
    )
  }

  /**
   * USD lists four plans including Unlimited, and CAD lists three with a 3-year tier; any other
   * code, including lowercase "usd", yields an empty map.
   */
  fun getPricePlans(currency: String): Map<String, Double> {
      if (currency == "USD") {
        val usdPricePlans =
          mapOf(
            "1-year" to 14.99,
            "2-year" to 24.99,
            "5-year" to 54.99,
            "Unlimited" to 99.99
          )

        return usdPricePlans
      } else if (currency == "CAD") {
        val cadPricePlans = mapOf("1-year" to 19.99, "2-year" to 29.99, "3-year" to 39.99)

        return cadPricePlans
      } else {
        return emptyMap()
      }
    }
}
