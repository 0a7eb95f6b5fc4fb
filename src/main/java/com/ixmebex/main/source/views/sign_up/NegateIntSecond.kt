/*
 * Second negating (Int) -> Int; for example, 5 maps to -5 and -3 maps to 3.
 */
package com.ixmebex.main.source.views.sign_up

object NegateIntSecond : (Int) -> Int {
    override fun invoke(value: Int): Int = -value
}
