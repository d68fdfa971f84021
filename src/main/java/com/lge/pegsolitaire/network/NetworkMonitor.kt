/*
 * Keeps a live list of available networks. register stores the ConnectivityManager and, from
 * Lollipop on, installs NetworkChangeCallback, which adds and removes entries in that list.
 * hasConnection is true while the list is non-empty. Below Lollipop it asks the active network
 * info instead, so register must run first.
 */
package com.lge.pegsolitaire.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import java.util.concurrent.CopyOnWriteArrayList

object NetworkMonitor {

    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Callbacks write this list while other threads read it; copy-on-write lets readers iterate
     * without locks.
     */
    private val networkList: MutableList<Network> = CopyOnWriteArrayList()

    class NetworkChangeCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Keeps each Network once if onAvailable repeats for it.
            if (!networkList.contains(network)) {
                networkList.add(network)
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            networkList.removeAll { it == network }
        }
    }

    fun register(context: Context) {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val networkRequest =
                NetworkRequest.Builder().build()
            connectivityManager.registerNetworkCallback(networkRequest, NetworkChangeCallback())
        }
    }

    fun hasConnection(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Right after register this can be false until the first onAvailable arrives.
            networkList.isNotEmpty()
        } else {
            connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true
        }
    }
}
