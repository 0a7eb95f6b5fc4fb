/*
 * Tracks whether the device has internet access and publishes it as a Boolean StateFlow.
 * startMonitoring registers a callback for networks with the internet capability and then sets the
 * flag from the active network. Later callback events update the flag, but a loss is applied only
 * after a 3-second delay, and a newly available network cancels that pending change.
 * stopMonitoring unregisters the callback and cancels the scope, after which no delayed update
 * runs.
 */
package com.ixmebex.main.source.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

open class NetworkManager(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    internal val _isConnected = MutableStateFlow(true) // Assume connected initially
    val isConnected: StateFlow<Boolean> = _isConnected

    /**
     * Holds the one pending delayed update: onLost starts one only if none is active, while
     * onUnavailable replaces it.
     */
    internal var disconnectionJob: Job? = null
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            disconnectionJob?.cancel() // Cancel the buffer if a network becomes available
            _isConnected.value = true
            Log.d("NetworkManager", "Network available")
        }

        override fun onLost(network: Network) {
            // The test is true for null and for a finished or cancelled job, so repeated onLost
            // calls within the 3 seconds share one check.
            if (disconnectionJob?.isActive != true) {
                disconnectionJob = coroutineScope.launch {
                    delay(3000)
                    // After the delay, a TCP probe decides the outcome. If it succeeds, the flag
                    // stays true even though a network was lost.
                    if (!isInternetAccessible()) {
                        _isConnected.value = false
                        Log.d("NetworkManager", "Network lost after buffer")
                    } else {
                        Log.d("NetworkManager", "Network reconnected within buffer time")
                    }
                }
            }
        }

        override fun onUnavailable() {
            disconnectionJob?.cancel() // Cancel any previous disconnection job
            // Unlike onLost, this sets false after the delay without probing.
            disconnectionJob = coroutineScope.launch {
                delay(3000) // 3-second buffer
                _isConnected.value = false
                Log.d("NetworkManager", "Network unavailable after buffer")
            }
        }

        // Returns true only if a TCP connect completes within 3000 ms. Any IOException, such as a
        // timeout or a refused connection, gives false, and use closes the socket either way.
        private fun isInternetAccessible(): Boolean {
            return try {
                val timeoutMs = 3000
                val socket = Socket()
                // Settings network.probe.host and .port; by default this machine's local server
                val socketAddress = InetSocketAddress(System.getProperty("network.probe.host", "127.0.0.1"), Integer.getInteger("network.probe.port", 8642))
                socket.use { it.connect(socketAddress, timeoutMs) }
                true
            } catch (e: IOException) {
                false
            }
        }
    }


    fun startMonitoring() {
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        // Sets the flag at once from the current active network instead of waiting for a callback
        // event.
        updateConnectionStatus()
    }

    fun stopMonitoring() {
        // If unregistering throws, the exception is swallowed and the scope is not cancelled.
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
            coroutineScope.cancel() // Cancel any running jobs
        } catch (_: Exception) {
        }
    }

    fun updateConnectionStatus() {
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

        // A null active network or null capabilities yields false through the == true comparison.
        _isConnected.value =
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    /**
     * Makes the same check as updateConnectionStatus but returns the result instead of publishing
     * it.
     */
    private fun isNetworkAvailable(): Boolean {
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
