package com.gallavio.sapi;

import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.metadata.MetadataResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/** Sapi interface for requests of favorite pictures metadata.
 */
public interface PictureClientSapi {

    /** Calls Sapi to get metadata response of pictures marked as favorite.
     *
     * @return the metadata response of favorite pictures
     */
    @GET("/sapi/media/picture?action=get&favorite=true")
    Call<BaseApiWrapper<MetadataResponse>> getMetadataFavoritePictures();
}
