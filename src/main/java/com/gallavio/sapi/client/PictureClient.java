/*
 * Fetches favourite-picture metadata with a blocking call and never lets an IOException out. On a
 * transport failure or a missing body it logs and returns a new MetadataResponse instead.
 */
package com.gallavio.sapi.client;

import com.gallavio.sapi.IAuthenticatedRestProvider;
import com.gallavio.sapi.PictureClientSapi;
import com.gallavio.sapi.logger.Logger;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.metadata.MetadataResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class PictureClient {

    private static final String TAG_LOG = PictureClient.class.getSimpleName();

    private final PictureClientSapi pictureClient;


    public PictureClient(IAuthenticatedRestProvider restProvider) {
        pictureClient = restProvider.createAuthenticatedRestService(PictureClientSapi.class);
    }

    public MetadataResponse getMetadataFavoritePictures() {

        Logger.debug(TAG_LOG, "getMetadataFavoritePictures was called");

        final Call<BaseApiWrapper<MetadataResponse>> genericCallGetAll = pictureClient.getMetadataFavoritePictures();
        Response<BaseApiWrapper<MetadataResponse>> responseGetAll;
        try {
            responseGetAll = genericCallGetAll.execute();


            // Retrofit leaves body() null for non-2xx responses, so this check is the only status
            // handling; the envelope's data is returned without looking for an error in it.
            if (responseGetAll.body() != null) {
                return responseGetAll.body().getData();
            } else {
                Logger.debug(TAG_LOG, "HTTP error");
                return new MetadataResponse();
            }
        } catch (IOException e) {
            Logger.error(TAG_LOG, "" + e);
            return new MetadataResponse();
        }
    }
}
