/*
 * Retrofit declarations of the two POST media calls used by MediaClient. Each sends a
 * BaseApiWrapper request body and returns a Call that the caller must execute.
 */
package com.gallavio.sapi.definition;

import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.media.GetMediaWrapper;
import com.gallavio.sapi.models.media.ItemValidationStatusWrapper;
import com.gallavio.sapi.models.request.MetadataRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MediaSapi {

    /**
     * folderid, limit and offset are added as query parameters after action=get; Retrofit leaves
     * out any of them passed as null.
     */
    @POST("/sapi/media?action=get")
    Call<BaseApiWrapper<GetMediaWrapper>> getItemsForFolder(@Body BaseApiWrapper<MetadataRequest> metadataRequest,
            @Query("folderid") Long folderId,
            @Query("limit") Long limit,
            @Query("offset") Long offset);

    @POST("/sapi/media?action=get-validation-status")
    Call<BaseApiWrapper<ItemValidationStatusWrapper>> getValidationStatus(@Body BaseApiWrapper<ItemValidationStatusWrapper> request);
}
