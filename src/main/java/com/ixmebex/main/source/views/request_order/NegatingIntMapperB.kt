/*
 * Negating Int mapper matching NegatingIntMapperA: -4 becomes 4, and Int.MIN_VALUE stays
 * unchanged.
 */
package com.ixmebex.main.source.views.request_order

internal object NegatingIntMapperB : Function1<Int, Int> {
  override fun invoke(i: Int): Int {
    return -i
  }
}
