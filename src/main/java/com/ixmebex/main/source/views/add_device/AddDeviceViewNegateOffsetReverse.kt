/*
 * Returns the negated offset, so -25 becomes 25 and Int.MIN_VALUE stays itself.
 */
package com.ixmebex.main.source.views.add_device

object AddDeviceViewNegateOffsetReverse : (Int) -> Int {
    override fun invoke(offset: Int) = -offset
}
