/*
 * Int mapper returning the negation, so 3 becomes -3; Int.MIN_VALUE wraps to itself.
 */
package com.ixmebex.main.source.views.request_order

internal object NegatingIntMapperA : Function1<Int, Int> {
  override fun invoke(i: Int): Int {
    return -i
  }
}
