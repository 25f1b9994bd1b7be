/*
 * Builds reactive calls over a folder client, a media client, a search provider and
 * delete/download handlers to drive a folder view. Listing a folder zips two online queries: the
 * folder's subfolders and its media items, which are fetched page by page and concatenated. Both
 * results are converted into Entry subtypes with prefixed ids and sorted newest first, with
 * folders placed ahead of items. Most calls subscribe on the IO scheduler. The link calls resolve
 * shared folder ids back into folder entries.
 */
package com.gallavio.folders

import com.gallavio.sapi.client.folder.IFolderClient
import com.gallavio.sapi.client.media.IMediaClient
import com.gallavio.sapi.models.folder.CreateFolderResponse
import com.gallavio.sapi.models.folder.DeleteFolderResponse
import com.gallavio.sapi.models.folder.Folder
import com.gallavio.sapi.models.folder.RenameFolderResponse

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers

/**
 * Fetches folders and items from the remote folder and media services
 */
class FoldersViewRepository constructor(
    private val searchProvider: FoldersSearchProvider,
    private val fileDeleteHandler: FileDeleteHandler,
    private val fileDownloadHandler: FileDownloadHandler,
    private val mediaClient: IMediaClient,
    private val folderClient: IFolderClient,
    private var rootFolderNameProvider: () -> String = DefaultRootFolderNameProvider(),
) {
    /**
     * Common shape for folders and items, so one list can hold both and be sorted by date.
     */
    interface Entry {
        val id: String
        val name: String
        val date: Long
    }

    /**
     * The id is "item_" plus the guid, while guid keeps the bare value.
     */
    data class Item(
        override val id: String,
        override val name: String,
        override val date: Long,
        val mediaType: String,
        val guid: String,
        val size: Long
    ) : Entry

    /**
     * The id is "folder_" plus the numeric id, while folderId keeps the bare number as a string.
     */
    data class FolderEntry(
        override val id: String,
        override val name: String,
        override val date: Long,
        val folderId: String,
        val isShared: Boolean = false
    ) : Entry

    data class FoldersModel(val entries: List<Entry>)

    fun searchRecursiveFolderItems(
        searchQuery: String,
        folderGuid: String
    ): Single<List<Item>> = searchProvider
        .searchRecursiveFolderItems(searchQuery, folderGuid)
        .map {
            // Search results are reordered newest first, the same as online items.
            sortItems(it)
        }

    fun performOnlineQueryForFolders(guid: String): Single<List<FolderEntry>> {
        // guid.toLong() runs while the Single is being built, so a non-numeric guid throws to the
        // caller instead of arriving as onError.
        return folderClient.listFolder(guid.toLong())
            .subscribeOn(Schedulers.io())
            .map {
                it.map {
                    parseOnlineFolder(it)
                }
            }
    }

    fun performOnlineQueryForItems(guid: String): Single<List<Item>> {
        // Requests pages one after another until the server reports no more items
        return Observable.range(0, Int.MAX_VALUE)
            .subscribeOn(Schedulers.io())
            .map {
                // The offset is the page index times PAGE_SIZE; with 1000, index 2 requests offset
                // 2000. Each call returns its page directly inside map.
                mediaClient.getMediaItemsInFolder(guid.toLong(), PAGE_SIZE, it * PAGE_SIZE)
            }
            .takeUntil { it.hasMore() == false }
            .map {
                it.media
            }
            .reduce(emptyList<com.gallavio.sapi.models.media.Item>()) { acc, elem ->
                acc + elem
            }
            .map {
                it.map {
                    parseOnlineItem(it)
                }
            }
    }

    private fun parseOnlineFolder(folder: Folder): FolderEntry {
        // The prefixes keep a folder and an item with the same number from sharing an id in the
        // combined list.
        return FolderEntry(
            "folder_${folder.id}",
            folder.name,
            folder.date,
            folder.id.toString(),
            isShared = folder.linkid != null
        )
    }

    private fun parseOnlineItem(item: com.gallavio.sapi.models.media.Item): Item {
        return Item(
            "item_${item.guid}",
            item.name,
            item.modificationdate,
            item.mediatype,
            item.guid.toString(),
            item.size
        )
    }

    /**
     * retrieves folder structure in one go: online flow
     */
    fun getFolderItems(guid: String): Single<FoldersModel> {
        // Subscribing to the zip starts both queries, and a failure in either fails the model.
        // Each list is sorted separately before concatenation, so every folder precedes every item
        // regardless of date.
        fun mergeInputsAndOutput(
            folders: Single<List<FolderEntry>>,
            items: Single<List<Item>>
        ): Single<FoldersModel> {
            return Singles.zip(folders, items) { folders, items ->
                FoldersModel(sortEntries(folders) + sortEntries(items))
            }
        }

        fun performOnlineFlow(): Single<FoldersModel> {
            return mergeInputsAndOutput(
                performOnlineQueryForFolders(guid),
                performOnlineQueryForItems(guid)
            )
        }

        return performOnlineFlow()
    }

    fun getRootFolder(): Single<FolderEntry> {
        // Flattens the root list and keeps the first folder with isMagic set; if none has it,
        // firstOrError emits NoSuchElementException. The provider is called per emission to supply
        // the display name.
        return folderClient.getRootFolders()
            .subscribeOn(Schedulers.io())
            .flatMapObservable {
                it.toObservable()
            }
            .filter {
                it.isMagic
            }
            .map {
                parseOnlineFolder(it)
            }
            .map {
                it.copy(name = rootFolderNameProvider())
            }
            .firstOrError()
    }

    /**
     * Sorting by the negated date gives descending order: dates 5 and 9 come out as 9, 5. sortedBy
     * is stable, so equal dates keep their input order.
     */
    fun sortItems(items: List<Item>): List<Item> = items.sortedBy {
        -it.date
    }

    fun sortEntries(entries: List<Entry>): List<Entry> = entries.sortedBy {
        -it.date
    }

    fun createFolder(
        folderName: String,
        parentFolderId: Long
    ): Single<CreateFolderResponse> = folderClient
        .createFolder(folderName, parentFolderId)
        .subscribeOn(Schedulers.io())

    fun deleteFolder(folderId: Long): Single<DeleteFolderResponse> = folderClient
        .deleteFolder(folderId)
        .subscribeOn(Schedulers.io())

    fun renameFolder(
        folderId: Long,
        folderName: String
    ): Single<RenameFolderResponse> = folderClient
        .renameFolder(folderId, folderName)
        .subscribeOn(Schedulers.io())

    fun removeFilesFromFolder(fileIds: List<Long>, folderId: Long): Completable = folderClient
        .removeFromFolder(fileIds, folderId)
        .subscribeOn(Schedulers.io())

    fun moveFilesToFolder(
        fileGuids: List<Long>,
        folderId: Long
    ): Completable = folderClient
        .addToFolder(fileGuids, folderId)
        .subscribeOn(Schedulers.io())

    fun deleteFiles(fileGuid: Set<String>): Completable = fileDeleteHandler
        .deleteFiles(fileGuid)
        .subscribeOn(Schedulers.io())

    fun downloadFiles(fileGuids: Set<String>, bwsForced: Boolean): Completable = fileDownloadHandler
        .downloadFiles(fileGuids, bwsForced)
        .subscribeOn(Schedulers.io())

    /**
     * The guid is parsed eagerly here too.
     */
    fun getLink(folderGuid: String): Single<String> = folderClient
        .shareLink(folderGuid.toLong())
        .subscribeOn(Schedulers.io())

    fun deleteLink(folderGuid: String): Completable = folderClient
        .deleteLinks(listOf(folderGuid.toLong()))
        .subscribeOn(Schedulers.io())

    /**
     * Collects the folder id of each link and resolves them in one getFolders call. The trailing
     * subscribeOn moves the whole chain, including getLinks, to IO.
     */
    fun getLinkedFolders(): Single<List<FolderEntry>> = folderClient
        .getLinks()
        .map {
            it.links
        }
        .map {
            it.map { it.folderid }
        }
        .flatMap { folderIds ->
            if (folderIds.isNotEmpty()) folderClient.getFolders(folderIds) else
                Single.just(emptyList())
        }
        .map {
            it.map {
                parseOnlineFolder(it)
            }
        }
        .subscribeOn(Schedulers.io())

    fun getFolder(folderGuid: String): Single<FolderEntry> = folderClient
        .getFolders(listOf(folderGuid.toLong()))
        .map {
            // An empty response makes first() throw inside map, which surfaces as onError.
            it.first()
        }
        .map {
            parseOnlineFolder(it)
        }
        .subscribeOn(Schedulers.io())

    companion object {
        val TAG_LOG = FoldersViewRepository::class.java.simpleName
        // Read on every page request; it can only be changed from inside this class.
        var PAGE_SIZE = 1000L
            private set
    }
}
