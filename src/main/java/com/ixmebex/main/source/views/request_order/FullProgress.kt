/*
 * Constant supplier that returns 1.0f on every call, a full progress fraction.
 */
package com.ixmebex.main.source.views.request_order

internal object FullProgress : Function0<Float> {
  override fun invoke(): Float {
    return 1.0f
  }
}
