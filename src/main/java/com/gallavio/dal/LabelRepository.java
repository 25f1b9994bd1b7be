/*
 * Fetches from the server the number of labels of one origin, through the label API client.
 */
package com.gallavio.dal;

import com.gallavio.sapi.SAPIException;
import com.gallavio.sapi.client.ILabelClient;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.util.Log;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class LabelRepository implements ILabelRepository{

    private static final String TAG_LOG = "LabelRepository";
    protected ILabelClient labelClient;

    public LabelRepository(ILabelClient labelClient) {
        this.labelClient = labelClient;
    }

    @Override
    public Observable<Integer> getLabelRemoteCount(String origin) {
        return getLabelRemoteCountFromServer(origin);
    }

    private Observable<Integer> getLabelRemoteCountFromServer(String origin) {
        // The request waits until subscription and runs on the io scheduler; on success the
        // Observable emits one count and completes.
        return Observable.fromCallable(() -> {
            Log.debug(TAG_LOG, () -> "getting label count from server");
            BaseApiWrapper<Integer> result = labelClient.getLabelRemoteCount(origin);
            // When the response reports an error, a SAPIException with its code and message is
            // thrown, and the Observable delivers it as an error.
            if (result.getError() != null || result.getData() == null) {
                throw new SAPIException(result.getError().getCode(), result.getError().getMessage());
            }
            return result.getData();
        }).subscribeOn(Schedulers.io());
    }
}
