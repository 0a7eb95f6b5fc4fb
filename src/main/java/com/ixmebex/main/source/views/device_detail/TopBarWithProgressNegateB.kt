/*
 * Returns the negated value; overflow wraps, so -Int.MIN_VALUE equals Int.MIN_VALUE.
 */
package com.ixmebex.main.source.views.device_detail

private object TopBarWithProgressNegateB : Function1<Int, Int> {
    override fun invoke(value: Int): Int = -value
}
