/*
 * Logs one line to standard output when called and asks for no permission.
 */
package com.ixmebex.main.source.views.map_view

internal val mockRequestNotificationPermission: () -> Unit = {
    println("Mock requestNotificationPermission called")
}
