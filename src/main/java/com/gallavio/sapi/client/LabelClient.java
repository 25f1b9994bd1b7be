/*
 * Reads a label's count with a blocking Retrofit call and returns it inside a BaseApiWrapper. HTTP
 * failures and server error envelopes are reported as ErrorWrapper values instead of exceptions,
 * while a transport IOException still propagates.
 */
package com.gallavio.sapi.client;

import com.gallavio.sapi.IAuthenticatedRestProvider;
import com.gallavio.sapi.LabelSapi;
import com.gallavio.sapi.SAPIException;
import com.gallavio.sapi.logger.Logger;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.ErrorWrapper;
import com.gallavio.sapi.models.label.LabelCountWrapper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class LabelClient implements ILabelClient {

    private static final String TAG_LOG = LabelClient.class.getSimpleName();

    private final LabelSapi sapiService;

    public LabelClient(final IAuthenticatedRestProvider restProvider) {
        sapiService = restProvider.createAuthenticatedRestService(LabelSapi.class);
    }

    @Override
    public BaseApiWrapper<Integer> getLabelRemoteCount(final String labelId) throws IOException, SAPIException {
        Logger.debug(TAG_LOG, "getLabelRemoteCount was called");
        final Call<BaseApiWrapper<LabelCountWrapper>> callCount = sapiService.getCount(labelId);
        final Response<BaseApiWrapper<LabelCountWrapper>> response = callCount.execute();
        // Success needs a 2xx status plus a non-null envelope and data; Retrofit leaves body()
        // null for other statuses, so those always reach the getHttpError branch. The count is
        // unwrapped from LabelCountWrapper, and a 2xx envelope without data falls to the last
        // branch with the server's error.
        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
            final Integer count = response.body().getData().getCount();
            return new BaseApiWrapper<>(count, null);
        } else if (!response.isSuccessful()) {
            final ErrorWrapper err = getHttpError(response);
            final String msg = "Error while getLabelRemoteCount method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        } else {
            final ErrorWrapper err = response.body().getError();
            final String msg = "Error while getLabelRemoteCount method with msg: " + err.getMessage();
            Logger.error(TAG_LOG, msg);
            return new BaseApiWrapper<>(null, err);
        }
    }

    /**
     * The status becomes the error code string, so 500 gives "500", and the HTTP reason phrase
     * becomes the message.
     */
    private ErrorWrapper getHttpError (Response response){
        final ErrorWrapper err = new ErrorWrapper();
        err.setCode(String.valueOf(response.code()));
        err.setMessage(response.message());
        return err;
    }


}
