/*
 * Searches a folder tree for items whose names contain a query, across three refreshable plugins'
 * metadata tables. A folder guid is first turned into a numeric luid through the folders table.
 * That luid then filters each plugin's metadata table by name and parent folder, or filters the
 * folders table to find direct children. Recursion walks child guids depth first, and all matches
 * are concatenated into one list. Query results are turned into Item and FolderEntry values by the
 * parse methods.
 */
package com.gallavio.folders

import com.gallavio.client.controller.Controller
import com.gallavio.client.refreshable.RefreshablePlugin
import com.gallavio.client.refreshable.RefreshablePluginManager
import com.gallavio.client.source.Folders
import com.gallavio.folders.FoldersViewRepository.FolderEntry
import com.gallavio.folders.FoldersViewRepository.Item
import com.gallavio.storage.QueryResult
import com.gallavio.storage.Tuple
import com.gallavio.util.rx.RxCursors
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * When plugins is omitted, the default calls Controller.getInstance(), so the controller must
 * already be set up before this is constructed.
 */
class LocalFoldersSearchProvider(val folders: Folders = Folders(),
                                 val plugins: List<RefreshablePlugin> = initPlugins()
                                 ): FoldersSearchProvider {

    override fun searchRecursiveFolderItems(searchQuery: String, folderGuid: FolderGuid): Single<List<Item>> {
        // concatWith puts the current folder's matches before any subfolder results; reduce then
        // joins the lists, e.g. 2 local matches plus 1 in a child give 3 items. Any failed lookup
        // or query fails the whole Single.
        return getSearchFolderItems(searchQuery, folderGuid)
                .toObservable()
                .concatWith(getSubfoldersGuids(folderGuid)
                        .flatMapSingle { searchRecursiveFolderItems(searchQuery, it) }
                )
                .reduce(emptyList(), { items, reduce -> items + reduce })
    }

    /**
     * Emits the folderId (the guid) of each direct child.
     */
    fun getSubfoldersGuids(folderGuid: String): Observable<FolderGuid> {
        // The folders query runs inside flatMap, so it only runs on subscription and an
        // IOException it throws arrives as onError.
        return getLuidFromGuid(folderGuid)
                .flatMap { performQueryForFolders(it) }
                .flatMapObservable { it.map { it.folderId }.toObservable() }
    }

    fun getSearchFolderItems(searchQuery: String, folderGuid: String): Single<List<Item>> {
        // The guid lookup and every plugin query are subscribed on the io scheduler; each plugin's
        // list is appended into one result.
        return getLuidFromGuid(folderGuid)
                .subscribeOn(Schedulers.io())
                .flatMap { folderLuid ->
                    plugins
                            .toObservable()
                            .flatMapSingle { plugin -> performSearchQueryForPlugin(searchQuery, folderLuid, plugin) }
                            .reduce(emptyList(), { items, reduce -> items + reduce })
                }
    }

    @Throws(IOException::class)
    fun performQueryForFolders(luid: Long): Single<List<FolderEntry>> {
        val table = folders.table
        val filter = table.createQueryFilter()
        // Keeps only folders whose parent_id equals the given luid, which makes them the direct
        // children.
        filter.addValueFilter(table.getColIndexOrThrow("parent_id"), true, 0, luid)
        val result = table.query(filter)
        // The table query runs eagerly when this method is called, not when the returned Single is
        // subscribed.
        return parseFolders(result)
    }

    @Throws(IOException::class)
    fun performSearchQueryForPlugin(
            searchName: String,
    folderLuid: Long,
    plugin: RefreshablePlugin): Single<List<Item>> {
        val metadataTable = plugin.metadataTable
        val filter = plugin.metadataTable.createQueryFilter()
        // 6 is a LIKE match on the name, 0 an exact match on the parent folder
        filter.addValueFilter(metadataTable.getColIndexOrThrow("name"), true, 6, "%$searchName%")
        filter.addValueFilter(metadataTable.getColIndexOrThrow("parent_folder_id"), true, 0, folderLuid)
        val result = metadataTable.query(filter)
        return parseItems(result, plugin.id)
    }

    fun getLuidFromGuid(guid: String): Single<Long> {
        // A null id completes the Maybe empty, and toSingle() turns that into a
        // NoSuchElementException error.
        return Maybe.fromCallable { folders.retrieveFolderFromGuid(guid).id }
                .toSingle()
    }

    fun parseItems(queryResult: QueryResult, pluginId: Int): Single<List<Item>> {
        return RxCursors.consume(queryResult)
                .map { parseItem(it, pluginId) }
                .toList()
    }

    fun parseItem(tuple: Tuple, pluginId: Int): Item {
        return Item(
                id = "item_${tuple.getStringField(tuple.getColIndexOrThrow("guid"))}",
                name = tuple.getStringField(tuple.getColIndexOrThrow("name")),
                date = tuple.getLongField(tuple.getColIndexOrThrow("last_modified")),
                mediaType = tuple.getStringField(tuple.getColIndexOrThrow("media_type")),
                guid = tuple.getStringField(tuple.getColIndexOrThrow("guid")),
                size = tuple.getLongField(tuple.getColIndexOrThrow("size"))
        )
    }

    fun parseFolders(queryResult: QueryResult): Single<List<FolderEntry>> {
        return RxCursors.consume(queryResult)
                .map { parseFolder(it) }
                .toList()
    }

    fun parseFolder(tuple: Tuple): FolderEntry {
        return FolderEntry(
                id = "folder_${tuple.getStringField(tuple.getColIndexOrThrow("guid"))}",
                name = tuple.getStringField(tuple.getColIndexOrThrow("name")),
                date = tuple.getLongField(tuple.getColIndexOrThrow("last_update")),
                folderId = tuple.getStringField(tuple.getColIndexOrThrow("guid"))
        )
    }

    companion object {
        /**
         * Order here sets the order in which plugins are searched.
         */
        private fun initPlugins(): List<RefreshablePlugin> = listOf(
                Controller.getInstance().refreshablePluginManager.getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID),
                Controller.getInstance().refreshablePluginManager.getRefreshablePlugin(RefreshablePluginManager.FILES_ID),
                Controller.getInstance().refreshablePluginManager.getRefreshablePlugin(RefreshablePluginManager.MUSIC_ID)
        )
    }

}
