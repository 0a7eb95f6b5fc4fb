/*
 * Returns the negated offset, so 40 becomes -40 and Int.MIN_VALUE stays itself.
 */
package com.ixmebex.main.source.views.add_device

object AddDeviceViewNegateOffset : (Int) -> Int {
    override fun invoke(offset: Int) = -offset
}
