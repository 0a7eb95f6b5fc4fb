/*
 * Int function returning the negation, e.g. 5 gives -5, while Int.MIN_VALUE overflows to itself.
 */
package com.ixmebex.main.source.views.device_detail

object NegateMapper : (Int) -> Int {
    override fun invoke(value: Int): Int = -value
}
