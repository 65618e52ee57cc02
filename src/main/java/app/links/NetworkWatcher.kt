package app.links

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.relations.MessageRepository
import app.relations.RelationRepository

/**
 * Listens for cellular or Wi-Fi networks and pushes queued messages and likes each time one
 * becomes available. Constructing an instance registers it with the system, so no separate start
 * call is needed.
 */
class NetworkWatcher(
    private val context: Context
) : ConnectivityManager.NetworkCallback() {

    /**
     * Listing two transport types makes the request match a network that has either one.
     */
    private val networkRequest =
        NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    init {
        connectivityManager.registerNetworkCallback(networkRequest, this)
    }

    override fun onAvailable(network: Network) = resync()

    // Sends whatever was queued while the device was offline.
    private fun resync() {
        MessageRepository(context).sendPendingMessages()
        RelationRepository(context).syncPendingLikes()
    }


}
