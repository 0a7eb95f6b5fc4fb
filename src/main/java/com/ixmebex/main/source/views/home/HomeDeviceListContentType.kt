/*
 * Turns a list index into a content type by applying the given function to the item at that index.
 */
package com.ixmebex.main.source.views.home

class HomeDeviceListContentType(contentType: (Any?) -> Any?, items: List<Any?>) : (Int) -> Any? {
    private val children: List<Any?>

    private val getContentType = contentType
    override fun invoke(index: Int): Any? {
        return getContentType(children[index])
    }

    init {
        children = items
    }
}
