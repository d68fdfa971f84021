/*
 * Reports whether the device has a network and can also open an HTTPS connection to a fixed host.
 * isInternetReachable submits ConnectionCheckTask to a new single-thread executor and waits up to
 * four seconds. The task calls checkNetworkConnected first and pings only when that returns true.
 * An interrupted, failed or timed-out wait gives false.
 */
package com.lge.pegsolitaire.network

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import com.lge.pegsolitaire.application.MainApplication
import java.io.IOException
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.net.ssl.HttpsURLConnection

object ConnectionUtil {

    private fun pingGoogle(): Boolean {
        return try {
            // Success means only that connect() finished, since no response is read; any
            // IOException, such as a failed lookup or handshake, gives false.
            URL("https://www.google.com/").openConnection().run {
                this as HttpsURLConnection
                connect()
                true
            }
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Checks for an active network and a reachable host, waiting at most four seconds
     */
    @JvmStatic
    val isInternetReachable: Boolean
        get() {
            return try {
                val service = Executors.newSingleThreadExecutor()
                val future = service.submit(ConnectionCheckTask)
                // The submitted check still runs; the worker thread ends after it.
                service.shutdown()
                // On timeout the task keeps running on its worker thread, and its result is
                // dropped.
                future.get(4, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
                false
            } catch (e: ExecutionException) {
                false
            } catch (e: TimeoutException) {
                false
            }
        }

    private fun checkNetworkConnected(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reads the list that NetworkMonitor fills from its callbacks, so it only reflects
            // real networks after NetworkMonitor.register has run.
            NetworkMonitor.hasConnection()
        } else {
            val connectivityManager =
                MainApplication.getInstance()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivityManager.activeNetworkInfo
            info != null && info.isConnectedOrConnecting
        }
    }

    private object ConnectionCheckTask : Callable<Boolean> {
        override fun call(): Boolean {
            return (if (checkNetworkConnected()) pingGoogle() else false).also { c ->
                Log.d("ConUtil", "conn: $c")
            }
        }
    }
}
