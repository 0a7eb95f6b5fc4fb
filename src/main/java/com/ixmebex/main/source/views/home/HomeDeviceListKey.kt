/*
 * Turns a list index into a key by applying the given function to the item there.
 */
package com.ixmebex.main.source.views.home

class HomeDeviceListKey(key: (Any?) -> Any?, items: List<Any?>) : (Int) -> Any? {
    private val children: List<Any?>

    private val getKey = key
    override fun invoke(index: Int): Any? {
        return getKey(children[index])
    }

    init {
        children = items
    }
}
