/*
 * Int mapper that returns its argument unchanged, so 5 maps to 5.
 */
package com.ixmebex.main.source.views.request_order

internal object IdentityIntMapperA : Function1<Int, Int> {
  override fun invoke(i: Int): Int {
    return i
  }
}
