/*
 * Converts a battery voltage to a fraction of the 3.5 to 4.0 V span, then maps that fraction to an
 * icon and a color resource using the same band edges.
 */
package com.ixmebex.main.source.utilities

import com.ixmebex.main.R

object BatteryLevelProvider {
  const val batteryVoltsMax = 4.0f
  private const val batteryVoltsLimit = 3.5f

  private fun getBatteryVoltsRange(): Float {
    return batteryVoltsMax - batteryVoltsLimit
  }

  fun getBatteryPercent(batteryVolts: Float): Float {
    // Example: 3.9 V gives 0.4 / 0.5 = 0.8, which maps to battery_100 and green; 3.5 V or less
    // clamps to 0, and the upper clamp is 1.1 rather than 1.
    val fraction = (batteryVolts - batteryVoltsLimit) / getBatteryVoltsRange()
    return fraction.coerceIn(0.0f, 1.1f)
  }

  fun getBatteryIcon(batteryPercent: Float): Int {
    // Where two bands share an edge, such as 0.79, the first listed band wins.
    return when (batteryPercent.toDouble()) {
      in 0.79..1.25 -> R.drawable.battery_100
      in 0.59..0.79 -> R.drawable.battery_75
      in 0.39..0.59 -> R.drawable.battery_50
      in 0.19..0.39 -> R.drawable.battery_25
      in 0.0..0.19 -> R.drawable.battery_00
      else -> R.drawable.battery_50
    }
  }

  fun getBatteryColor(batteryPercent: Float): Int {
    return when (batteryPercent.toDouble()) {
      in 0.79..1.25 -> R.color.green
      in 0.59..0.79 -> R.color.green
      in 0.39..0.59 -> R.color.orange
      in 0.19..0.39 -> R.color.orange
      in 0.0..0.19 -> R.color.red
      else -> R.color.orange
    }
  }
}
