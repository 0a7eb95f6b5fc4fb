/*
 * Int function that returns its argument as given, e.g. -3 maps to -3.
 */
package com.ixmebex.main.source.views.device_detail

object IdentityMapperAlt : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
