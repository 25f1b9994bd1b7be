/*
 * Deletes files by GUID. Each GUID is resolved to item info, and GUIDs with no match are dropped.
 * The matches are grouped by plugin id, and one handler call deletes each group synchronously.
 */
package com.gallavio.folders

import com.gallavio.client.controller.Controller
import com.gallavio.client.controller.DeleteItemsHandler
import com.gallavio.client.controller.ItemInfo
import io.reactivex.Completable
import io.reactivex.Observable

open class LocalFileDeleteHandler(private val itemInfoProvider: FileItemInfoProvider = LocalFileItemInfoProvider()) :
    FileDeleteHandler {
    override fun deleteFiles(fileGuids: Set<String>): Completable {
        // Items are grouped by plugin so each group is deleted by its own handler
        return Observable.fromIterable(fileGuids)
            .flatMapMaybe { itemInfoProvider.provide(it) }
            .groupBy { it.refreshablePlugin.id }
            .flatMapSingle { it.toList() }
            .flatMapCompletable { delete(it) }
    }

    private fun delete(itemInfos: List<ItemInfo>): Completable {
        return Completable.fromAction {
            // Groups from groupBy are never empty, so the first item's plugin stands for the whole
            // list.
            deleteItemsHandler(itemInfos[0])
                .deleteItemsSynchronously(itemInfos.mapTo(ArrayList(itemInfos.size)) { it.itemId })
        }
    }

    /**
     * Builds a new handler for each group, bound to that group's plugin and to the Controller
     * instance.
     */
    open fun deleteItemsHandler(itemInfo: ItemInfo) = DeleteItemsHandler(itemInfo.refreshablePlugin, Controller.getInstance())
}
