/*
 * Identity Int mapper with the same behavior as IdentityIntMapperA: -7 returns -7.
 */
package com.ixmebex.main.source.views.request_order

internal object IdentityIntMapperB : Function1<Int, Int> {
  override fun invoke(i: Int): Int {
    return i
  }
}
