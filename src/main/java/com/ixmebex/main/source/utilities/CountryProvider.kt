/*
 * Supplies the country names offered for selection and the international dialing prefix for each.
 * allCountries gives the display order, and getCountryCode turns a chosen name back into its
 * prefix. The lookup only succeeds when the strings match exactly, including punctuation such as
 * "&" and the parenthesised territory notes.
 */
package com.ixmebex.main.source.utilities

object CountryProvider {
  /**
   * Builds a new list on every call. United States and Canada come first and the rest follow in
   * mostly alphabetical order; every name here has a branch in getCountryCode.
   */
  fun allCountries(): List<String> {
    // Names carry their own spelling and qualifiers, such as "(French Antilles)" or "(Netherlands
    // Antilles)", and a lookup needs the identical string.
    return listOf("United States", "Canada", "Albania", "Algeria", "Andorra", "Angola", "Anguilla", "Antigua & Barbuda",
        "Aruba", "Australia", "Austria", "Bahamas", "Barbados", "Belarus", "Belgium", "Benin", "Bermuda",
        "Bonaire (Netherlands Antilles)", "Bosnia and Herzegovina", "British Virgin Islands", "Burkina Faso",
        "Bulgaria", "Cabo Verde", "Croatia", "Cuba", "Curacao (Netherlands Antilles)", "Cyprus", "Czech Republic",
        "Denmark", "Dominica", "Dominican Republic", "Egypt", "Equatorial Guinea", "Estonia", "Faroe Islands",
        "Finland", "France", "Gabon", "Germany", "Gibraltar", "Great Britain", "Greece", "Grenada",
        "Guadeloupe (French Antilles)", "Haiti", "Hungary", "Iceland", "Ireland", "Isle of Man", "Italy", "Ivory Coast",
        "Jamaica", "Jersey", "Kosovo", "Latvia", "Lebanon", "Libya", "Liechtenstein", "Lithuania", "Luxembourg",
        "Malta", "Mariana Islands", "Martinique (French Antilles)", "Mauritius", "Mayotte", "Mexico", "Moldova",
        "Monaco", "Montenegro", "Montserrat", "Morocco", "Mozambique", "Netherlands", "Nigeria", "North Macedonia",
        "Norway", "Poland", "Portugal", "Puerto Rico", "Reunion", "Romania", "Russia",
        "Saint Barthelemy (French Antilles)", "Saint Kitts & Nevis", "Saint Lucia", "Saint Martin (French Antilles)",
        "Saint Vincent and Grenadines", "Senegal", "Serbia", "Sierra Leone",
        "Sint Maarten (Netherlands Antilles)", "Slovak Republic", "Slovenia", "South Africa", "Spain", "Sweden",
        "Switzerland", "Tanzania", "Togo", "Trinidad and Tobago", "Tunisia", "Turkey", "Turks and Caicos Islands",
        "Ukraine", "Uruguay", "Zanzibar"
    )
  }

