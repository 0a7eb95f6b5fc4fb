/*
 * Turns a solar voltage into a fraction of 2.6 V, then maps that fraction to an icon, a color and
 * a charging label using shared band edges.
 */
package com.ixmebex.main.source.utilities

import com.ixmebex.main.R

object SolarScoreProvider {
    const val solarMax = 2.6f
    private const val solarLimit = 1.5f

    fun getSolarScorePercent(solarVolts: Float): Float {
        // The fraction starts at 0 V rather than at solarLimit. For example, 1.3 V gives 0.5,
        // which maps to full_sun, light_purple and "Charging". The result is clamped to 0..1.1.
        val fraction = (solarVolts) / solarMax
        return fraction.coerceIn(0.0f, 1.1f)
    }

    fun getSolarRange(): Float {
        return solarMax - solarLimit
    }

    fun getSolarIcon(solarPercent: Float): Int {
        return when (solarPercent.toDouble()) {
            in 0.5..1.25 -> R.drawable.full_sun
            in 0.3..0.5 -> R.drawable.partly_sunny
            in 0.0..0.3 -> R.drawable.moon
            else -> R.drawable.partly_sunny
        }
    }

    fun getSolarColor(solarPercent: Float): Int {
        return when (solarPercent.toDouble()) {
            in 0.5..1.25 -> R.color.light_purple
            in 0.3..0.5 -> R.color.dark_purple
            in 0.0..0.3 -> R.color.gray
            else -> R.color.dark_purple
        }
    }

    fun getSolarStatusString(solarPercent: Float): String {
        return when (solarPercent.toDouble()) {
            in 0.5..1.25 -> "Charging"
            in 0.3..0.5 -> "Neutral"
            in 0.0..0.3 -> "Discharging"
            else -> "Neutral"
        }
    }

}
