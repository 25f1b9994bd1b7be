/*
 * Maps a file GUID to item info by querying each plugin's metadata table in list order. It emits
 * the first hit, or completes empty when no table matches. The default plugins are gallery, files
 * and music, taken from the controller.
 */
package com.gallavio.folders

import com.gallavio.client.controller.Controller
import com.gallavio.client.controller.ItemInfo
import com.gallavio.client.refreshable.RefreshablePlugin
import com.gallavio.client.refreshable.RefreshablePluginManager
import com.gallavio.client.source.metadata.MediaMetadataUtils
import io.reactivex.Maybe
import io.reactivex.rxkotlin.toObservable

class LocalFileItemInfoProvider(
    val plugins: List<RefreshablePlugin> = initPlugins()
) : FileItemInfoProvider {

    override fun provide(fileGuid: String): Maybe<ItemInfo> {
        // Mapping is lazy, and firstElement disposes after the first real match, so later plugins
        // are not queried.
        return plugins.toObservable()
            .map { retrieve(fileGuid, it) }
            .filter { it != ItemInfo.NO_ITEM_INFO }
            .firstElement()
    }

    /**
     * Returns the sentinel rather than null, because RxJava map may not emit null.
     */
    private fun retrieve(fileGuid: String, refreshablePlugin: RefreshablePlugin) =
        MediaMetadataUtils.getItemFromGuid(fileGuid, refreshablePlugin.metadataTable)
            ?.let { ItemInfo(it.key as Long, refreshablePlugin) }
            ?: ItemInfo.NO_ITEM_INFO

    companion object {
        private fun initPlugins() = listOf(
            RefreshablePluginManager.GALLERY_ID, RefreshablePluginManager.FILES_ID, RefreshablePluginManager.MUSIC_ID
        ).map { Controller.getInstance().refreshablePluginManager.getRefreshablePlugin(it) }
    }
}
