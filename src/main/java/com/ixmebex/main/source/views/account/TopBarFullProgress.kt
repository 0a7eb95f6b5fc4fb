/*
 * Supplies the same progress value, 1f, on every call.
 */
package com.ixmebex.main.source.views.account

internal object TopBarFullProgress : () -> Float {
    override fun invoke() = 1f
}
