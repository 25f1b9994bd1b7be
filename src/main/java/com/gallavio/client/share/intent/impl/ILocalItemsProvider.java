/*
 * Contract for asynchronously producing the share Uri and media type of each item.
 */
package com.gallavio.client.share.intent.impl;

import io.reactivex.Single;

import java.util.List;

public interface ILocalItemsProvider {

    Single<List<ShareItemInfo>> get();
}
