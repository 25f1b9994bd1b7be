/*
 * Abstraction for producing a shareable link asynchronously, empty when none results.
 */
package com.gallavio.client.share.link.impl;

import com.gallavio.functional.Optional;

import io.reactivex.Single;

public interface ILinkProvider {
    Single<Optional<String>> getLink();
}
