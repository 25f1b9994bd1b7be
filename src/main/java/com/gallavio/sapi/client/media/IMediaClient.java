package com.gallavio.sapi.client.media;

import com.gallavio.sapi.SAPIException;
import com.gallavio.sapi.models.media.GetMediaWrapper;
import com.gallavio.sapi.models.media.ItemValidationStatus;

import java.util.List;

/**
 * Media calls report every failure as SAPIException.
 */
public interface IMediaClient {

    /**
     * get Media Items for folder
     *
     * @param folderId specifies the folder to obtain the media for
     * @param limit specifies the number of items on the client page
     * @param offset specifies the start index of the items on the client page
     * @return {@see com.gallavio.sapi.models.media.GetMediaWrapper}
     * @throws com.gallavio.sapi.SAPIException has error code and error message
     */
    GetMediaWrapper getMediaItemsInFolder(Long folderId, Long limit, Long offset) throws SAPIException;

    /**
     * Asks the server for the validation status of each item id and returns one status entry per
     * item reported.
     */
    List<ItemValidationStatus> getValidationStatus(List<Long> items) throws SAPIException;
}
