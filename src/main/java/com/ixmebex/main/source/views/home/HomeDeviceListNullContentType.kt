/*
 * Content-type function that returns null for every item, whatever it is.
 */
package com.ixmebex.main.source.views.home

object HomeDeviceListNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
