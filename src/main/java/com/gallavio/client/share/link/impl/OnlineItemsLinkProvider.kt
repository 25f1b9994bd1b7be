/*
 * Turns a list of item guids into a shareable link by saving them on the server as a media set and
 * returning that set's url. The factory builds the provider from the controller's configuration,
 * which must also be a ServerUrlProvider. getLink runs the network check and the save on the io
 * scheduler.
 */
package com.gallavio.client.share.link.impl

import com.gallavio.auth.CredentialsProvider
import com.gallavio.client.controller.Controller
import com.gallavio.client.share.common.NoNetworkException
import com.gallavio.functional.Optional
import com.gallavio.platform.NetworkStatus
import com.gallavio.platform.PlatformFactory
import com.gallavio.sapisync.sapi.MediaSetSapiManager
import com.gallavio.sapisync.sapi.SapiHandler
import com.gallavio.sync.ServerUrlProvider

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class OnlineItemsLinkProvider(
        private val guids: List<String>,
        private val mediaSetSapiManager: MediaSetSapiManager,
        private val networkStatus: NetworkStatus
) : ILinkProvider {

    override fun getLink(): Single<Optional<String>> =
            Single.just(guids)
                    .subscribeOn(Schedulers.io())
                    .map { saveMediaSet(it) }

    @Throws(NoNetworkException::class)
    private fun saveMediaSet(itemsGuids: List<String>): Optional<String> {
        // This check runs at each subscription, so a NoNetworkException reaches subscribers as an
        // error of the Single from getLink.
        if (!networkStatus.isConnected) throw NoNetworkException()
        val response = mediaSetSapiManager.saveMediaSetForItems(itemsGuids)
        // A null response gives an empty Optional, which is not the same as the no-network error.
        return if (response != null) Optional.of(response.url)
        else Optional.empty()
    }

    companion object {

        fun with(guids: List<String>): OnlineItemsLinkProvider {
            val controller = Controller.getInstance()
            val configuration = controller.configuration
            val networkStatus = PlatformFactory.createNetworkStatus()
            val provider: ServerUrlProvider = configuration as ServerUrlProvider
            val credentialsProvider: CredentialsProvider = configuration.credentialsProvider
            val sapiHandler = SapiHandler(provider, credentialsProvider)
            val mediaSetSapiManager = MediaSetSapiManager(sapiHandler)
            return OnlineItemsLinkProvider(guids, mediaSetSapiManager, networkStatus)
        }
    }
}
