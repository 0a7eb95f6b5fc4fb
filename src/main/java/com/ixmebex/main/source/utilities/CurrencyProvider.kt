/*
 * Holds a fixed, ordered list of nineteen three-letter currency codes, starting with USD and CAD.
 */
package com.ixmebex.main.source.utilities

object CurrencyProvider {
  /**
   * Returns the same read-only list instance on every call.
   */
  fun allCurrencies(): List<String> {
    return currencies
  }

  private val currencies =
    listOf(
      "USD",
      "CAD",
      "EUR",
      "GBP",
      "AUD",
      "NZD",
      "JPY",
      "SGD",
      "CHF",
      "NOK",
      "SEK",
      "DKK",
      "HKD",
      "INR",
      "MXN",
      "BRL",
      "ZAR",
      "CNY",
      "THB",
    )
}