  /**
   * Matches the whole name case-sensitively and returns the prefix with its leading plus sign. For
   * example, "Canada" gives "+1", while "canada" or any name without a branch falls through to an
   * empty string.
   */
  fun getCountryCode(country: String): String {
    // Prefixes are not unique: many Caribbean and North American entries share "+1", Great
    // Britain, Isle of Man and Jersey share "+44", Mayotte and Reunion share "+262", and Tanzania
    // and Zanzibar share "+255". A prefix therefore cannot be mapped back to one country. The
    // branches also accept "Cayman" and "Costa Rica", which allCountries does not return.
    return when (country) {
      "United States" -> "+1"
      "Canada" -> "+1"
      "Albania" -> "+355"
      "Algeria" -> "+213"
      "Andorra" -> "+376"
      "Angola" -> "+244"
      "Anguilla" -> "+1"
      "Antigua & Barbuda" -> "+1"
      "Aruba" -> "+297"
      "Australia" -> "+61"
      "Austria" -> "+43"
      "Bahamas" -> "+1"
      "Barbados" -> "+1"
      "Belarus" -> "+375"
      "Belgium" -> "+32"
      "Benin" -> "+229"
      "Bermuda" -> "+1"
      "Bonaire (Netherlands Antilles)" -> "+599"
      "Bosnia and Herzegovina" -> "+387"
      "British Virgin Islands" -> "+1"
      "Burkina Faso" -> "+226"
      "Bulgaria" -> "+359"
      "Cabo Verde" -> "+238"
      "Cayman" -> "+1"
      "Costa Rica" -> "+506"
      "Croatia" -> "+385"
      "Cuba" -> "+53"
      "Curacao (Netherlands Antilles)" -> "+599"
      "Cyprus" -> "+357"
      "Czech Republic" -> "+420"
      "Denmark" -> "+45"
      "Dominica" -> "+1"
      "Dominican Republic" -> "+1"
      "Egypt" -> "+20"
      "Equatorial Guinea" -> "+240"
      "Estonia" -> "+372"
      "Faroe Islands" -> "+298"
      "Finland" -> "+358"
      "France" -> "+33"
      "Gabon" -> "+241"
      "Germany" -> "+49"
      "Gibraltar" -> "+350"
      "Great Britain" -> "+44"
      "Greece" -> "+30"
      "Grenada" -> "+1"
      "Guadeloupe (French Antilles)" -> "+590"
      "Haiti" -> "+509"
      "Hungary" -> "+36"
      "Iceland" -> "+354"
      "Ireland" -> "+353"
      "Isle of Man" -> "+44"
      "Italy" -> "+39"
      "Ivory Coast" -> "+225"
      "Jamaica" -> "+1"
      "Jersey" -> "+44"
      "Kosovo" -> "+383"
      "Latvia" -> "+371"
      "Lebanon" -> "+961"
      "Libya" -> "+218"
      "Liechtenstein" -> "+423"
      "Lithuania" -> "+370"
      "Luxembourg" -> "+352"
      "Malta" -> "+356"
      "Mariana Islands" -> "+1"
      "Martinique (French Antilles)" -> "+596"
      "Mauritius" -> "+230"
      "Mayotte" -> "+262"
      "Mexico" -> "+52"
      "Moldova" -> "+373"
      "Monaco" -> "+377"
      "Montenegro" -> "+382"
      "Montserrat" -> "+1"
      "Morocco" -> "+212"
      "Mozambique" -> "+258"
      "Netherlands" -> "+31"
      "Nigeria" -> "+234"
      "North Macedonia" -> "+389"
      "Norway" -> "+47"
      "Poland" -> "+48"
      "Portugal" -> "+351"
      "Puerto Rico" -> "+1"
      "Reunion" -> "+262"
      "Romania" -> "+40"
      "Russia" -> "+7"
      "Saint Barthelemy (French Antilles)" -> "+590"
      "Saint Kitts & Nevis" -> "+1"
      "Saint Lucia" -> "+1"
      "Saint Martin (French Antilles)" -> "+590"
      "Saint Vincent and Grenadines" -> "+1"
      "Senegal" -> "+221"
      "Serbia" -> "+381"
      "Sierra Leone" -> "+232"
      "Sint Maarten (Netherlands Antilles)" -> "+1"
      "Slovak Republic" -> "+421"
      "Slovenia" -> "+386"
      "South Africa" -> "+27"
      "Spain" -> "+34"
      "Sweden" -> "+46"
      "Switzerland" -> "+41"
      "Tanzania" -> "+255"
      "Togo" -> "+228"
      "Trinidad and Tobago" -> "+1"
      "Tunisia" -> "+216"
      "Turkey" -> "+90"
      "Turks and Caicos Islands" -> "+1"
      "Ukraine" -> "+380"
      "Uruguay" -> "+598"
      "Zanzibar" -> "+255"
      else -> ""
    }
  }
}
