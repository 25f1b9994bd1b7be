/*
 * Declares the folder operations as RxJava types. Calls that return data give a Single, while
 * adding items, removing items and deleting links give a Completable that only signals completion
 * or error. Folders are addressed by Long ids, and item lists are lists of Long.
 */
package com.gallavio.sapi.client.folder

import com.gallavio.sapi.models.folder.CreateFolderResponse
import com.gallavio.sapi.models.folder.DeleteFolderResponse
import com.gallavio.sapi.models.folder.Folder
import com.gallavio.sapi.models.folder.FolderGetLinksResponse
import com.gallavio.sapi.models.folder.RenameFolderResponse

import io.reactivex.Completable
import io.reactivex.Single

interface IFolderClient {
    fun getRootFolders(): Single<List<Folder>>

    /**
     * folderIds defaults to an empty list so callers may omit it. What an empty list selects is
     * left to each implementation.
     */
    fun getFolders(folderIds: List<Long> = listOf()): Single<List<Folder>>

    fun createFolder(name: String, parentFolderId: Long): Single<CreateFolderResponse>

    fun deleteFolder(folderId: Long): Single<DeleteFolderResponse>

    fun renameFolder(folderId: Long, name: String): Single<RenameFolderResponse>

    fun addToFolder(items: List<Long>, folderId: Long): Completable

    fun removeFromFolder(items: List<Long>, folderId: Long): Completable

    fun listFolder(folderId: Long): Single<List<Folder>>

    fun getLinks(folderIds: List<Long> = listOf()): Single<FolderGetLinksResponse>

    fun deleteLinks(linkIds: List<Long>): Completable

    fun shareLink(folderId: Long): Single<String>
}
