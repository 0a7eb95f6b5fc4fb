/*
 * Int function that returns its argument unchanged, e.g. 7 maps to 7.
 */
package com.ixmebex.main.source.views.device_detail

object IdentityMapper : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
