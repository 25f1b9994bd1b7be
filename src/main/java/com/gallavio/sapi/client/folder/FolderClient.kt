/*
 * Turns the authenticated folder REST service into Rx calls. Each method builds a request model,
 * usually wraps it in BaseApiWrapper, calls the service once and maps the reply to its payload.
 * Every method except getRootFolders and listFolder first checks the reply for an error inside
 * map, so a failed reply reaches subscribers as an error signal rather than a value. Building a
 * client also publishes its service to the top-level folderService property.
 */
package com.gallavio.sapi.client.folder

import com.gallavio.sapi.FolderSapi
import com.gallavio.sapi.IAuthenticatedRestProvider
import com.gallavio.sapi.SAPIException
import com.gallavio.sapi.models.BaseApiWrapper
import com.gallavio.sapi.models.folder.AddToFolderRequest
import com.gallavio.sapi.models.folder.CreateFolderRequest
import com.gallavio.sapi.models.folder.CreateFolderResponse
import com.gallavio.sapi.models.folder.CreateLinkToFolderRequest
import com.gallavio.sapi.models.folder.DeleteFolderResponse
import com.gallavio.sapi.models.folder.Folder
import com.gallavio.sapi.models.folder.FolderDeleteLinksRequest
import com.gallavio.sapi.models.folder.FolderGetLinksRequest
import com.gallavio.sapi.models.folder.FolderGetLinksResponse
import com.gallavio.sapi.models.folder.GetFoldersRequest
import com.gallavio.sapi.models.folder.RemoveFromFolderRequest
import com.gallavio.sapi.models.folder.RenameFolderRequest
import com.gallavio.sapi.models.folder.RenameFolderResponse
import com.gallavio.sapi.utils.throwIfSAPIError
import com.gallavio.sapi.utils.throwIfSapiError

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Top-level and overwritten by each new FolderClient, so it holds the service built by the most
 * recently constructed client; each client calls through its own service. Reading it before
 * any client exists throws UninitializedPropertyAccessException.
 */
lateinit var folderService: FolderSapi

class FolderClient(authenticatedRestProvider: IAuthenticatedRestProvider): IFolderClient {

    /**
     * Created once per client from the provider; every method below calls through this instance,
     * not the top-level property.
     */
    private val folderService: FolderSapi = authenticatedRestProvider.createAuthenticatedRestService(FolderSapi::class.java)

    init {
        // The full package name is needed here, because the bare name folderService inside the
        // class resolves to the private member and would only assign it to itself.
        com.gallavio.sapi.client.folder.folderService = this.folderService
    }

    /**
     * No error check is done here, so a reply whose data lacks folders fails only if reading it
     * throws.
     */
    override fun getRootFolders(): Single<List<Folder>> = folderService.getRootFolder()
            .map { it.data.folders }

    override fun addToFolder(items: List<Long>, folderId: Long): Completable = AddToFolderRequest(items, folderId)
            .let{ BaseApiWrapper(it, null) }
            .let { folderService.addToFolder(it) }
            .map{ it.throwIfSapiError() }
            .ignoreElement()

    override fun listFolder(folderId: Long): Single<List<Folder>> = folderService.listFolder(folderId).map { it.data.folders }

    override fun createFolder(name: String, parentFolderId: Long): Single<CreateFolderResponse> = CreateFolderRequest(name, parentFolderId)
            .let{ BaseApiWrapper(it, null) }
            .let {
                folderService.createFolder(it).map {

                    // If error is non-null, the throw inside map makes the Single fail with
                    // SAPIException carrying its code and message. Otherwise the elvis returns the
                    // whole reply unchanged.
                    it.error
                            ?.let { throw SAPIException(it.code, it.message) }
                            ?: it
                }
            }

    override fun deleteFolder(folderId: Long): Single<DeleteFolderResponse> = folderService
            .deleteFolder(folderId).map {

                it.error
                        ?.let { throw SAPIException(it.code, it.message) }
                        ?: it
            }

    override fun renameFolder(folderId: Long, name: String): Single<RenameFolderResponse> = name
            .let { RenameFolderRequest(folderId, it) }
            .let { BaseApiWrapper(it, null) }
            .let { folderService.renameFolder(it).map {

                it.error
                        ?.let { throw SAPIException(it.code, it.message) }
                        ?: it
            }  }

    override fun removeFromFolder(items: List<Long>, folderId: Long): Completable
            = RemoveFromFolderRequest(items, folderId)
            .let { BaseApiWrapper(it, null) }
            .let { folderService.removeFromFolder(it) }
            .map { it.throwIfSapiError() }
            .ignoreElement()

    /**
     * Only the url from the reply's data is emitted, and only after the error check has passed.
     */
    override fun shareLink(folderId: Long): Single<String> = BaseApiWrapper(CreateLinkToFolderRequest(folderid = folderId))
            .let { folderService.createLink(it) }
            .map { it.throwIfSAPIError() }
            .map { it.data.url }

    override fun getLinks(folderIds: List<Long>): Single<FolderGetLinksResponse>
            = FolderGetLinksRequest(folderIds)
            .let { BaseApiWrapper(it) }
            .let { folderService.getLinks(it) }
            .map { it.throwIfSAPIError() }
            .map { it.data }

    override fun deleteLinks(folderIds: List<Long>): Completable
            = FolderDeleteLinksRequest(folderIds)
            .let { BaseApiWrapper(it) }
            .let { folderService.deleteLinks(it) }
            .map { it.throwIfSAPIError() }
            .ignoreElement()

    override fun getFolders(folderIds: List<Long>): Single<List<Folder>> {
        val request = GetFoldersRequest(
            ids = folderIds
        )
        // The error check runs before data.folders is read, so a failed reply ends as an error
        // rather than an empty or missing list.
        return folderService.getFolders(BaseApiWrapper(request)).map { it.throwIfSAPIError() }.map { it.data.folders }
    }
}
