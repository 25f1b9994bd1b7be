/*
 * Retrofit declaration of the folder and link endpoints on the sapi server, each returning an
 * RxJava Single that emits the parsed response once or an error. Most request bodies go inside
 * BaseApiWrapper, and several responses come back inside it too, so callers unwrap the payload
 * themselves. The same action=save endpoint serves both createFolder and renameFolder, told apart
 * only by the request body type.
 */
package com.gallavio.sapi

import com.gallavio.sapi.models.BaseApiWrapper
import com.gallavio.sapi.models.folder.AddToFolderRequest
import com.gallavio.sapi.models.folder.CreateFolderRequest
import com.gallavio.sapi.models.folder.CreateFolderResponse
import com.gallavio.sapi.models.folder.CreateLinkToFolderRequest
import com.gallavio.sapi.models.folder.CreateLinkToFolderResponse
import com.gallavio.sapi.models.folder.DeleteFolderResponse
import com.gallavio.sapi.models.folder.FolderDeleteLinksRequest
import com.gallavio.sapi.models.folder.FolderGetLinksRequest
import com.gallavio.sapi.models.folder.FolderGetLinksResponse
import com.gallavio.sapi.models.folder.FolderWrapper
import com.gallavio.sapi.models.folder.GetFoldersRequest
import com.gallavio.sapi.models.folder.RemoveFromFolderRequest
import com.gallavio.sapi.models.folder.RenameFolderRequest
import com.gallavio.sapi.models.folder.RenameFolderResponse
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FolderSapi {

    /**
     * Lists the children of the folder whose id is sent as the parentid query parameter.
     */
    @GET("/sapi/media/folder?action=list")
    fun listFolder(@Query("parentid") parentId: Long): Single<BaseApiWrapper<FolderWrapper>>

    @POST("/sapi/media/folder?action=save")
    fun createFolder(@Body request: BaseApiWrapper<CreateFolderRequest>): Single<CreateFolderResponse>

    @GET("/sapi/media/folder/root?action=get")
    fun getRootFolder(): Single<BaseApiWrapper<FolderWrapper>>

    @POST("/sapi/media/folder?action=save")
    fun renameFolder(@Body request: BaseApiWrapper<RenameFolderRequest>): Single<RenameFolderResponse>

    /**
     * Only the id travels, as a query parameter, with action=softdelete and no request body.
     */
    @POST("/sapi/media/folder?action=softdelete")
    fun deleteFolder(@Query("id") id: Long): Single<DeleteFolderResponse>

    /**
     * This call and addToFolder return the raw ResponseBody with no parsed model, so callers must
     * consume or close it themselves.
     */
    @POST("/sapi/media/folder?action=remove-item")
    fun removeFromFolder(@Body request: BaseApiWrapper<RemoveFromFolderRequest>): Single<ResponseBody>

    @POST("/sapi/media/folder?action=add-item")
    fun addToFolder(@Body request: BaseApiWrapper<AddToFolderRequest>): Single<ResponseBody>

    @POST("/sapi/link/folder?action=create")
    fun createLink(@Body request: BaseApiWrapper<CreateLinkToFolderRequest>): Single<BaseApiWrapper<CreateLinkToFolderResponse>>

    /**
     * Reads folders through a POST, so the selection travels as a wrapped GetFoldersRequest body
     * rather than as query parameters.
     */
    @POST("/sapi/media/folder?action=get")
    fun getFolders(@Body request: BaseApiWrapper<GetFoldersRequest>): Single<BaseApiWrapper<FolderWrapper>>

    @POST("/sapi/link?action=get")
    fun getLinks(@Body request: BaseApiWrapper<FolderGetLinksRequest>): Single<BaseApiWrapper<FolderGetLinksResponse>>

    @POST("/sapi/link?action=delete")
    fun deleteLinks(@Body request: BaseApiWrapper<FolderDeleteLinksRequest>): Single<BaseApiWrapper<Any>>
}
