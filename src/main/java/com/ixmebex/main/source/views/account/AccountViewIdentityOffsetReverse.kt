/*
 * Returns the Int offset unchanged on every call; for example, -12 stays -12.
 */
package com.ixmebex.main.source.views.account

object AccountViewIdentityOffsetReverse : (Int) -> Int {
    override fun invoke(offset: Int) = offset
}
