/*
 * Identity function for Int, for any parameter typed (Int) -> Int.
 */
package com.ixmebex.main.source.views.settings

object IdentityInt : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
