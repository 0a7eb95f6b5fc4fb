/*
 * Returns the negated offset, so -25 becomes 25 and Int.MIN_VALUE stays itself.
 */
package com.ixmebex.main.source.views.account

object AccountViewNegateOffsetReverse : (Int) -> Int {
    override fun invoke(offset: Int) = -offset
}
