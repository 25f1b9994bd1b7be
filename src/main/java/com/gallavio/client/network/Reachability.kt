package com.gallavio.client.network

import com.gallavio.functional.Supplier
import com.gallavio.util.Log

import io.reactivex.Observable
import io.reactivex.Single

import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.util.concurrent.TimeUnit

class Reachability(private val socketFactory: Supplier<Socket> = Supplier() { Socket() }) {

    private val connectionCheckMaxAttempts = 5L
    private val connectionCheckDelayMillis = 1L * 1000
    private val connectionCheckTimeoutMillis = 3_000

    /**
     * Check if the url is reachable.
     *
     * The check is repeated for at most `connectionCheckMaxAttempts` attempts, one every
     * `connectionCheckDelayMillis`, and each one has a predefined timeout.
     * As soon as a check is successful the url is reported as reachable.
     *
     * If all attempts fail the url is reported as not reachable.
     */
    fun isReachable(url: String): Single<Boolean> {

        // The first probe starts at once (initial delay 0), then one every second, so with five
        // attempts the last one starts after about four seconds, plus up to three seconds of
        // connect timeout.
        return Observable
                .interval(0L, connectionCheckDelayMillis, TimeUnit.MILLISECONDS)
                .take(connectionCheckMaxAttempts)
                .flatMapSingle {
                    // fromCallable runs the blocking connect off the interval tick; check never
                    // throws, so a failed attempt emits false instead of ending the stream.
                    Single.fromCallable {
                        check(url)
                    }
                }
                .filter { it }
                .first(false)
    }

    // Only opens a TCP connection to host and port; no request is sent, so any server that accepts
    // the connection counts as reachable.
    private fun check(urlString: String): Boolean {
        var reachable = true
        val socket = socketFactory.get()
        try {
            socket.connect(getSocketAddress(URL(urlString)), connectionCheckTimeoutMillis)
        } catch (e: Exception) {
            reachable = false
            Log.error(TAG, Supplier { "Url not reachable" }, e)
        } finally {
            try {
                socket.close()
            } catch (e: Exception) {
                // ignore socket closing exception
            }
        }
        return reachable
    }

    // An explicit port wins; otherwise https maps to 443 and any other protocol to 80.
    private fun getSocketAddress(url: URL) =
            InetSocketAddress(url.host, if (url.port > 0) url.port else if (url.protocol.equals("https", ignoreCase = true)) 443 else 80)

    companion object {
        private const val TAG = "Reachability"
    }
}
