/*
 * Contract for building a share intent asynchronously, where an empty Optional means there is
 * nothing to share.
 */
package com.gallavio.client.share.intent.impl;

import com.gallavio.client.share.intent.ShareIntent;
import com.gallavio.functional.Optional;

import io.reactivex.Single;

public interface IIntentProvider {

    public Single<Optional<ShareIntent>> getIntent();

}
