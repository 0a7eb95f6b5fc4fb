/*
 * Returns the Int offset unchanged; for example, 40 stays 40.
 */
package com.ixmebex.main.source.views.add_device

object AddDeviceViewIdentityOffset : (Int) -> Int {
    override fun invoke(offset: Int) = offset
}
