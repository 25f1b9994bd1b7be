/*
 * Implements IMediaClient over an authenticated MediaSapi service. Each method wraps its input in
 * a BaseApiWrapper and executes the Retrofit call synchronously on the calling thread. It then
 * returns the body's data or raises a SAPIException. A 2xx response whose body holds an error
 * object raises that error's code and message.
 */
package com.gallavio.sapi.client.media;

import com.gallavio.sapi.IAuthenticatedRestProvider;
import com.gallavio.sapi.SAPIException;
import com.gallavio.sapi.definition.MediaSapi;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.ErrorWrapper;
import com.gallavio.sapi.models.media.GetMediaWrapper;
import com.gallavio.sapi.models.media.ItemValidationStatus;
import com.gallavio.sapi.models.media.ItemValidationStatusWrapper;
import com.gallavio.sapi.models.request.MetadataRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MediaClient implements IMediaClient {

    private final MediaSapi sapiService;

    public MediaClient(IAuthenticatedRestProvider restProvider) {
        // The service comes from the authenticated provider, so no URL is passed here.
        this.sapiService = restProvider.createAuthenticatedRestService(MediaSapi.class);
    }

    @Override
    public GetMediaWrapper getMediaItemsInFolder(Long folderId, Long limit, Long offset) throws SAPIException {
        try {
            // Asks for four metadata fields: name, size, folderid and modificationdate.
            MetadataRequest request = new MetadataRequest(null, new String[]{"name", "size", "folderid", "modificationdate"});
            // The request travels in the same wrapper type as responses, with null as the second
            // constructor argument.
            Call<BaseApiWrapper<GetMediaWrapper>> apiWrapperCall = sapiService
                    .getItemsForFolder(new BaseApiWrapper<>(request, null), folderId, limit, offset);

            Response<BaseApiWrapper<GetMediaWrapper>> response = apiWrapperCall.execute();
            if (response.isSuccessful()) {
                if (response.body().getError() != null) {
                    ErrorWrapper errorWrapper = response.body().getError();
                    throw new SAPIException(errorWrapper.getCode(), errorWrapper.getMessage());
                }
                return response.body().getData();
            }
            // A non-2xx response ends here without its code or error body.
            throw new SAPIException("Data was empty", new RuntimeException());
        } catch (Exception e) {
            // Any exception raised in the try block, whether from execute or built above, leaves
            // as a SAPIException that carries its message.
            throw new SAPIException(e.getMessage(), e);
        }
    }

    @Override
    public List<ItemValidationStatus> getValidationStatus(List<Long> items) throws SAPIException {
        try {
            List<ItemValidationStatus> requestList = getRequestObjectForItems(items);
            ItemValidationStatusWrapper wrapper = new ItemValidationStatusWrapper(requestList);
            BaseApiWrapper<ItemValidationStatusWrapper> request = new BaseApiWrapper<>(wrapper, null);
            Call<BaseApiWrapper<ItemValidationStatusWrapper>> responseCall = sapiService.getValidationStatus(request);
            Response<BaseApiWrapper<ItemValidationStatusWrapper>> response = responseCall.execute();
            // Unlike getMediaItemsInFolder, only IOException is caught below, so SAPIExceptions
            // thrown here propagate unchanged.
            if (response.isSuccessful()) {
                if (response.body().getError() != null) {
                    ErrorWrapper errorWrapper = response.body().getError();
                    throw new SAPIException(errorWrapper.getCode(), errorWrapper.getMessage());
                }
                return response.body().getData().getItemsStatus();
            } else {
                // The HTTP status code as text becomes the code, and the raw error body text
                // becomes the message.
                throw new SAPIException(String.valueOf(response.code()), response.errorBody().string());
            }
        } catch (IOException e) {
            throw new SAPIException(e.getMessage(), e);
        }
    }

    /**
     * Builds one ItemValidationStatus per id in input order; duplicates are kept, and an empty
     * list gives an empty request.
     */
    private List<ItemValidationStatus> getRequestObjectForItems(List<Long> items) {
        List<ItemValidationStatus> requestList = new ArrayList<>();
        for (Long item : items) {
            requestList.add(new ItemValidationStatus(item));
        }
        return requestList;
    }

}
