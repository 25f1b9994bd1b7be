/*
 * Blocking contract that returns a label's remote count, keyed by label id, inside a
 * BaseApiWrapper.
 */
package com.gallavio.sapi.client;

import com.gallavio.sapi.SAPIException;
import com.gallavio.sapi.models.BaseApiWrapper;

import java.io.IOException;

public interface ILabelClient {

    BaseApiWrapper<Integer> getLabelRemoteCount(String labelId) throws IOException, SAPIException;
}
