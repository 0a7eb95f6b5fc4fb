/*
 * Always returns 1f, a constant progress value for any () -> Float parameter.
 */
package com.ixmebex.main.source.views.settings

object ProgressFull : () -> Float {
    override fun invoke(): Float = 1f
}
