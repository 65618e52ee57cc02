/*
 * Watches for usable networks: constructing the monitor builds a request for cellular or Wi-Fi
 * transports and registers itself with ConnectivityManager. When a matching network comes up,
 * onAvailable calls OutboxSender.flush and then ConnectionRefresher.refresh.
 */
package com.alvira.datingapp.network

import a3.ConnectionRefresher
import a3.OutboxSender
import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkRequest

class ConnectionStateMonitor(val context: Context) : NetworkCallback()
{

    private val networkRequest: NetworkRequest

    /**
     * Init the settings upon construction
     */
    init
    {
        networkRequest = NetworkRequest.Builder()
                .addTransportType(TRANSPORT_CELLULAR)
                .addTransportType(TRANSPORT_WIFI)
                .build()

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Registration happens in init, so callbacks can arrive as soon as the constructor
        // returns.
        cm.registerNetworkCallback(networkRequest, this)
    }

    /**
     * Runs the pending work once a network becomes available
     */
    override fun onAvailable(network: Network)
    {
        // Runs for each matching network, so it can fire more than once, for example once for
        // Wi-Fi and once for cellular.
        OutboxSender(context).flush()
        ConnectionRefresher(context).refresh()
    }
}
