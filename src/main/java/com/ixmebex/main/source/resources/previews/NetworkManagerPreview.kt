package com.ixmebex.main.source.resources.previews

import android.content.Context
import com.ixmebex.main.source.services.NetworkManager

/**
 * A NetworkManager for previews whose connection state is set by hand.
 */
class NetworkManagerPreview(context: Context) : NetworkManager(context) {
    fun setNetworkStatus(isConnected: Boolean) {
        _isConnected.value = isConnected
    }
}
