/*
 * Scales a signal strength between −140 and −70 to a fraction from 0 to 1, then maps that fraction
 * to a bar icon and a label using the same band edges.
 */
package com.ixmebex.main.source.utilities

import com.ixmebex.main.R

object SignalQualityProvider {
    private const val signalLimit = -140.0f
    private const val signalMax = -70.0f

    fun getSignalStrengthPercent(signalStrength: Float): Float {
        // Example: −105 gives 35 / 70 = 0.5; that edge matches the 0.5..0.75 band before
        // 0.18..0.5, giving signal_cellular_3 and "Great".
        val fraction = (signalStrength - signalLimit) / getSignalRange()
        return fraction.coerceIn(0.0f, 1.0f)
    }

    private fun getSignalRange(): Float {
        return signalMax - signalLimit
    }

    fun getSignalIcon(signalPercent: Float): Int {
        // The else branch only sees values outside 0.0..1.25, such as NaN; here it gives
        // signal_cellular_0, while the label gives "Good".
        return when (signalPercent.toDouble()) {
            in 0.75..1.25 -> R.drawable.signal_cellular_4
            in 0.5..0.75 -> R.drawable.signal_cellular_3
            in 0.18..0.5 -> R.drawable.signal_cellular_2
            in 0.0..0.18 -> R.drawable.signal_cellular_1
            else -> R.drawable.signal_cellular_0
        }
    }

    fun getSignalStatusString(signalPercent: Float): String {
        return when (signalPercent.toDouble()) {
            in 0.75..1.25 -> "Excellent"
            in 0.5..0.75 -> "Great"
            in 0.18..0.5 -> "Good"
            in 0.0..0.18 -> "Poor"
            else -> "Good"
        }
    }
}
